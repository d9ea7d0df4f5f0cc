package pellaren.openmodularturrets.blockentity.turret;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Tells registered listeners about every ray a turret traces.
 */
public final class RayShotCallback {

    /** Hears one traced ray: the aimed end, and the entity damaged or null. */
    @FunctionalInterface
    public interface Listener {
        void onRayShot(TurretBlockEntity turret, Vec3 start, Vec3 end, @Nullable Entity hit);
    }

    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private RayShotCallback() {
    }

    public static void register(Listener listener) {
        LISTENERS.add(listener);
    }

    static void fire(TurretBlockEntity turret, Vec3 start, Vec3 end, @Nullable Entity hit) {
        for (Listener listener : LISTENERS) {
            listener.onRayShot(turret, start, end, hit);
        }
    }
}
