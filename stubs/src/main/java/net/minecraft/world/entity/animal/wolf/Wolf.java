// Stand-in for Minecraft's Wolf: the game's tamable pet, owned by the player who tamed it.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Wolf extends Animal implements OwnableEntity {
    @Nullable
    private EntityReference<LivingEntity> owner;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    /**
     * Only records the player's UUID as owner, while Minecraft's tame also marks the animal as
     * tamed.
     */
    public void tame(Player player) {
        owner = new EntityReference<>(player.getUUID());
    }

    @Override
    @Nullable
    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }
}
