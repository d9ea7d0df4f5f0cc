// Stand-in for Minecraft's Orientation: the direction of a neighbour update (the stand-in passes none).
package net.minecraft.world.level.redstone;

public final class Orientation {
    private Orientation() {
    }
}
