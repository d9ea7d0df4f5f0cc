// Stand-in for NeoForge's VanillaContainerWrapper: a Container's slots as an item handler.
package net.neoforged.neoforge.transfer.item;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.CombinedResourceHandler;
import net.neoforged.neoforge.transfer.transaction.RootCommitJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class VanillaContainerWrapper extends CombinedResourceHandler<ItemResource> {
    private VanillaContainerWrapper(List<Slot> slots) {
        super(slots);
    }

    public static VanillaContainerWrapper of(Container container) {
        // setChanged runs once per committed root transaction that touched any slot.
        RootCommitJournal changed = new RootCommitJournal(container::setChanged);
        return new VanillaContainerWrapper(IntStream.range(0, container.getContainerSize())
                .mapToObj(slot -> new Slot(container, slot, changed)).toList());
    }

    private static final class Slot extends ItemStackResourceHandler {
        private final Container container;
        private final int slot;
        private final RootCommitJournal changed;

        Slot(Container container, int slot, RootCommitJournal changed) {
            this.container = container;
            this.slot = slot;
            this.changed = changed;
        }

        @Override
        protected ItemStack getStack() {
            return container.getItem(slot);
        }

        @Override
        protected void setStack(ItemStack stack) {
            container.setItem(slot, stack);
        }

        @Override
        protected boolean isValid(ItemResource resource) {
            return container.canPlaceItem(slot, resource.toStack());
        }

        @Override
        protected int getCapacity(ItemResource resource) {
            int limit = container.getMaxStackSize();
            return resource.isEmpty() ? limit : Math.min(limit, resource.toStack().getMaxStackSize());
        }

        @Override
        public void updateSnapshots(TransactionContext transaction) {
            super.updateSnapshots(transaction);
            changed.updateSnapshots(transaction);
        }
    }
}
