// Stand-in for Minecraft's ClickType: only what the mods use.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    SWAP
}
