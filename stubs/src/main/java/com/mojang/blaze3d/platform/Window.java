// Stand-in for blaze3d's Window: the game window, here only where its cursor is.
package com.mojang.blaze3d.platform;

public final class Window {
    double cursorX;
    double cursorY;

    public double cursorX() {
        return cursorX;
    }

    public double cursorY() {
        return cursorY;
    }
}
