package pellaren.omlib.platform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import pellaren.omlib.core.energy.EnergyStore;

/**
 * Energy exchange with other mods' items and blocks.
 */
public interface Energy {

    boolean isBattery(ItemStack stack);

    /** Moves up to {@code maxAmount} from the battery in {@code slot} into {@code target}; returns what moved. */
    long dischargeItem(Container container, int slot, EnergyStore target, long maxAmount);

    /** Pushes up to {@code maxAmount} from {@code source} into the block at {@code pos}; returns what moved. */
    long pushToBlock(Level level, BlockPos pos, Direction side, EnergyStore source, long maxAmount);
}
