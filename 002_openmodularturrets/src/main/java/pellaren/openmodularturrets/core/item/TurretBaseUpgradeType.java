package pellaren.openmodularturrets.core.item;

import java.util.Locale;

/**
 * The upgrades a turret base takes. All but the creative upgrade stack.
 */
public enum TurretBaseUpgradeType implements UpgradeType {
    ACCURACY(4),
    EFFICIENCY(4),
    FIRE_RATE(4),
    RANGE(4),
    SCATTERSHOT(4),
    CREATIVE(1);

    private final int maxPerSlot;

    TurretBaseUpgradeType(int maxPerSlot) {
        this.maxPerSlot = maxPerSlot;
    }

    /** The name in ids, e.g. {@code fire_rate}. */
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public int maxPerSlot() {
        return maxPerSlot;
    }
}
