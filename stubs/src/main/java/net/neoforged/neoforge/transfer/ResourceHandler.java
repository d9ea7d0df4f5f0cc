// Stand-in for NeoForge's ResourceHandler: indexed storage of a resource, changed inside transactions.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ResourceHandler<T> {
    int size();

    T getResource(int index);

    boolean isValid(int index, T resource);

    /** Returns how much of {@code amount} went in. */
    int insert(int index, T resource, int amount, TransactionContext transaction);

    /** Returns how much of {@code amount} came out. */
    int extract(int index, T resource, int amount, TransactionContext transaction);

    default int insert(T resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonNegative(amount);
        int done = 0;
        for (int i = 0; i < size() && done < amount; i++) done += insert(i, resource, amount - done, transaction);
        return done;
    }

    default int extract(T resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonNegative(amount);
        int done = 0;
        for (int i = 0; i < size() && done < amount; i++) done += extract(i, resource, amount - done, transaction);
        return done;
    }
}
