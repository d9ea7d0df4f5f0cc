package pellaren.omlib.core.energy;

/**
 * Energy a host exposes: a single {@link EnergyStore} or an {@link EnergyGroup}.
 */
public interface EnergyAccess {

    long getAmount();

    long getCapacity();
}
