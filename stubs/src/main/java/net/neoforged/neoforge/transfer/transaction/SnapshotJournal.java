// Stand-in for NeoForge's SnapshotJournal: one snapshot per open transaction depth.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

public abstract class SnapshotJournal<T> {
    private final List<T> snapshots = new ArrayList<>();
    private T rootSnapshot;

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Runs once after the outermost transaction that changed this journal commits. */
    protected void onRootCommit(T originalState) {
    }

    /** Call before a change: the first call in a transaction saves the state it would revert to. */
    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = (Transaction) transaction;
        while (snapshots.size() <= tx.depth) snapshots.add(null);
        if (snapshots.get(tx.depth) == null) {
            snapshots.set(tx.depth, createSnapshot());
            tx.enlist(this);
        }
    }

    void close(Transaction tx, Transaction parent, boolean commit) {
        T snapshot = snapshots.set(tx.depth, null);
        if (!commit) {
            revertToSnapshot(snapshot);
        } else if (parent != null) {
            // The parent keeps its own older snapshot if it has one; otherwise it takes this one.
            if (snapshots.get(parent.depth) == null) {
                snapshots.set(parent.depth, snapshot);
                parent.enlist(this);
            }
        } else {
            rootSnapshot = snapshot;
        }
    }

    void rootCommitted() {
        T original = rootSnapshot;
        rootSnapshot = null;
        onRootCommit(original);
    }
}
