// Stand-in for Minecraft's ItemBlockRenderTypes: the chunk layer each block is drawn in; nothing is drawn, so none is kept.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.world.level.block.Block;

public final class ItemBlockRenderTypes {
    private ItemBlockRenderTypes() {}

    public static void setRenderLayer(Block block, ChunkSectionLayer layer) {
    }
}
