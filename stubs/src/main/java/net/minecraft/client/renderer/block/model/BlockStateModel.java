// Stand-in for Minecraft's BlockStateModel (with NeoForge's level-aware forms).
package net.minecraft.client.renderer.block.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BlockStateModel {
    void collectParts(RandomSource random, List<BlockModelPart> output);

    default void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random,
            List<BlockModelPart> output) {
        collectParts(random, output);
    }

    default List<BlockModelPart> collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state,
            RandomSource random) {
        List<BlockModelPart> parts = new ArrayList<>();
        collectParts(level, pos, state, random, parts);
        return parts;
    }
}
