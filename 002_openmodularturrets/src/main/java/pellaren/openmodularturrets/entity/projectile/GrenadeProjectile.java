package pellaren.openmodularturrets.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import pellaren.openmodularturrets.config.OMTConfig;
import pellaren.openmodularturrets.core.turret.ProjectileMath;
import pellaren.openmodularturrets.core.turret.TurretType;
import pellaren.openmodularturrets.registry.ModDamageTypes;
import pellaren.openmodularturrets.registry.ModItems;

import org.jetbrains.annotations.NotNull;

/**
 * The grenade fired by the grenade turret. It detonates after a short fuse, which is shortened
 * when it strikes an entity. Whether it destroys blocks is set in the config.
 */
public class GrenadeProjectile extends TurretProjectile implements ItemSupplier {

    /**
     * The grenade detonates once tickCount reaches this.
     */
    private static final int FUSE_TICKS = 29;
    /**
     * An entity hit moves tickCount forward to here, which leaves at most 4 ticks before the
     * 29-tick fuse runs out; a tickCount already past it is kept.
     */
    private static final int TICKS_AFTER_ENTITY_HIT = 25;
    private static final double RADIUS = 3.0D;

    /** Set once the grenade has struck an entity, so later entity hits are ignored. */
    private boolean hitEntity;

    public GrenadeProjectile(final EntityType<? extends GrenadeProjectile> entityType, final Level level) {
        super(entityType, level);
    }

    @Override
    @NotNull
    public ItemStack getItem() {
        return new ItemStack(ModItems.AMMO_GRENADE);
    }

    @Override
    protected TurretType getTurretType() {
        return TurretType.GRENADE_TURRET;
    }

    @Override
    public float getGravityEffect() {
        return 0.03F;
    }

    @Override
    public void tick() {
        super.tick();
        // Checked after super.tick() and only if still present, so a grenade already removed this
        // tick doesn't explode. Only the server detonates.
        if (!isRemoved() && !level().isClientSide() && tickCount >= FUSE_TICKS) {
            explode();
        }
    }

    /** Detonates at the current position, dealing area damage. */
    private void explode() {
        final boolean canDestroyBlocks = OMTConfig.get().turrets.canGrenadesDestroyBlocks;
        // With block damage off, the blast is tiny and breaks no blocks. The area damage below is
        // dealt either way.
        explodeHere(canDestroyBlocks ? 1.4F : 0.1F,
                canDestroyBlocks ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);

        for (final LivingEntity target
                : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(RADIUS))) {
            if (canDamage(target)) {
                final int amount = damageWithAmp(baseDamage(), target);
                // Amplified per target, then split into a normal part and an armor-bypassing part,
                // each dealt as its own hit.
                final ProjectileMath.Split split = ProjectileMath.grenadeSplit(amount);
                hurt(target, ModDamageTypes.GRENADE, split.normal());
                hurt(target, ModDamageTypes.GRENADE_ARMOR_BYPASS, split.armorBypass());
            }
        }
        discard();
    }

    @Override
    protected void onHitEntity(final Entity target) {
        // Only the first damageable entity hit bounces the grenade and resets the fuse. Later hits
        // must not push the fuse back again.
        if (hitEntity || !canDamage(target)) {
            return;
        }

        // bounce off the entity
        final Vec3 motion = getDeltaMovement();
        // Sideways motion drops to a fifth and vertical motion rises by a fifth. For example, (1,
        // 0.5, 1) becomes (0.2, 0.6, 0.2).
        setDeltaMovement(motion.x * 0.2D, motion.y * 1.2D, motion.z * 0.2D);
        needsSync = true;
        hitEntity = true;

        // shorten the fuse so the grenade goes off soon after
        tickCount = Math.max(tickCount, TICKS_AFTER_ENTITY_HIT);
    }

    /**
     * The fuse keeps running, so a grenade resting on a block still explodes at tick 29.
     */
    @Override
    protected void onHitBlock(final BlockState state, final BlockPos pos) {
        // stop the projectile without adjusting the fuse
        setDeltaMovement(Vec3.ZERO);
    }

    @Override
    protected boolean isImmuneToExplosions() {
        return true;
    }
}
