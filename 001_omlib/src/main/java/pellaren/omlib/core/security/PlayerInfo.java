package pellaren.omlib.core.security;

import java.util.UUID;

/**
 * A player acting on a host, with whether they are a server operator.
 */
public record PlayerInfo(UUID uuid, String name, boolean operator) {
}
