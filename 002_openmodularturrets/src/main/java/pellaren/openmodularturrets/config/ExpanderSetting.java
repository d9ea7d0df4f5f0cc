package pellaren.openmodularturrets.config;

import pellaren.omlib.config.ConfigValidator;

/**
 * The config of one inventory expander tier.
 */
public final class ExpanderSetting {
    /** Extra stacks each enlarged slot holds per expander plate. */
    public int stacks;
    /** 0 or less breaks the block at once. */
    public double hardness;
    public double explosionResistance;

    public ExpanderSetting(int stacks, double hardness, double explosionResistance) {
        this.stacks = stacks;
        this.hardness = hardness;
        this.explosionResistance = explosionResistance;
    }

    void validate(ConfigValidator v, String key) {
        stacks = v.range(key + ".stacks", stacks, 0, 1000);
        hardness = v.range(key + ".hardness", hardness, 0.0, 1.0E6);
        explosionResistance = v.range(key + ".explosionResistance", explosionResistance, 0.0, 1.0E7);
    }
}
