// Stand-in for Minecraft's DefaultTooltipPositioner: places a tooltip next to the mouse.
package net.minecraft.client.gui.screens.inventory.tooltip;

public enum DefaultTooltipPositioner {
    INSTANCE
}
