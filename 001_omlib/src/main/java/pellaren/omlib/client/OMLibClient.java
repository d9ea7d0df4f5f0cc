package pellaren.omlib.client;

import pellaren.omlib.client.compat.ClientNetworkCompat;
import pellaren.omlib.client.screen.CamoScreen;
import pellaren.omlib.network.ConfigSync;
import pellaren.omlib.network.OMLibPackets;
import pellaren.omlib.registry.ModMenus;

/**
 * OMLib's client hooks. The wand tooltip is not added here: the turret mod hands it on, and
 * adding it twice would show its lines twice.
 */
public final class OMLibClient {

    private OMLibClient() {
    }

    /** Registers the client handler for config sync; without one the packet is dropped. */
    public static void init() {
        ClientNetworkCompat.registerHandler(OMLibPackets.CONFIG_SYNC, ConfigSync::receive);
    }

    public static void registerScreens(ScreenRegistrar registrar) {
        registrar.register(ModMenus.CAMO, CamoScreen::new);
    }

    /** Drops the values the last server synced, so the local config applies again. */
    public static void onDisconnect() {
        ConfigSync.reset();
    }
}
