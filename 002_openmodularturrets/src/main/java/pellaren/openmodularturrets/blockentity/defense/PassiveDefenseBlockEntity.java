package pellaren.openmodularturrets.blockentity.defense;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import pellaren.omlib.blockentity.OwnedBlockEntity;
import pellaren.openmodularturrets.registry.ModBlockEntities;
import pellaren.openmodularturrets.security.OMTOwnershipSettings;

/**
 * The owner record of a hardened block, wall or fence, under OMT's ownership settings.
 */
public class PassiveDefenseBlockEntity extends OwnedBlockEntity {

    public PassiveDefenseBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.OWNED, pos, state, OMTOwnershipSettings.INSTANCE);
    }
}
