// Stand-in for NeoForge's RootCommitJournal: runs an action once per committed root transaction.
package net.neoforged.neoforge.transfer.transaction;

public class RootCommitJournal extends SnapshotJournal<Boolean> {
    private final Runnable onCommit;

    public RootCommitJournal(Runnable onCommit) {
        this.onCommit = onCommit;
    }

    @Override
    protected Boolean createSnapshot() {
        return Boolean.TRUE;
    }

    @Override
    protected void revertToSnapshot(Boolean snapshot) {
    }

    @Override
    protected void onRootCommit(Boolean originalState) {
        onCommit.run();
    }
}
