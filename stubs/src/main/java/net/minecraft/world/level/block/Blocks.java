// Stand-in for Minecraft's Blocks: air, what an empty position of a level holds.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    /** Named minecraft:air, but not put in the block registry, so it never meets a frozen one. */
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().noOcclusion()
            .setId(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("air")))) {
        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return Shapes.empty();
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            return RenderShape.INVISIBLE;
        }
    };

    private Blocks() {
    }
}
