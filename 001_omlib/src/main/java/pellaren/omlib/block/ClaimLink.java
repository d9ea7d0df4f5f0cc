package pellaren.omlib.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block that belongs to the owned host at {@link #ownerPos}, such as a part mounted on it.
 */
public interface ClaimLink {

    /** The position of the host this block belongs to. */
    BlockPos ownerPos(BlockState state, BlockPos pos);

    /** Whether a claim spreads through this block to its neighbours. */
    boolean connectsClaims();
}
