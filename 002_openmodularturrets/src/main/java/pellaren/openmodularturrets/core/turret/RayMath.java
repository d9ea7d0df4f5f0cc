package pellaren.openmodularturrets.core.turret;

/**
 * The numbers of a ray hit. The game's armour already weakens the normal part of a split; the
 * modifier lets armour blunt the bypassing part too, at half the game's rate.
 */
public final class RayMath {

    /** The fraction of the bypassing part each armour point takes off (the game takes 0.04). */
    private static final double BYPASS_LOSS_PER_ARMOR = 0.02;
    /** How far an arc leaps for each leap it has left. */
    private static final double ARC_RANGE_PER_HOP = 3.0;

    private RayMath() {
    }

    /** The multiplier on a direct hit against {@code armor} points of armour. */
    public static double damageModifier(RayProfile profile, int armor) {
        return 1.0 - (1.0 - profile.normalShare()) * BYPASS_LOSS_PER_ARMOR * armor;
    }

    /** Base damage plus the amp's share of the target's health, times the modifier. */
    public static float damage(int baseDamage, double modifier, double ampBonus, float health) {
        return (float) ((baseDamage + health * ampBonus) * modifier);
    }

    public static ProjectileMath.Split split(RayProfile profile, float damage) {
        return ProjectileMath.split(damage, profile.normalShare());
    }

    /** The reach of an arc leap with {@code hopsLeft} leaps to go, this one included. */
    public static double arcJumpRange(int hopsLeft) {
        return ARC_RANGE_PER_HOP * hopsLeft;
    }
}
