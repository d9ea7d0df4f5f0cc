package pellaren.openmodularturrets.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Utility projectile that can carry an item stack.
 */
public abstract class ItemCarryingProjectile extends TurretProjectile {

    /**
     * Empty until setItem() is called, and while empty no item entity is spawned.
     */
    private ItemStack item = ItemStack.EMPTY;

    /** The item entity flying along with this projectile, visual only. */
    @Nullable
    private ItemEntity carried;

    protected ItemCarryingProjectile(final EntityType<? extends ItemCarryingProjectile> entityType,
                                     final Level level) {
        super(entityType, level);
    }

    /** Sets the one and only item being carried by this projectile. */
    public void setItem(final ItemStack item) {
        // Stores a one-item copy, so later changes to the caller's stack don't affect it.
        this.item = item.copyWithCount(1);
    }

    public ItemStack getItem() {
        // Returns the stored stack itself, so callers should not modify it.
        return item;
    }

    protected abstract boolean removeItemWithProjectile();

    @Override
    public void tick() {
        super.tick();
        // The item entity is spawned at most once, on the server, and only in a tick after which
        // the projectile is still present.
        if (carried == null && !isRemoved() && !level().isClientSide() && !item.isEmpty()) {
            // spawn an item entity to represent the flying item
            final Vec3 motion = getDeltaMovement();
            // Placed half a tick's motion behind and 0.2 lower. For example, motion (1, 0, 0) puts
            // it 0.5 behind on x.
            final Vec3 spawnPos = position().subtract(motion.scale(0.5D));
            carried = new ItemEntity(level(), spawnPos.x, spawnPos.y - 0.2F, spawnPos.z, item.copy());
            // It starts with the projectile's velocity, plus the gravity effect added to y.
            carried.setDeltaMovement(motion.add(0, getGravityEffect(), 0));
            carried.setNeverPickUp();
            level().addFreshEntity(carried);
        }
    }

    /** Removes the carried item entity, e.g. when the projectile hits something. */
    protected void removeItem() {
        // Does nothing if no item entity was spawned.
        if (carried != null) {
            carried.discard();
        }
    }

    @Override
    public void remove(final RemovalReason reason) {
        // When this is false, the item entity outlives the projectile unless a subclass calls
        // removeItem() itself.
        if (removeItemWithProjectile()) {
            removeItem();
        }
        super.remove(reason);
    }
}
