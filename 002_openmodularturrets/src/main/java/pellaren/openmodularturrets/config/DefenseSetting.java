package pellaren.openmodularturrets.config;

import pellaren.omlib.config.ConfigValidator;

/**
 * The config of one passive defence tier: hardened blocks, walls and fences.
 */
public final class DefenseSetting {
    /** 0 or less breaks the block at once. */
    public double hardness;
    public double explosionResistance;
    /** Damage a fence deals to an intruder touching it, every tick. */
    public double fenceDamage;

    public DefenseSetting(double hardness, double explosionResistance, double fenceDamage) {
        this.hardness = hardness;
        this.explosionResistance = explosionResistance;
        this.fenceDamage = fenceDamage;
    }

    void validate(ConfigValidator v, String key) {
        hardness = v.range(key + ".hardness", hardness, 0.0, 1.0E6);
        explosionResistance = v.range(key + ".explosionResistance", explosionResistance, 0.0, 1.0E7);
        fenceDamage = v.range(key + ".fenceDamage", fenceDamage, 0.0, 1000.0);
    }
}
