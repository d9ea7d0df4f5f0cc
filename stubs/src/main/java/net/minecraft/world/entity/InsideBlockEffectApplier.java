// Stand-in for Minecraft's InsideBlockEffectApplier: collects block effects on an entity; the mods apply none.
package net.minecraft.world.entity;

public interface InsideBlockEffectApplier {
}
