package pellaren.omlib.platform;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Furnace fuel values as the loader reports them.
 */
public interface Fuel {

    /** Ticks that {@code stack} burns for, 0 for no fuel. */
    int burnTime(Level level, ItemStack stack);

    /** What is left in the slot once {@code stack} has burnt. */
    ItemStack remainder(ItemStack stack);
}
