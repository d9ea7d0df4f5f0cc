package pellaren.openmodularturrets.core.turret;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Every turret type, by id: the built-in ones, then other mods' in the order they were registered.
 * Frozen once loading is done.
 */
public final class TurretTypes {

    private static final Map<String, TurretType> TYPES = new LinkedHashMap<>();
    private static volatile boolean frozen;

    static {
        for (TurretType type : TurretType.BUILT_IN) {
            TYPES.put(type.getId(), type);
        }
    }

    private TurretTypes() {
    }

    /** A snapshot, in order. */
    public static synchronized List<TurretType> all() {
        return List.copyOf(TYPES.values());
    }

    public static synchronized Optional<TurretType> byId(String id) {
        return Optional.ofNullable(TYPES.get(id));
    }

    /** Adds another mod's type; fails once frozen or when its id is taken. */
    public static synchronized void register(TurretType type) {
        if (frozen) {
            throw new IllegalStateException("Turret type " + type + " registered after loading");
        }
        if (TYPES.putIfAbsent(type.getId(), type) != null) {
            throw new IllegalArgumentException("Turret type " + type + " is already registered");
        }
    }

    public static void freeze() {
        frozen = true;
    }

    public static boolean isFrozen() {
        return frozen;
    }
}
