package pellaren.openmodularturrets.core.item;

/**
 * What every kind of upgrade item has in common, whichever machine it fits.
 */
public interface UpgradeType {

    /** How many of this upgrade one slot holds. */
    int maxPerSlot();
}
