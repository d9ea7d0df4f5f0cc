/*
 * Pairs a player identity with an access level as one trust-list entry; both fields are final, so
 * the package-private with-methods return a changed copy rather than altering this one.
 */
package pellaren.omlib.core.security;

import java.util.UUID;

/**
 * An immutable trust-list entry.
 */
public final class TrustedPlayer {

    private final PlayerIdentity identity;
    private final AccessLevel accessLevel;

    public TrustedPlayer(PlayerIdentity identity, AccessLevel accessLevel) {
        this.identity = identity;
        this.accessLevel = accessLevel;
    }

    public PlayerIdentity getIdentity() {
        return identity;
    }

    public UUID getUuid() {
        return identity.uuid();
    }

    public String getName() {
        return identity.name();
    }

    public AccessLevel getAccessLevel() {
        return accessLevel;
    }

    TrustedPlayer withAccessLevel(AccessLevel level) {
        return new TrustedPlayer(identity, level);
    }

    /**
     * Keeps the uuid, so the renamed entry still matches the same player; only the name changes.
     */
    TrustedPlayer withName(String name) {
        return new TrustedPlayer(new PlayerIdentity(identity.uuid(), name), accessLevel);
    }
}
