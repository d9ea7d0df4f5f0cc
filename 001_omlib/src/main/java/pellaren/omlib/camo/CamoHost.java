package pellaren.omlib.camo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import pellaren.omlib.core.camo.CamoLight;

import org.jetbrains.annotations.Nullable;

/**
 * A block entity that can wear another block's look, and perhaps its light.
 */
public interface CamoHost {

    BlockPos getBlockPos();

    boolean isRemoved();

    @Nullable BlockState getCamo();

    void setCamo(@Nullable BlockState camo);

    DisguiseRules disguiseRules();

    boolean isCamoEnabled();

    boolean supportsLight();

    CamoLight getLight();

    void setLight(CamoLight light);

    boolean canSeeThroughCamo(Player player);

    boolean canSetCamo(Player player);

    boolean canChangeLight(Player player);

    /** Whether the camo menu has a menu to go back to. */
    default boolean hasParentMenu() {
        return false;
    }

    /** Opens the menu the camo menu was reached from. */
    default void openParentMenu(ServerPlayer player) {
    }
}
