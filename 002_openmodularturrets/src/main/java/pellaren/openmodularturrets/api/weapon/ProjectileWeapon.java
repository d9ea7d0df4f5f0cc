package pellaren.openmodularturrets.api.weapon;

import java.util.Objects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;

import pellaren.openmodularturrets.blockentity.TurretBaseBlockEntity;
import pellaren.openmodularturrets.core.base.AmmoDraw;
import pellaren.openmodularturrets.entity.projectile.TurretProjectile;

import org.jetbrains.annotations.Nullable;

/**
 * Launches projectiles made by a factory, one per shot and one more per scattershot, led at the
 * target at {@code speed} blocks per tick.
 *
 * @param hitHandler told once per entity each projectile hits, or null
 */
public record ProjectileWeapon(SoundEvent launchSound, Factory factory, float speed,
                               @Nullable HitHandler hitHandler) implements TurretWeapon {

    /** The launch speed of {@link #of}, in blocks per tick. */
    public static final float DEFAULT_SPEED = 2.0F;

    public ProjectileWeapon {
        Objects.requireNonNull(launchSound, "launchSound");
        Objects.requireNonNull(factory, "factory");
    }

    /** A weapon at the default speed with no hit handler. */
    public static ProjectileWeapon of(SoundEvent launchSound, Factory factory) {
        return new ProjectileWeapon(launchSound, factory, DEFAULT_SPEED, null);
    }

    @Override
    public boolean aims() {
        return true;
    }

    @FunctionalInterface
    public interface Factory {
        /**
         * A new projectile not yet in the level, or null to skip this one.
         *
         * @param ammo the ammo drawn for the shot, or null when none was needed
         */
        @Nullable
        TurretProjectile create(ServerLevel level, @Nullable AmmoDraw ammo, @Nullable Entity target);
    }

    @FunctionalInterface
    public interface HitHandler {
        /** @param base the firing base, or null when it is gone or unloaded */
        void onHit(ServerLevel level, TurretProjectile projectile, @Nullable TurretBaseBlockEntity base, Entity target);
    }
}
