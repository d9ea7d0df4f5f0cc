package pellaren.omlib.core.camo;

/**
 * A disguise's light: the light it gives off and how much light it blocks, each 0..15. Values
 * outside that range are clamped, so packets and stored data can hand in any int.
 */
public record CamoLight(int value, int opacity) {

    /** No light given off, all light blocked: a plain solid block. */
    public static final CamoLight DEFAULT = new CamoLight(0, 15);

    public CamoLight {
        value = clamp(value);
        opacity = clamp(opacity);
    }

    public static int clamp(int level) {
        return Math.max(0, Math.min(15, level));
    }

    /** Every turret base tier (1 and up) carries the light properties, so every one supports light. */
    public static boolean supportedByBaseTier(int tier) {
        return tier >= 1;
    }
}
