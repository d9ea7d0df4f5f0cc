/*
 * Record for a weapon that hands each shot to its Effect callback, with the level, turret, firing
 * base and target, instead of launching anything. Its aims() is false, so the turret never faces
 * the target, and TurretWeapon tries this kind last among the targeted kinds.
 */
package pellaren.openmodularturrets.api.weapon;

import java.util.Objects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;

import pellaren.openmodularturrets.blockentity.TurretBaseBlockEntity;
import pellaren.openmodularturrets.blockentity.turret.TurretBlockEntity;

/**
 * Applies an effect straight to the target, with nothing in flight. The turret does not turn.
 */
public record EffectWeapon(SoundEvent launchSound, Effect effect) implements TurretWeapon {

    /**
     * A null sound or effect throws here, when the weapon is built.
     */
    public EffectWeapon {
        Objects.requireNonNull(launchSound, "launchSound");
        Objects.requireNonNull(effect, "effect");
    }

    @Override
    public boolean aims() {
        return false;
    }

    @FunctionalInterface
    public interface Effect {
        void apply(ServerLevel level, TurretBlockEntity turret, TurretBaseBlockEntity base, Entity target);
    }
}
