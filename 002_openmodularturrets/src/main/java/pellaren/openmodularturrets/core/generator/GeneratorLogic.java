package pellaren.openmodularturrets.core.generator;

import java.util.List;
import java.util.OptionalLong;

/**
 * A generator's burning: one fuel item at a time, counted down tick by tick. While its store is
 * full it pauses, keeping the current burn and taking no new fuel.
 */
public final class GeneratorLogic {

    /** One fuel slot. */
    @FunctionalInterface
    public interface FuelSlot {
        /** Uses up one fuel item and returns its burn ticks, or 0 when the slot has no fuel. */
        int consume();
    }

    /** Ticks left of the current fuel item. */
    private int burnTime;
    /** Ticks the current fuel item lasts in all. */
    private int burnDuration;

    /** Each energy multiplier upgrade adds the plain output once more. */
    public static long multiplier(int upgradeCount) {
        return 1L + upgradeCount;
    }

    /**
     * Burns for one tick, lighting the first fuel found when nothing burns.
     *
     * @return the energy made, at most {@code freeSpace}; empty when nothing burnt this tick
     */
    public OptionalLong burn(long freeSpace, long energyPerTick, long multiplier, List<FuelSlot> slots) {
        if (freeSpace <= 0) {
            return OptionalLong.empty();
        }
        if (burnTime <= 0) {
            int ticks = 0;
            for (int i = 0; i < slots.size() && ticks <= 0; i++) {
                ticks = slots.get(i).consume();
            }
            if (ticks <= 0) {
                burnTime = 0;
                burnDuration = 0;
                return OptionalLong.empty();
            }
            burnTime = ticks;
            burnDuration = ticks;
        }
        burnTime--;
        return OptionalLong.of(Math.min(freeSpace, energyPerTick * multiplier));
    }

    public int getBurnTime() {
        return burnTime;
    }

    public int getBurnDuration() {
        return burnDuration;
    }

    public void load(int burnTime, int burnDuration) {
        this.burnTime = burnTime;
        this.burnDuration = burnDuration;
    }
}
