package pellaren.openmodularturrets.core.turret;

/**
 * How a ray weapon's damage is made up: the share dealt as normal damage (the rest bypasses
 * armour), and whether hits leap on to nearby entities.
 */
public enum RayProfile {
    ARC(0.5, true),
    LASER(1.0, false),
    RAILGUN(0.0, false);

    private final double normalShare;
    private final boolean arcChain;

    RayProfile(double normalShare, boolean arcChain) {
        this.normalShare = normalShare;
        this.arcChain = arcChain;
    }

    double normalShare() {
        return normalShare;
    }

    public boolean arcChain() {
        return arcChain;
    }
}
