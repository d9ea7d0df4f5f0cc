package pellaren.openmodularturrets.core.storage;

import java.util.List;
import java.util.function.IntUnaryOperator;

/**
 * How many stacks beyond the first a slot holds, in stacks of the item's own maximum size.
 */
public record SlotCapacity(int bonusStacks) {

    /** Plain slots: one stack. */
    public static final SlotCapacity NONE = new SlotCapacity(0);

    /** The bonus of the attached expander plates, summed plate by plate. */
    public static SlotCapacity of(List<Integer> plateTiers, IntUnaryOperator stacksForTier) {
        int bonus = 0;
        for (int tier : plateTiers) {
            bonus += stacksForTier.applyAsInt(tier);
        }
        return new SlotCapacity(bonus);
    }

    /** The items a slot holds of an item that stacks to {@code maxStackSize}; saturates at the int range. */
    public int limit(int maxStackSize) {
        return (int) Math.min(Integer.MAX_VALUE, maxStackSize * (1L + bonusStacks));
    }
}
