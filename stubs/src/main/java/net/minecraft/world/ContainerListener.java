// Stand-in for Minecraft's ContainerListener: only what the mods use.
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
