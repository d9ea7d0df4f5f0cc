// Stand-in for NeoForge's ItemStackResourceHandler: one slot held as an ItemStack, journalled per transaction.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public abstract class ItemStackResourceHandler extends SnapshotJournal<ItemStack> implements ResourceHandler<ItemResource> {

    protected abstract ItemStack getStack();

    protected abstract void setStack(ItemStack stack);

    protected abstract boolean isValid(ItemResource resource);

    protected abstract int getCapacity(ItemResource resource);

    @Override
    public int size() {
        return 1;
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(getStack());
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        return isValid(resource);
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonNegative(amount);
        ItemStack stack = getStack();
        // An empty resource gives 0 here. NeoForge instead rejects an empty resource with an
        // IllegalArgumentException.
        if (resource.isEmpty() || !(stack.isEmpty() || resource.matches(stack)) || !isValid(resource)) return 0;
        int inserted = Math.min(amount, getCapacity(resource) - stack.getCount());
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        setStack(resource.toStack(stack.getCount() + inserted));
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonNegative(amount);
        ItemStack stack = getStack();
        if (resource.isEmpty() || stack.isEmpty() || !resource.matches(stack)) return 0;
        int extracted = Math.min(amount, stack.getCount());
        if (extracted <= 0) return 0;
        updateSnapshots(transaction);
        setStack(resource.toStack(stack.getCount() - extracted));
        return extracted;
    }

    @Override
    protected ItemStack createSnapshot() {
        return getStack().copy();
    }

    @Override
    protected void revertToSnapshot(ItemStack snapshot) {
        setStack(snapshot);
    }
}
