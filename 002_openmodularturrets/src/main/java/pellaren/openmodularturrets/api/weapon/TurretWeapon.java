package pellaren.openmodularturrets.api.weapon;

import net.minecraft.sounds.SoundEvent;

/**
 * What a turret fires. The turret picks its way of firing by the kind: {@link AreaWeapon},
 * {@link SelfTargetingWeapon}, then the targeted {@link ProjectileWeapon}, {@link RayWeapon} and
 * {@link EffectWeapon}; any other kind never fires.
 */
public interface TurretWeapon {

    /** Whether the turret turns to face its target before firing. */
    boolean aims();

    /** Played at the turret on every shot. */
    SoundEvent launchSound();
}
