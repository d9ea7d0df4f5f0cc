// Stand-in for Minecraft's MouseHandler: the cursor position in the window.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

public class MouseHandler {
    private final Window window;

    MouseHandler(Window window) {
        this.window = window;
    }

    public double xpos() {
        return window.cursorX();
    }

    public double ypos() {
        return window.cursorY();
    }
}
