// Stand-in for NeoForge's CombinedResourceHandler: several handlers seen as one index range.
package net.neoforged.neoforge.transfer;

import java.util.List;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class CombinedResourceHandler<T> implements ResourceHandler<T> {
    private final List<? extends ResourceHandler<T>> handlers;

    public CombinedResourceHandler(List<? extends ResourceHandler<T>> handlers) {
        this.handlers = List.copyOf(handlers);
    }

    @Override
    public int size() {
        int size = 0;
        for (ResourceHandler<T> handler : handlers) size += handler.size();
        return size;
    }

    /** The handler holding {@code index}, and the index inside it as the second value. */
    private <R> R at(int index, java.util.function.BiFunction<ResourceHandler<T>, Integer, R> call) {
        for (ResourceHandler<T> handler : handlers) {
            if (index < handler.size()) return call.apply(handler, index);
            index -= handler.size();
        }
        throw new IndexOutOfBoundsException(index);
    }

    @Override
    public T getResource(int index) {
        return at(index, ResourceHandler::getResource);
    }

    @Override
    public boolean isValid(int index, T resource) {
        return at(index, (handler, i) -> handler.isValid(i, resource));
    }

    @Override
    public int insert(int index, T resource, int amount, TransactionContext transaction) {
        return at(index, (handler, i) -> handler.insert(i, resource, amount, transaction));
    }

    @Override
    public int extract(int index, T resource, int amount, TransactionContext transaction) {
        return at(index, (handler, i) -> handler.extract(i, resource, amount, transaction));
    }
}
