// Stand-in for NeoForge's Transaction: nested transactions over snapshot journals.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private final Transaction parent;
    final int depth;
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean closed;

    private Transaction(Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    public static Transaction openRoot() {
        return new Transaction(null);
    }

    /** Opens a transaction nested in {@code parent}; its commit hands its changes to the parent. */
    public static Transaction open(TransactionContext parent) {
        return new Transaction((Transaction) parent);
    }

    void enlist(SnapshotJournal<?> journal) {
        journals.add(journal);
    }

    public void commit() {
        finish(true);
    }

    /** Aborts unless already committed. */
    @Override
    public void close() {
        if (!closed) finish(false);
    }

    private void finish(boolean commit) {
        if (closed) throw new IllegalStateException("Transaction already closed");
        closed = true;
        // Reverts run newest first, so the oldest snapshot of a state is the one left in place.
        for (int i = journals.size() - 1; i >= 0; i--) {
            journals.get(i).close(this, parent, commit);
        }
        if (commit && parent == null) {
            for (SnapshotJournal<?> journal : journals) journal.rootCommitted();
        }
    }
}
