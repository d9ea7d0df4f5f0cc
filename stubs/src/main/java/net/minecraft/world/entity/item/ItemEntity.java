// Stand-in for Minecraft's ItemEntity: a stack lying or flying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    /** Nothing picks items up in the stand-in. */
    public void setNeverPickUp() {
    }

    /** Falls and flies on with its motion (no collision in the stand-in), slowed by air drag. */
    @Override
    public void tick() {
        super.tick();
        Vec3 motion = isNoGravity() ? getDeltaMovement() : getDeltaMovement().add(0, -0.04, 0);
        setPos(position().add(motion));
        setDeltaMovement(motion.scale(0.98));
    }
}
