/*
 * Declares the library's packet types as static fields whose initializers register each one with
 * NetworkCompat when the class loads; init has an empty body and exists only to trigger that load.
 * Seven types are client-to-server, each with a writer, a reader and a server handler, and
 * CONFIG_SYNC is server-to-client with no handler given here.
 */
package pellaren.omlib.network;

import pellaren.omlib.OMLib;
import pellaren.omlib.compat.network.NetworkCompat;
import pellaren.omlib.compat.network.PacketType;

/**
 * The library's packets, all under the {@code omlib} namespace.
 */
public final class OMLibPackets {

    /**
     * The three camo packets go to CamoPacketHandler, each to its own handle method.
     */
    public static final PacketType<CamoPackets.OpenMenu> OPEN_CAMO_MENU = NetworkCompat.registerC2S(
            OMLib.id("open_camo_menu"), CamoPackets.OpenMenu::write, CamoPackets.OpenMenu::read,
            CamoPacketHandler::handleOpenMenu);
    public static final PacketType<CamoPackets.Back> CAMO_BACK = NetworkCompat.registerC2S(
            OMLib.id("camo_back"), CamoPackets.Back::write, CamoPackets.Back::read, CamoPacketHandler::handleBack);
    public static final PacketType<CamoPackets.SetLight> CAMO_LIGHT = NetworkCompat.registerC2S(
            OMLib.id("camo_light"), CamoPackets.SetLight::write, CamoPackets.SetLight::read,
            CamoPacketHandler::handleSetLight);
    /**
     * The four trust-list packets go to TrustPacketHandler.
     */
    public static final PacketType<TrustPackets.Add> ADD_TRUSTED_PLAYER = NetworkCompat.registerC2S(
            OMLib.id("add_trusted_player"), TrustPackets.Add::write, TrustPackets.Add::read,
            TrustPacketHandler::handleAdd);
    public static final PacketType<TrustPackets.Remove> REMOVE_TRUSTED_PLAYER = NetworkCompat.registerC2S(
            OMLib.id("remove_trusted_player"), TrustPackets.Remove::write, TrustPackets.Remove::read,
            TrustPacketHandler::handleRemove);
    public static final PacketType<TrustPackets.ChangeAccess> CHANGE_ACCESS_LEVEL = NetworkCompat.registerC2S(
            OMLib.id("change_access_level"), TrustPackets.ChangeAccess::write, TrustPackets.ChangeAccess::read,
            TrustPacketHandler::handleChangeAccess);
    public static final PacketType<TrustPackets.Disown> DISOWN = NetworkCompat.registerC2S(
            OMLib.id("disown"), TrustPackets.Disown::write, TrustPackets.Disown::read,
            TrustPacketHandler::handleDisown);
    /**
     * ConfigSync checks canSend against this type before sending each mod's config JSON to a
     * joining player.
     */
    public static final PacketType<ConfigSyncPacket> CONFIG_SYNC = NetworkCompat.registerS2C(
            OMLib.id("config_sync"), ConfigSyncPacket::write, ConfigSyncPacket::read);

    /**
     * The launch test lists these eight types by hand and expects exactly them to register, so a
     * packet added here must be added there too.
     */
    private OMLibPackets() {
    }

    /** Loads this class, which records every packet above. */
    public static void init() {
    }
}
