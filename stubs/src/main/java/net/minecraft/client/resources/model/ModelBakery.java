// Stand-in for Minecraft's ModelBakery: only the baking result the mods modify.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockModelPart;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.TriState;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class ModelBakery {
    private ModelBakery() {}

    /** The baked block-state models; the map is live and may be changed in place. */
    public record BakingResult(Map<BlockState, BlockStateModel> blockStateModels) {}

    /** Bakes every registered block's states: one part with no quads, its sprite named after the block. */
    public static void bakeBlocks(BakingResult result) {
        BuiltInRegistries.BLOCK.stream().forEach(block -> {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            BlockModelPart part = new Part(new TextureAtlasSprite(
                    Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath())));
            block.getStateDefinition().getPossibleStates()
                    .forEach(state -> result.blockStateModels().put(state, (random, output) -> output.add(part)));
        });
    }

    private record Part(TextureAtlasSprite particleIcon) implements BlockModelPart {
        @Override
        public List<BakedQuad> getQuads(@Nullable Direction direction) {
            return List.of();
        }

        @Override
        public boolean useAmbientOcclusion() {
            return true;
        }

        @Override
        public TriState ambientOcclusion() {
            return TriState.DEFAULT;
        }

        @Override
        public ChunkSectionLayer getRenderType(BlockState state) {
            return ChunkSectionLayer.SOLID;
        }
    }
}
