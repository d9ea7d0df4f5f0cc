// Stand-in for Minecraft's InteractionResult: only what the mods use.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    FAIL,
    PASS
}
