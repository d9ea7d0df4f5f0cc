// Stand-in for NeoForge's BlockCapability: keeps the block-entity providers and answers lookups.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    final Map<BlockEntityType<?>, ICapabilityProvider<? super BlockEntity, C, T>> providers = new HashMap<>();

    BlockCapability() {
    }

    /** What Level.getCapability answers: the provider registered for the block entity's type, or null. */
    public static <T, C> T query(BlockCapability<T, C> cap, Level level, BlockPos pos, BlockState state,
            BlockEntity be, C context) {
        ICapabilityProvider<? super BlockEntity, C, T> provider = be == null ? null : cap.providers.get(be.getType());
        return provider == null ? null : provider.getCapability(be, context);
    }
}
