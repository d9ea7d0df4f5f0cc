package pellaren.omlib.menu;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import pellaren.omlib.inventory.LargeStackContainer;

/**
 * A slot whose limit comes from its {@link LargeStackContainer}. While hidden it shows as empty, so
 * the screen can draw its count itself; it stays active, so hover and number keys still reach it.
 */
public class LargeStackSlot extends Slot {

    private boolean hidden;

    public LargeStackSlot(Container container, int index, int x, int y) {
        super(container, index, x, y);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public ItemStack getItem() {
        return hidden ? ItemStack.EMPTY : super.getItem();
    }

    @Override
    public int getMaxStackSize() {
        return container instanceof LargeStackContainer large
                ? large.getSlotLimit(getContainerSlot(), ItemStack.EMPTY) : super.getMaxStackSize();
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return container instanceof LargeStackContainer large
                ? large.getSlotLimit(getContainerSlot(), stack) : super.getMaxStackSize(stack);
    }
}
