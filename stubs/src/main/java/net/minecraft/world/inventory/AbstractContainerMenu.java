// Stand-in for Minecraft's AbstractContainerMenu: slots, data slots, carried stack, clicks and the vanilla merge.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    private final List<Integer> sentData = new ArrayList<>();
    private final List<ItemStack> sentSlots = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
    }

    /** Sets data value {@code id}, counted across the added ContainerData in order (as a data packet does). */
    public void setData(int id, int value) {
        for (ContainerData data : dataSlots) {
            if (id < data.getCount()) {
                data.set(id, value);
                return;
            }
            id -= data.getCount();
        }
    }

    /** Hands each data value changed since the last call to {@code send} (index, value), as the server does each tick. */
    public void broadcastChanges(java.util.function.BiConsumer<Integer, Integer> send) {
        // The game's broadcastChanges takes no argument and sends slots, data and the carried
        // stack together through the menu's synchronizer. Here data values go to a callback, slots
        // have their own method, and the carried stack is never sent.
        int index = 0;
        for (ContainerData data : dataSlots) {
            for (int i = 0; i < data.getCount(); i++, index++) {
                if (index >= sentData.size()) sentData.add(null);
                if (!Integer.valueOf(data.get(i)).equals(sentData.get(index))) {
                    sentData.set(index, data.get(i));
                    send.accept(index, data.get(i));
                }
            }
        }
    }

    /** Hands a copy of each slot's stack changed since the last call to {@code send} (slot index, stack). */
    public void broadcastSlotChanges(java.util.function.BiConsumer<Integer, ItemStack> send) {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (i >= sentSlots.size()) sentSlots.add(null);
            ItemStack sent = sentSlots.get(i);
            if (sent == null || sent.getCount() != stack.getCount() || !ItemStack.isSameItemSameComponents(sent, stack)) {
                sentSlots.set(i, stack.copy());
                send.accept(i, stack.copy());
            }
        }
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Only pickup, quick-move and swap clicks are handled here. The game also handles throw,
        // clone, pickup-all and drag clicks.
        if (slotId == SLOT_CLICKED_OUTSIDE && clickType == ClickType.PICKUP) {
            if (!carried.isEmpty()) {
                player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0) {
                    carried = ItemStack.EMPTY;
                }
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) {
                return;
            }
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (clickType == ClickType.PICKUP) {
            pickup(slot, button, player);
        } else if (clickType == ClickType.SWAP) {
            swap(slot, button, player);
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        // The game first lets the carried or clicked item take over a pickup click, as a bundle
        // does; this stub never does.
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int count = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                slot.tryRemove(count, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    carried = taken;
                    slot.onTake(player, taken);
                });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    slot.set(carried);
                    carried = inSlot;
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                slot.tryRemove(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player)
                        .ifPresent(taken -> {
                            carried.grow(taken.getCount());
                            slot.onTake(player, taken);
                        });
            }
        }
        slot.setChanged();
    }

    private void swap(Slot slot, int button, Player player) {
        Inventory inventory = player.getInventory();
        ItemStack inInventory = inventory.getItem(button);
        ItemStack inSlot = slot.getItem();
        if (inInventory.isEmpty() && !inSlot.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(button, inSlot);
                slot.set(ItemStack.EMPTY);
                slot.onTake(player, inSlot);
            }
        } else if (!inInventory.isEmpty() && inSlot.isEmpty()) {
            if (slot.mayPlace(inInventory)) {
                int max = slot.getMaxStackSize(inInventory);
                if (inInventory.getCount() > max) {
                    slot.set(inInventory.split(max));
                } else {
                    inventory.setItem(button, ItemStack.EMPTY);
                    slot.set(inInventory);
                }
            }
        } else if (!inInventory.isEmpty() && slot.mayPickup(player) && slot.mayPlace(inInventory)) {
            int max = slot.getMaxStackSize(inInventory);
            if (inInventory.getCount() > max) {
                slot.set(inInventory.split(max));
                slot.onTake(player, inSlot);
                if (!inventory.add(inSlot)) {
                    player.drop(inSlot, true);
                }
            } else {
                inventory.setItem(button, inSlot);
                slot.set(inInventory);
                slot.onTake(player, inSlot);
            }
        }
    }

    /** Vanilla merge: first into matching stacks, then into the first empty slot that accepts it. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack current = slot.getItem();
                if (!current.isEmpty() && ItemStack.isSameItemSameComponents(stack, current)) {
                    int total = current.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(current);
                    if (total <= max) {
                        stack.setCount(0);
                        current.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (current.getCount() < max) {
                        stack.shrink(max - current.getCount());
                        current.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
