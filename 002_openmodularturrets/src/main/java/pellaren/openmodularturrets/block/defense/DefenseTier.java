package pellaren.openmodularturrets.block.defense;

import java.util.Locale;

/**
 * The tiers of the passive defences. The strength is the hardness and blast resistance the blocks
 * are built with, and equals the tier's default configured hardness.
 */
public enum DefenseTier {
    ONE(1, 10.0F),
    TWO(2, 20.0F),
    THREE(3, 30.0F),
    FOUR(4, 40.0F),
    FIVE(5, 50.0F);

    private final int number;
    private final float strength;

    DefenseTier(int number, float strength) {
        this.number = number;
        this.strength = strength;
    }

    /** The word in registry names, e.g. {@code three} in "wall_tier_three". */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The tier's key in the passive defence config, 1 to 5. */
    public int getNumber() {
        return number;
    }

    public float getStrength() {
        return strength;
    }
}
