package pellaren.omlib.core.energy;

import java.util.List;

/**
 * Several stores seen as one. Outsiders may only fill a group; {@link #fill} splits what is
 * offered evenly over the members, passing on what one refuses to those after it.
 */
public final class EnergyGroup implements EnergyAccess {

    /** Puts a part into one member and returns how much it took. */
    @FunctionalInterface
    public interface Inserter {
        long insert(EnergyStore store, long part);
    }

    private final List<EnergyStore> stores;

    public EnergyGroup(List<EnergyStore> stores) {
        this.stores = List.copyOf(stores);
    }

    @Override
    public long getAmount() {
        long sum = 0;
        for (EnergyStore store : stores) {
            sum += store.getAmount();
        }
        return sum;
    }

    @Override
    public long getCapacity() {
        long sum = 0;
        for (EnergyStore store : stores) {
            sum += store.getCapacity();
        }
        return sum;
    }

    /** Returns the total the members took. */
    public long fill(long amount, Inserter inserter) {
        long remaining = Math.max(0, amount);
        for (int i = 0; i < stores.size() && remaining > 0; i++) {
            long left = stores.size() - i;
            long part = (remaining + left - 1) / left;
            remaining -= inserter.insert(stores.get(i), part);
        }
        return Math.max(0, amount) - remaining;
    }
}
