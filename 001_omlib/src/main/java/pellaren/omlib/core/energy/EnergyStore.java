package pellaren.omlib.core.energy;

/**
 * An energy buffer with per-call limits for outside insertion and extraction. The change
 * callback runs whenever the stored amount really changes.
 */
public final class EnergyStore implements EnergyAccess {

    private final long capacity;
    private final long maxInsert;
    private final long maxExtract;
    private final Runnable onChange;
    private long amount;

    public EnergyStore(long capacity, long maxInsert, long maxExtract, Runnable onChange) {
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
        this.onChange = onChange;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public long getCapacity() {
        return capacity;
    }

    public long getMaxExtract() {
        return maxExtract;
    }

    public long getFreeSpace() {
        return Math.max(0, capacity - amount);
    }

    /** Returns what was (or would be) taken in: at most {@code maxInsert} and the free space. */
    public long insert(long offered, boolean simulate) {
        long accepted = Math.max(0, Math.min(offered, Math.min(maxInsert, getFreeSpace())));
        if (!simulate) {
            setAmountUnchecked(amount + accepted);
        }
        return accepted;
    }

    /** Returns what was (or would be) given out: at most {@code maxExtract} and the amount stored. */
    public long extract(long wanted, boolean simulate) {
        long given = Math.max(0, Math.min(wanted, Math.min(maxExtract, amount)));
        if (!simulate) {
            setAmountUnchecked(amount - given);
        }
        return given;
    }

    /** Internal production: ignores {@code maxInsert}, stops at the capacity. */
    public void generate(long produced) {
        setAmountUnchecked(amount + Math.max(0, Math.min(produced, getFreeSpace())));
    }

    /** Sets the amount with no limits, as for loading or undoing a change. */
    public void setAmountUnchecked(long amount) {
        if (this.amount != amount) {
            this.amount = amount;
            onChange.run();
        }
    }
}
