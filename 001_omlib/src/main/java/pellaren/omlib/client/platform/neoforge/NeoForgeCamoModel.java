package pellaren.omlib.client.platform.neoforge;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockModelPart;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.util.TriState;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.DelegateBlockStateModel;

import pellaren.omlib.client.camo.CamoModels;
import pellaren.omlib.compat.CompatBlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * The NeoForge camouflage model: blocks pick their appearance through the
 * model data {@code RENDER_DATA} property, so every camouflage block
 * disguises through this one model.
 *
 * <p>With a camo set, the camo block's model parts are drawn (using the camo's
 * render layer), plus, when the block marks an overlay tint index, the quads
 * of its own model on that tint layer.
 */
public final class NeoForgeCamoModel extends DelegateBlockStateModel {

    public NeoForgeCamoModel(BlockStateModel delegate) {
        super(delegate);
    }

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state,
            RandomSource random, List<BlockModelPart> output) {
        // A missing property or a value of another type both count as no camo.
        BlockState camo = level.getModelData(pos).get(CompatBlockEntity.RENDER_DATA) instanceof BlockState found ? found : null;
        if (camo == null) {
            // No camouflage chosen yet: draw the block's own model.
            super.collectParts(level, pos, state, random, output);
            return;
        }

        BlockStateModel model = Minecraft.getInstance().getBlockRenderer().getBlockModel(camo);
        // Collected with the camo state so its own model variants apply, at the host's level and
        // position.
        for (BlockModelPart part : model.collectParts(level, pos, camo, random)) {
            // Wrapped so the render layer comes from the camo rather than the host block.
            output.add(new DisguisePart(part, camo));
        }

        // The overlay index comes from the host block, not from the camo.
        int tintIndex = CamoModels.overlayTintIndex(state);
        if (tintIndex < 0) return;
        // Only the quads of the block's own model on the marked tint layer
        // are drawn over the disguise.
        for (BlockModelPart part : delegate.collectParts(level, pos, state, random)) {
            output.add(new OverlayPart(part, tintIndex));
        }
    }

    /**
     * The color a camouflaged block renders at: the color of its chosen
     * camouflage. Falls back to white (no tint) when no camouflage is set.
     */
    public static int color(BlockState state, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos, int tintIndex) {
        if (level != null && pos != null && level.getModelData(pos).get(CompatBlockEntity.RENDER_DATA) instanceof BlockState camo) {
            return Minecraft.getInstance().getBlockColors().getColor(camo, level, pos, tintIndex);
        }
        // -1 sets every color bit, which is opaque white and leaves the texture untinted.
        return -1;
    }

    private record DisguisePart(BlockModelPart part, BlockState camo) implements BlockModelPart {

        @Override
        public List<BakedQuad> getQuads(@Nullable Direction direction) {
            return part.getQuads(direction);
        }

        @Override
        public boolean useAmbientOcclusion() {
            return part.useAmbientOcclusion();
        }

        @Override
        public TriState ambientOcclusion() {
            return part.ambientOcclusion();
        }

        @Override
        public TextureAtlasSprite particleIcon() {
            return part.particleIcon();
        }

        @Override
        public ChunkSectionLayer getRenderType(BlockState state) {
            // Ignores the host state it is given. A translucent or cutout camo therefore renders
            // on its own layer.
            return part.getRenderType(camo);
        }
    }

    private record OverlayPart(BlockModelPart part, int tintIndex) implements BlockModelPart {

        @Override
        public List<BakedQuad> getQuads(@Nullable Direction direction) {
            // Builds a fresh list per call. Quads on any other tint index, including untinted
            // ones, are dropped. If no quad matches, the list is empty.
            List<BakedQuad> overlay = new ArrayList<>();
            for (BakedQuad quad : part.getQuads(direction)) {
                if (quad.tintIndex() == tintIndex) overlay.add(quad);
            }
            return overlay;
        }

        @Override
        public boolean useAmbientOcclusion() {
            return part.useAmbientOcclusion();
        }

        @Override
        public TriState ambientOcclusion() {
            return part.ambientOcclusion();
        }

        @Override
        public TextureAtlasSprite particleIcon() {
            return part.particleIcon();
        }

        @Override
        public ChunkSectionLayer getRenderType(BlockState state) {
            // The overlay keeps the host block's layer, not the camo's.
            return part.getRenderType(state);
        }
    }
}
