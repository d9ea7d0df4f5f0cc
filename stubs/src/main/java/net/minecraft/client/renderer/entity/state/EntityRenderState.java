// Stand-in for Minecraft's EntityRenderState: the per-frame base data.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public int lightCoords;
}
