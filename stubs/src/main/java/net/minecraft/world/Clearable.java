// Stand-in for Minecraft's Clearable: only what the mods use.
package net.minecraft.world;

public interface Clearable {
    void clearContent();
}
