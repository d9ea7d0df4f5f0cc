// Stand-in for Minecraft's BakedQuad: only what the mods read.
package net.minecraft.client.renderer.block.model;

public record BakedQuad(int tintIndex) {}
