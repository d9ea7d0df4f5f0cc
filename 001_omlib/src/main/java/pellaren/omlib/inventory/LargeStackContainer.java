package pellaren.omlib.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A container whose slots may hold more than an item's maximum stack size, up to
 * {@link #getSlotLimit}.
 */
public interface LargeStackContainer extends Container {

    /** How many of {@code stack} the slot takes; {@link ItemStack#EMPTY} asks for an empty slot's limit. */
    int getSlotLimit(int slot, ItemStack stack);

    NonNullList<ItemStack> getItems();

    /** Sets the slot, firing {@link #setChanged()} unless {@code silent}. */
    default void setItem(int slot, ItemStack stack, boolean silent) {
        getItems().set(slot, stack);
        if (!silent) {
            setChanged();
        }
    }

    /** The slot limits apply; the container itself cuts no stack down. */
    @Override
    default int getMaxStackSize() {
        return Integer.MAX_VALUE;
    }

    @Override
    default int getMaxStackSize(ItemStack stack) {
        return Integer.MAX_VALUE;
    }
}
