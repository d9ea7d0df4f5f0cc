// Stand-in for Minecraft's Rarity: only what the mods use.
package net.minecraft.world.item;

public enum Rarity {
    EPIC
}
