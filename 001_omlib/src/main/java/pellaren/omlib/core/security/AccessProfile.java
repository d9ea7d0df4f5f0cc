package pellaren.omlib.core.security;

import java.util.List;

/**
 * The access levels a host offers its trusted players, in ascending order. Every profile starts
 * at {@link AccessLevel#NONE}.
 */
public enum AccessProfile {
    /** Plain trust plus management rights. */
    TRUSTED_AND_ADMIN(AccessLevel.NONE, AccessLevel.ADMIN),
    /** Every access level. */
    FULL(AccessLevel.values());

    private final List<AccessLevel> levels;

    AccessProfile(AccessLevel... levels) {
        this.levels = List.of(levels);
    }

    public boolean allows(AccessLevel level) {
        return levels.contains(level);
    }

    /** The highest allowed level not above {@code level}. */
    AccessLevel fold(AccessLevel level) {
        AccessLevel folded = levels.get(0);
        for (AccessLevel allowed : levels) {
            if (level.isAtLeast(allowed)) {
                folded = allowed;
            }
        }
        return folded;
    }

    /** The allowed level {@code delta} steps from {@code level}, stopping at either end. */
    AccessLevel step(AccessLevel level, int delta) {
        int index = levels.indexOf(fold(level));
        return levels.get(Math.max(0, Math.min(levels.size() - 1, index + delta)));
    }
}
