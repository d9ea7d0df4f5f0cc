package pellaren.omlib.client;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Platform-free menu screen registration sink. NeoForge forwards to
 * {@code RegisterMenuScreensEvent::register}.
 */
@FunctionalInterface
public interface ScreenRegistrar {

    <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> type,
            MenuScreens.ScreenConstructor<M, U> factory);
}
