// Stand-in for Minecraft's ModelBakery: only the baking result the mods modify.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public final class ModelBakery {
    private ModelBakery() {}

    /** The baked block-state models; the map is live and may be changed in place. */
    public record BakingResult(Map<BlockState, BlockStateModel> blockStateModels) {}
}
