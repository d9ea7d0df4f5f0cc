package pellaren.openmodularturrets.api.weapon;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

import pellaren.openmodularturrets.blockentity.TurretBaseBlockEntity;
import pellaren.openmodularturrets.blockentity.turret.TurretBlockEntity;
import pellaren.openmodularturrets.core.turret.RayProfile;

import org.jetbrains.annotations.Nullable;

/**
 * An instant ray: hits along a line at once and is drawn as a beam (or a lightning bolt) on the
 * clients. Built through {@link #builder}.
 *
 * @param argb         the beam colour, 0xAARRGGBB
 * @param duration     how many ticks the beam stays drawn
 * @param drawFromTip  whether a beam to a hit entity is drawn from the gun's tip
 * @param normalDamage the damage type of the normal share of the damage, or null to drop that share
 * @param bypassDamage the damage type of the armour-bypassing share, or null to drop that share
 */
public record RayWeapon(SoundEvent launchSound, RayProfile profile, int argb, int duration, boolean lightning,
                        boolean drawFromTip, @Nullable SoundEvent hitSound,
                        @Nullable ResourceKey<DamageType> normalDamage, @Nullable ResourceKey<DamageType> bypassDamage,
                        @Nullable BlockHit blockHit, @Nullable EntityHit entityHit) implements TurretWeapon {

    public RayWeapon {
        Objects.requireNonNull(launchSound, "launchSound");
        Objects.requireNonNull(profile, "profile");
    }

    /** A white beam shown for 3 ticks, with no damage types, hit sound or hit hooks. */
    public static Builder builder(SoundEvent launchSound, RayProfile profile) {
        return new Builder(launchSound, profile);
    }

    /**
     * Packs a colour given as red, green, blue and alpha, each 0 to 1, into 0xAARRGGBB.
     */
    public static int argb(float red, float green, float blue, float alpha) {
        return (int) (alpha * 255) << 24 | (int) (red * 255) << 16 | (int) (green * 255) << 8 | (int) (blue * 255);
    }

    @Override
    public boolean aims() {
        return true;
    }

    public static final class Builder {
        private final SoundEvent launchSound;
        private final RayProfile profile;
        private int argb = 0xFFFFFFFF;
        private int duration = 3;
        private boolean lightning;
        private boolean drawFromTip;
        @Nullable
        private SoundEvent hitSound;
        @Nullable
        private ResourceKey<DamageType> normalDamage;
        @Nullable
        private ResourceKey<DamageType> bypassDamage;
        @Nullable
        private BlockHit blockHit;
        @Nullable
        private EntityHit entityHit;

        private Builder(SoundEvent launchSound, RayProfile profile) {
            this.launchSound = launchSound;
            this.profile = profile;
        }

        public Builder color(int argb) {
            this.argb = argb;
            return this;
        }

        public Builder duration(int ticks) {
            this.duration = ticks;
            return this;
        }

        /** Drawn as a lightning bolt instead of a straight beam. */
        public Builder lightning() {
            this.lightning = true;
            return this;
        }

        public Builder drawFromTip() {
            this.drawFromTip = true;
            return this;
        }

        /** Played where the ray hits an entity. */
        public Builder hitSound(SoundEvent hitSound) {
            this.hitSound = hitSound;
            return this;
        }

        public Builder damageTypes(@Nullable ResourceKey<DamageType> normal, @Nullable ResourceKey<DamageType> armorBypass) {
            this.normalDamage = normal;
            this.bypassDamage = armorBypass;
            return this;
        }

        public Builder onBlockHit(BlockHit blockHit) {
            this.blockHit = blockHit;
            return this;
        }

        public Builder onEntityHit(EntityHit entityHit) {
            this.entityHit = entityHit;
            return this;
        }

        public RayWeapon build() {
            return new RayWeapon(launchSound, profile, argb, duration, lightning, drawFromTip, hitSound,
                    normalDamage, bypassDamage, blockHit, entityHit);
        }
    }

    /** Called for the block a ray stops at. */
    @FunctionalInterface
    public interface BlockHit {
        void onBlockHit(ServerLevel level, BlockPos pos);
    }

    /** Called after the ray's damage for every entity it hurts. */
    @FunctionalInterface
    public interface EntityHit {
        void onEntityHit(ServerLevel level, TurretBlockEntity turret, TurretBaseBlockEntity base, Entity target);
    }
}
