/*
 * Ranks what a player may do at a host: isAtLeast compares declaration order, and each level maps
 * to and from its lowercase name.
 */
package pellaren.omlib.core.security;

import java.util.Locale;

/**
 * What a trusted player may do at a host, in ascending order.
 */
public enum AccessLevel {
    /**
     * Declaration order is the rank order, so moving a constant changes every isAtLeast result.
     */
    NONE,
    OPEN_GUI,
    CHANGE_SETTINGS,
    ADMIN;

    private final String serializedName = name().toLowerCase(Locale.ROOT);

    public String getSerializedName() {
        return serializedName;
    }

    /**
     * An unknown, null or differently cased name returns fallback.
     */
    public static AccessLevel bySerializedName(String name, AccessLevel fallback) {
        for (AccessLevel level : values()) {
            if (level.serializedName.equals(name)) {
                return level;
            }
        }
        return fallback;
    }

    public boolean isAtLeast(AccessLevel other) {
        return ordinal() >= other.ordinal();
    }
}
