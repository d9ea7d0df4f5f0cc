package pellaren.openmodularturrets.api.weapon;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import pellaren.openmodularturrets.blockentity.TurretBaseBlockEntity;
import pellaren.openmodularturrets.blockentity.turret.TurretBlockEntity;

/**
 * Strikes every entity the base may hurt inside an area around the turret at once, with no
 * target of its own. The turret does not turn.
 *
 * @param area the box, in the turret's level, that the turret reaches
 */
public record AreaWeapon(SoundEvent launchSound, Function<TurretBlockEntity, AABB> area, AreaStrike strike)
        implements TurretWeapon {

    public AreaWeapon {
        Objects.requireNonNull(launchSound, "launchSound");
        Objects.requireNonNull(area, "area");
        Objects.requireNonNull(strike, "strike");
    }

    @Override
    public boolean aims() {
        return false;
    }

    @FunctionalInterface
    public interface AreaStrike {
        void strike(ServerLevel level, TurretBlockEntity turret, TurretBaseBlockEntity base, List<LivingEntity> victims);
    }
}
