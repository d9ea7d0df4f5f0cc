package pellaren.openmodularturrets.api.weapon;

import java.util.Collection;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import pellaren.openmodularturrets.blockentity.TurretBaseBlockEntity;
import pellaren.openmodularturrets.blockentity.turret.TurretBlockEntity;

/**
 * A weapon that picks its own targets instead of taking the base's. When the turret is ready it
 * asks {@link #picker()} and, if anything was picked, fires {@link #shot()} at all of it, turning
 * to the first target when the weapon {@link #aims()}.
 */
public interface SelfTargetingWeapon extends TurretWeapon {

    Picker picker();

    Shot shot();

    @FunctionalInterface
    interface Picker {
        /** The targets for the next shot, without nulls; empty for none. */
        Collection<? extends Entity> pick(ServerLevel level, TurretBlockEntity turret, TurretBaseBlockEntity base);
    }

    @FunctionalInterface
    interface Shot {
        void fire(ServerLevel level, TurretBlockEntity turret, TurretBaseBlockEntity shooter, List<Entity> targets);
    }
}
