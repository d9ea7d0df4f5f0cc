// Stand-in for Minecraft's ModelBakery: the baking result the mods modify, with block and special item models.
package net.minecraft.client.resources.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockModelPart;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.DataRegistries;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.TriState;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class ModelBakery {
    private ModelBakery() {}

    /**
     * The baked block-state models, and by item id the special renderers of the items whose model is drawn by
     * code; the maps are live and may be changed in place.
     */
    public record BakingResult(Map<BlockState, BlockStateModel> blockStateModels,
            Map<Identifier, SpecialModelRenderer<?>> itemStackModels) {}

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

    /**
     * Reads the item model definitions {@code assets/<namespace>/items/<path>.json} of item {@code <namespace>:<path>}
     * and bakes each {@code minecraft:special} one through the special model type it names; other kinds of item
     * model draw nothing here.
     */
    public static void bakeItems(BakingResult result,
            Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked>> types, EntityModelSet models) {
        for (Map.Entry<Identifier, JsonObject> file : DataRegistries.read("assets", "items")) {
            JsonObject model = file.getValue().getAsJsonObject("model");
            if (!model.get("type").getAsString().equals("minecraft:special")) continue;
            JsonObject special = model.getAsJsonObject("model");
            MapCodec<? extends SpecialModelRenderer.Unbaked> codec =
                    types.get(Identifier.tryParse(special.get("type").getAsString()));
            if (codec == null) throw new IllegalStateException("Unknown special model type in item model " + file.getKey());
            Map<String, Object> fields = new Gson().fromJson(special, new TypeToken<Map<String, Object>>() {}.getType());
            SpecialModelRenderer<?> renderer = codec.decode(fields).getOrThrow()
                    .bake(new SpecialModelRenderer.BakingContext(models));
            if (renderer != null) result.itemStackModels().put(file.getKey(), renderer);
        }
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
