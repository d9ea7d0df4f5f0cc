// Stand-in for Minecraft's Explosion: what went off, where, and whether it breaks blocks.
package net.minecraft.world.level;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public record Explosion(@Nullable Entity source, @Nullable DamageSource damageSource, Vec3 center, float radius,
        Level.ExplosionInteraction interaction) {
}
