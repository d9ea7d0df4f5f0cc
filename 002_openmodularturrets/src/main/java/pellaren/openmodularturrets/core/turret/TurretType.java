package pellaren.openmodularturrets.core.turret;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * A kind of turret. The 14 built-in ones are the constants here; other mods construct their own
 * and register them through the turret registry. Each type is one instance, compared by identity.
 */
public final class TurretType {

    /** The namespace of the built-in types; no other type is built in. */
    static final String NAMESPACE = "openmodularturrets";

    /** The built-in types in declaration order; filled before any constant below is made. */
    static final List<TurretType> BUILT_IN = new ArrayList<>();

    public static final TurretType DISPOSABLE_TURRET = builtIn("disposable_turret", 1, AmmoType.DISPOSABLE, true);
    public static final TurretType POTATO_CANNON_TURRET = builtIn("potato_cannon_turret", 1, AmmoType.POTATO, true);
    public static final TurretType CROSSBOW_TURRET = builtIn("crossbow_turret", 2, AmmoType.BOLT, true);
    public static final TurretType MACHINE_GUN_TURRET = builtIn("machine_gun_turret", 2, AmmoType.BULLET, true);
    public static final TurretType INCENDIARY_TURRET = builtIn("incendiary_turret", 2, AmmoType.BLAZING_CLAY, true);
    public static final TurretType GRENADE_TURRET = builtIn("grenade_turret", 3, AmmoType.GRENADE, true);
    public static final TurretType ROCKET_TURRET = builtIn("rocket_turret", 4, AmmoType.ROCKET, true);
    public static final TurretType PLASMA_TURRET = builtIn("plasma_turret", 4, null, true);
    public static final TurretType MELEE_TURRET = builtIn("melee_turret", 2, null, false);
    public static final TurretType SLOWING_TURRET = builtIn("slowing_turret", 3, null, false);
    public static final TurretType TELEPORTER_TURRET = builtIn("teleporter_turret", 4, null, false);
    public static final TurretType ARC_TURRET = builtIn("arc_turret", 4, null, true);
    public static final TurretType LASER_TURRET = builtIn("laser_turret", 3, null, true);
    public static final TurretType RAILGUN_TURRET = builtIn("railgun_turret", 5, AmmoType.FERRO_SLUG, true);

    private final String namespace;
    private final String path;
    private final int requiredBaseTier;
    @Nullable
    private final AmmoType ammo;
    private final boolean usesScattershot;

    /**
     * @param ammo            what each shot uses up, or null for a turret that runs on energy alone
     * @param usesScattershot whether scattershot upgrades add shots
     */
    public TurretType(String namespace, String path, int requiredBaseTier, @Nullable AmmoType ammo,
                      boolean usesScattershot) {
        this.namespace = namespace;
        this.path = path;
        this.requiredBaseTier = requiredBaseTier;
        this.ammo = ammo;
        this.usesScattershot = usesScattershot;
    }

    private static TurretType builtIn(String path, int requiredBaseTier, @Nullable AmmoType ammo,
                                      boolean usesScattershot) {
        TurretType type = new TurretType(NAMESPACE, path, requiredBaseTier, ammo, usesScattershot);
        BUILT_IN.add(type);
        return type;
    }

    /** Every known type; the same as {@link TurretTypes#all()}. */
    public static List<TurretType> values() {
        return TurretTypes.all();
    }

    /** The same as {@link TurretTypes#byId}. */
    public static Optional<TurretType> byId(String id) {
        return TurretTypes.byId(id);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    /** {@code namespace:path}. */
    public String getId() {
        return namespace + ":" + path;
    }

    public boolean isBuiltIn() {
        return NAMESPACE.equals(namespace);
    }

    public int getRequiredBaseTier() {
        return requiredBaseTier;
    }

    public Optional<AmmoType> getAmmo() {
        return Optional.ofNullable(ammo);
    }

    public boolean usesScattershot() {
        return usesScattershot;
    }

    @Override
    public String toString() {
        return getId();
    }
}
