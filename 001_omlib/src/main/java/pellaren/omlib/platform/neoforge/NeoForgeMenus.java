/*
 * Implements block-bound menus on NeoForge: openBlockMenu writes the block position into the
 * menu's opening buffer, and the menu type from createBlockMenuType reads it back on the client
 * and passes it to the client factory. The two must stay in step, since the buffer carries that
 * one position, written once and read once.
 */
package pellaren.omlib.platform.neoforge;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;

import pellaren.omlib.compat.MenuCompat;
import pellaren.omlib.platform.Menus;

public final class NeoForgeMenus implements Menus {

    @Override
    public <T extends AbstractContainerMenu> MenuType<T> createBlockMenuType(MenuCompat.ClientFactory<T> factory) {
        // The opening buffer carries the block position that openBlockMenu writes.
        return IMenuTypeExtension.create((containerId, inventory, buf) ->
                factory.create(containerId, inventory, buf.readBlockPos()));
    }

    @Override
    public void openBlockMenu(ServerPlayer player, Component title, BlockPos pos, MenuCompat.ServerFactory factory) {
        // SimpleMenuProvider pairs the server factory with the title; the second argument writes
        // the extra data sent to the client with the open request.
        player.openMenu(new SimpleMenuProvider(factory::create, title), buf -> buf.writeBlockPos(pos));
    }
}
