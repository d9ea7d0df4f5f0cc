package pellaren.omlib.core.security;

import java.util.UUID;

/**
 * A player as the security core knows them. The name may be empty; compare by {@link #is(UUID)}.
 */
public record PlayerIdentity(UUID uuid, String name) {

    public boolean is(UUID other) {
        return uuid.equals(other);
    }
}
