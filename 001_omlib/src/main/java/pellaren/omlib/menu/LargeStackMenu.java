package pellaren.omlib.menu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A menu whose {@link LargeStackSlot}s may hold stacks larger than the item's
 * maximum stack size. Number-key swaps out of such a slot move at most one
 * normal stack into an empty hotbar or offhand slot instead of the whole stack.
 */
public abstract class LargeStackMenu extends AbstractContainerMenu {

    protected LargeStackMenu(@Nullable MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    /** Whether the stack holds more than its item's maximum stack size. */
    private static boolean isLarge(ItemStack stack) {
        return stack.getCount() > stack.getMaxStackSize();
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // The bounds check keeps negative slot ids, such as clicks outside the window, away from
        // get. Stacks at or below their max size use the normal swap.
        if (
                clickType == ClickType.SWAP && slotId >= 0 && slotId < this.slots.size()
                && this.slots.get(slotId) instanceof LargeStackSlot slot && isLarge(slot.getItem())
        ) {
            swapOut(slot, button, player);
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    /**
     * Moves one normal-sized stack from the large slot into the hotbar or offhand
     * slot picked by {@code button}, but only if that slot is empty.
     */
    private static void swapOut(LargeStackSlot slot, int button, Player player) {
        Inventory inventory = player.getInventory();
        // Buttons 0 to getSelectionSize()-1 are hotbar slots and 40 is the offhand; any other
        // button does nothing.
        boolean hotbarOrOffhand = button >= 0 && button < Inventory.getSelectionSize() || button == 40;
        // Only an empty target is filled, so nothing is ever swapped back into the large slot.
        if (hotbarOrOffhand && inventory.getItem(button).isEmpty() && slot.mayPickup(player)) {
            // Takes at most one full stack. For example, 200 items with a max of 16 moves 16 and
            // leaves 184.
            inventory.setItem(button, slot.safeTake(slot.getItem().getMaxStackSize(), Integer.MAX_VALUE, player));
        }
    }
}
