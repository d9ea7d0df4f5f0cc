// Stand-in for Minecraft's MobEffect: only what the mods use.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
