package pellaren.openmodularturrets.api;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import pellaren.openmodularturrets.api.weapon.TurretWeapon;
import pellaren.openmodularturrets.core.settings.TurretStats;
import pellaren.openmodularturrets.core.turret.TurretType;

import org.jetbrains.annotations.Nullable;

/**
 * A kind of turret: its type, what it fires, its default stats and an optional ambient effect.
 *
 * @param defaultStats  the stats the config starts from
 * @param ambientEffect what the block shows around itself on the client, or null for nothing
 */
public record TurretDefinition(TurretType type, TurretWeapon weapon, TurretStats defaultStats,
                               @Nullable AmbientEffect ambientEffect) {

    public TurretDefinition {
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(weapon, "weapon");
        Objects.requireNonNull(defaultStats, "defaultStats");
    }

    public static Builder builder(TurretType type, TurretWeapon weapon, TurretStats defaultStats) {
        return new Builder(type, weapon, defaultStats);
    }

    public static final class Builder {
        private final TurretType type;
        private final TurretWeapon weapon;
        private final TurretStats defaultStats;
        @Nullable
        private AmbientEffect ambientEffect;

        private Builder(TurretType type, TurretWeapon weapon, TurretStats defaultStats) {
            this.type = type;
            this.weapon = weapon;
            this.defaultStats = defaultStats;
        }

        public Builder ambientEffect(AmbientEffect ambientEffect) {
            this.ambientEffect = ambientEffect;
            return this;
        }

        public TurretDefinition build() {
            return new TurretDefinition(type, weapon, defaultStats, ambientEffect);
        }
    }

    /** Spawns particles around a turret block; called on the client from the block's animation tick. */
    @FunctionalInterface
    public interface AmbientEffect {
        void spawn(Level level, BlockPos pos, RandomSource random);
    }
}
