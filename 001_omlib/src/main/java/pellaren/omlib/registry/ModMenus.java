package pellaren.omlib.registry;

import net.minecraft.world.inventory.MenuType;

import pellaren.omlib.OMLib;
import pellaren.omlib.compat.MenuCompat;
import pellaren.omlib.menu.CamoMenu;

/**
 * The library's menu types.
 */
public final class ModMenus {

    public static final MenuType<CamoMenu> CAMO = MenuCompat.register(OMLib.id("camo"), CamoMenu::client);

    private ModMenus() {
    }

    /** Loads this class, which registers its menu types; call it while menus register. */
    public static void init() {
    }
}
