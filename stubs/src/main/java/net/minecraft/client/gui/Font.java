// Stand-in for Minecraft's Font: a fixed 6-pixel advance per character; drawing keeps the text only.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

public class Font {
    /** The texts drawn in batches, in order, so a caller can see what was shown. */
    public final List<Component> drawn = new ArrayList<>();

    public int width(String text) {
        return text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public void drawInBatch(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        drawn.add(text);
    }

    public enum DisplayMode {
        SEE_THROUGH
    }
}
