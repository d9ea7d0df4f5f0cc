// Stand-in for Minecraft's MobCategory: only what the mods use.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
