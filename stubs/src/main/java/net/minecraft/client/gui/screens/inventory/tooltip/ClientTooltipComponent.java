// Stand-in for Minecraft's ClientTooltipComponent: one tooltip line as laid-out text.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.util.FormattedCharSequence;

public record ClientTooltipComponent(FormattedCharSequence text) {
    public static ClientTooltipComponent create(FormattedCharSequence text) {
        return new ClientTooltipComponent(text);
    }
}
