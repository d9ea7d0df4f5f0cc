// Stand-in for Minecraft's BlockAndTintGetter: adds the model data of block entities.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.model.data.ModelData;

public interface BlockAndTintGetter extends BlockGetter {
    default ModelData getModelData(BlockPos pos) {
        BlockEntity blockEntity = getBlockEntity(pos);
        return blockEntity == null ? ModelData.EMPTY : blockEntity.getModelData();
    }
}
