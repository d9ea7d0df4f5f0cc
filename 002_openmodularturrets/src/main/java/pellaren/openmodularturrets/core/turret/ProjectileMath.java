package pellaren.openmodularturrets.core.turret;

import pellaren.openmodularturrets.core.world.Vector3;

/**
 * The numbers of a turret shot in flight: spread, drag and gravity, and damage.
 */
public final class ProjectileMath {

    /** Motion kept per tick in air and in water. */
    static final double AIR_DRAG = 0.99;
    private static final double WATER_DRAG = 0.8;
    /** Normal-damage shares of the two explosive projectiles; the rest bypasses armour. */
    private static final double GRENADE_NORMAL_SHARE = 0.5;
    private static final double PLASMA_NORMAL_SHARE = 0.25;

    private ProjectileMath() {
    }

    /** A damage amount dealt in two parts. */
    public record Split(float normal, float armorBypass) {
    }

    /** The game's shot inaccuracy for a deviation in percent: 100% gives 10. */
    public static float inaccuracy(double deviation) {
        return (float) (deviation / 10.0);
    }

    /**
     * The standard deviation, per axis and in blocks, of a ray's end around its aim point. It grows
     * with distance, so the angular spread is fixed; at full range a 100% deviation spreads by the
     * target's height.
     */
    public static double raySpread(double deviation, float targetBbHeight, double distance, double range) {
        return deviation / 100.0 * targetBbHeight * distance / Math.max(range, 1.0);
    }

    /** The motion for the next tick: drag, then gravity pulling down by {@code gravity}. */
    public static Vector3 nextMotion(Vector3 motion, boolean inWater, boolean noGravity, float gravity) {
        Vector3 dragged = motion.scale(inWater ? WATER_DRAG : AIR_DRAG);
        return noGravity ? dragged : dragged.subtract(new Vector3(0, gravity, 0));
    }

    /** The damage plus {@code ampLevel × damageAmpPerLevel} of the target's health, rounded down. */
    public static int damageWithAmp(int damage, int ampLevel, double damageAmpPerLevel, float health) {
        return damage + (int) (health * ampLevel * damageAmpPerLevel);
    }

    public static Split grenadeSplit(int damage) {
        return split(damage, GRENADE_NORMAL_SHARE);
    }

    public static Split plasmaSplit(int damage) {
        return split(damage, PLASMA_NORMAL_SHARE);
    }

    /** Splits {@code damage} by the normal share; the parts add up to the whole. */
    static Split split(float damage, double normalShare) {
        float normal = (float) (damage * normalShare);
        return new Split(normal, damage - normal);
    }
}
