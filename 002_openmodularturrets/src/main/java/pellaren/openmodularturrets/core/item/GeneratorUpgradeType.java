package pellaren.openmodularturrets.core.item;

import java.util.Locale;

/**
 * The upgrades a generator takes.
 */
public enum GeneratorUpgradeType implements UpgradeType {
    ENERGY_MULTIPLIER(4);

    private final int maxPerSlot;

    GeneratorUpgradeType(int maxPerSlot) {
        this.maxPerSlot = maxPerSlot;
    }

    /** The name in ids, e.g. {@code energy_multiplier}. */
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public int maxPerSlot() {
        return maxPerSlot;
    }
}
