// Stand-in for Minecraft's EntitySpawnReason: only what the mods use.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    TRIGGERED
}
