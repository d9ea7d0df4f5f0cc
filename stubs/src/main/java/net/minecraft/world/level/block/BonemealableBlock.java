// Stand-in for Minecraft's BonemealableBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public interface BonemealableBlock {
    /**
     * Minecraft's interface also declares isBonemealSuccess and performBonemeal.
     */
    boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state);
}
