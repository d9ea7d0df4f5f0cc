// Stand-in for Minecraft's WallBlock: a wall post (connections to neighbours are not modelled).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WallBlock extends Block {
    private static final VoxelShape POST = box(4, 0, 4, 12, 16, 12);

    public WallBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Also used for collision, so it is 16 high; Minecraft's wall collision reaches 24.
        return POST;
    }
}
