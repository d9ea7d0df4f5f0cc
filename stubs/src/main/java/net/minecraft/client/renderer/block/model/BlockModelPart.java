// Stand-in for Minecraft's BlockModelPart (with NeoForge's additions): the members the mods implement.
package net.minecraft.client.renderer.block.model;

import java.util.List;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.TriState;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public interface BlockModelPart {
    List<BakedQuad> getQuads(@Nullable Direction direction);

    boolean useAmbientOcclusion();

    TriState ambientOcclusion();

    TextureAtlasSprite particleIcon();

    ChunkSectionLayer getRenderType(BlockState state);
}
