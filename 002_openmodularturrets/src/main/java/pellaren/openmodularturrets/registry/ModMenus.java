package pellaren.openmodularturrets.registry;

import net.minecraft.world.inventory.MenuType;

import pellaren.omlib.compat.MenuCompat;
import pellaren.openmodularturrets.OMT;
import pellaren.openmodularturrets.menu.GeneratorMenu;
import pellaren.openmodularturrets.menu.TurretBaseMenu;

/**
 * The turret mod's menu types.
 */
public final class ModMenus {

    public static final MenuType<TurretBaseMenu> TURRET_BASE = MenuCompat.register(OMT.id("turret_base"), TurretBaseMenu::client);
    public static final MenuType<GeneratorMenu> GENERATOR = MenuCompat.register(OMT.id("generator"), GeneratorMenu::client);

    private ModMenus() {
    }

    /** Loads this class, which registers its menu types; call it while menus register. */
    public static void init() {
    }
}
