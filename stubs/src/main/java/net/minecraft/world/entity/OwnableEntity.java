// Stand-in for Minecraft's OwnableEntity: only what the mods use.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

public interface OwnableEntity {
    @Nullable
    EntityReference<LivingEntity> getOwnerReference();
}
