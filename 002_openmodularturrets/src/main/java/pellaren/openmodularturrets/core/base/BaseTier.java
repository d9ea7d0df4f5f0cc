package pellaren.openmodularturrets.core.base;

/**
 * What each base tier offers beyond its configured numbers.
 */
public final class BaseTier {

    private BaseTier() {
    }

    /** Tier 1 has no addon slots; every higher tier has both. */
    public static int addonSlots(int tier) {
        return tier > 1 ? 2 : 0;
    }

    /** Tier 1 has no upgrade slot, tiers 2 to 4 one, tier 5 two. */
    public static int upgradeSlots(int tier) {
        return tier >= 5 ? 2 : tier > 1 ? 1 : 0;
    }
}
