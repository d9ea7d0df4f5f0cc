/*
 * Names a kind of ammunition by a namespace and path pair. The built-in constants use the turret
 * types' namespace, and equals and hashCode rest on the pair alone, so a type built elsewhere with
 * the same id matches a constant in maps and sets.
 */
package pellaren.openmodularturrets.core.turret;

/**
 * A kind of ammunition, named by id; other mods may make their own. Equal ids are the same ammo.
 */
public final class AmmoType {

    public static final AmmoType BLAZING_CLAY = builtIn("blazing_clay");
    public static final AmmoType BOLT = builtIn("bolt");
    public static final AmmoType BULLET = builtIn("bullet");
    public static final AmmoType FERRO_SLUG = builtIn("ferro_slug");
    public static final AmmoType GRENADE = builtIn("grenade");
    public static final AmmoType ROCKET = builtIn("rocket");
    public static final AmmoType POTATO = builtIn("potato");
    public static final AmmoType DISPOSABLE = builtIn("disposable");

    private final String namespace;
    private final String path;

    public AmmoType(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    private static AmmoType builtIn(String path) {
        // TurretType.NAMESPACE is a compile-time string constant, so reading it here does not
        // start TurretType's class initialisation.
        return new AmmoType(TurretType.NAMESPACE, path);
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

    @Override
    public boolean equals(Object other) {
        // The parts are compared separately, so namespace "a:b" with path "c" and namespace "a"
        // with path "b:c" share an id and a hash but are not equal.
        return other instanceof AmmoType ammo && namespace.equals(ammo.namespace) && path.equals(ammo.path);
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public String toString() {
        return getId();
    }
}
