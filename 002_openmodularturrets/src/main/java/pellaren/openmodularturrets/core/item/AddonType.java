package pellaren.openmodularturrets.core.item;

import java.util.Locale;

/**
 * The addons a turret base takes.
 */
public enum AddonType {
    CONCEALER,
    DAMAGE_AMP,
    RECYCLER,
    REDSTONE_REACTOR,
    SOLAR_PANEL,
    FAKE_DROPS;

    /** The name in ids, e.g. {@code damage_amp}. */
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Addons do not stack: a second one takes the other addon slot. */
    public int getMaxPerSlot() {
        return 1;
    }
}
