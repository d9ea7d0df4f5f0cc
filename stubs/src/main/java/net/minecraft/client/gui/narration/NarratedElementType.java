// Stand-in for Minecraft's NarratedElementType: only what the mods use.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
