package pellaren.openmodularturrets.core.base;

/**
 * What a base attacks and how far; owned and changed by its {@link TurretBaseLogic}.
 */
public final class TargetingSettings {

    boolean targetPlayers;
    boolean targetMobs;
    boolean targetPassive;
    int range;
    int maxRange;

    TargetingSettings() {
    }

    public boolean isTargetPlayers() {
        return targetPlayers;
    }

    public boolean isTargetMobs() {
        return targetMobs;
    }

    public boolean isTargetPassive() {
        return targetPassive;
    }

    /** The range the owner set, in blocks, at most {@link #getMaxRange()}. */
    public int getRange() {
        return range;
    }

    /** The farthest reach of the attached turrets with the base's range upgrades. */
    public int getMaxRange() {
        return maxRange;
    }
}
