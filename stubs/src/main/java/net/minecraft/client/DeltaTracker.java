// Stand-in for Minecraft's DeltaTracker: how far into the current tick a frame is.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
