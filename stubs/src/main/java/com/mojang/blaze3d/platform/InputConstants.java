// Stand-in for blaze3d's InputConstants: only what the mods use.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    /** GLFW's normal (visible, free) cursor mode. */
    public static final int CURSOR_NORMAL = 0x34001;

    private InputConstants() {}

    /** Sets the cursor mode and moves the cursor to x, y. */
    public static void grabOrReleaseMouse(Window window, int cursorMode, double x, double y) {
        window.cursorX = x;
        window.cursorY = y;
    }
}
