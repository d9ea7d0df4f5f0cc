// Stand-in for NeoForge's RangedResourceHandler: a window [start, end) of another handler.
package net.neoforged.neoforge.transfer;

import java.util.Objects;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class RangedResourceHandler<T> implements ResourceHandler<T> {
    private final ResourceHandler<T> handler;
    private final int start;
    private final int end;

    private RangedResourceHandler(ResourceHandler<T> handler, int start, int end) {
        this.handler = handler;
        this.start = start;
        this.end = end;
    }

    public static <T> ResourceHandler<T> of(ResourceHandler<T> handler, int start, int end) {
        return new RangedResourceHandler<>(handler, start, end);
    }

    private int index(int index) {
        return start + Objects.checkIndex(index, end - start);
    }

    @Override
    public int size() {
        return end - start;
    }

    @Override
    public T getResource(int index) {
        return handler.getResource(index(index));
    }

    @Override
    public boolean isValid(int index, T resource) {
        return handler.isValid(index(index), resource);
    }

    @Override
    public int insert(int index, T resource, int amount, TransactionContext transaction) {
        return handler.insert(index(index), resource, amount, transaction);
    }

    @Override
    public int extract(int index, T resource, int amount, TransactionContext transaction) {
        return handler.extract(index(index), resource, amount, transaction);
    }
}
