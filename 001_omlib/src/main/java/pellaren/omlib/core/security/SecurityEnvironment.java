package pellaren.omlib.core.security;

import java.util.Optional;
import java.util.UUID;

/**
 * What the security rules need from the world and the server settings.
 */
public interface SecurityEnvironment {

    Optional<String> getTeam(UUID uuid, String name);

    boolean operatorsCanAccessOwnedBlocks();

    boolean damageTrustedPlayers();
}
