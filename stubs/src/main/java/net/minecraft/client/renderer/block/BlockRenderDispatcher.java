// Stand-in for Minecraft's BlockRenderDispatcher: looks models up in the baked table.
package net.minecraft.client.renderer.block;

import java.util.Map;

import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /** What a state without a baked model draws: no parts. */
    private static final BlockStateModel MISSING = (random, output) -> {};

    private final Map<BlockState, BlockStateModel> models;

    public BlockRenderDispatcher(Map<BlockState, BlockStateModel> models) {
        this.models = models;
    }

    public BlockStateModel getBlockModel(BlockState state) {
        return models.getOrDefault(state, MISSING);
    }
}
