package pellaren.omlib.blockentity;

import net.minecraft.core.Direction;
import net.minecraft.world.Container;

import pellaren.omlib.core.energy.EnergyAccess;
import pellaren.omlib.inventory.ItemAccess;

import org.jetbrains.annotations.Nullable;

/**
 * A block entity that other mods can move items and energy through.
 */
public interface TransferHost {

    /** The items exposed on {@code side}; never null. */
    ItemAccess getItemAccess(@Nullable Direction side);

    /** The energy exposed on {@code side}, or null for none. */
    @Nullable EnergyAccess getEnergyAccess(@Nullable Direction side);

    /** The container behind the item access. */
    default Container getInventory() {
        return getItemAccess(null).container();
    }
}
