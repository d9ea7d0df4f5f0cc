// Stand-in for Minecraft's NarrationElementOutput: where widgets put their narration.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface NarrationElementOutput {
    void add(NarratedElementType type, Component text);
}
