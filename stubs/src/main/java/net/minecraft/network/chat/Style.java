// Stand-in for Minecraft's Style: a colour and the italic flag.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean italic) {
    public static final Style EMPTY = new Style(null, false);

    public Style applyFormat(ChatFormatting format) {
        return format == ChatFormatting.ITALIC ? new Style(color, true) : new Style(format, italic);
    }
}
