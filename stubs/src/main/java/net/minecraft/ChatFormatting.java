// Stand-in for Minecraft's ChatFormatting: the colours and formats the mods use.
package net.minecraft;

public enum ChatFormatting {
    DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, YELLOW, WHITE, ITALIC
}
