package pellaren.omlib.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

import pellaren.omlib.compat.VersionCompat;
import pellaren.omlib.compat.network.NetworkCompat;

/**
 * Sends each registered mod config, as JSON, to players who join a server, and applies what
 * arrives on the client until it disconnects.
 */
public final class ConfigSync {

    private record Source(Supplier<String> json, Consumer<String> apply) {
    }

    private static final Map<String, Source> SOURCES = new ConcurrentHashMap<>();
    /** The client's own config of each mod that the server replaced, put back on disconnect. */
    private static final Map<String, String> LOCAL = new ConcurrentHashMap<>();

    private ConfigSync() {
    }

    /** Registers a mod's config: {@code json} writes the live values, {@code apply} replaces them. */
    public static void register(String modId, Supplier<String> json, Consumer<String> apply) {
        SOURCES.put(modId, new Source(json, apply));
    }

    public static void onPlayerJoin(ServerPlayer player) {
        // The host of a single-player world already shares the server's config.
        if (VersionCompat.isSingleplayerOwner(player) || !NetworkCompat.canSend(player, OMLibPackets.CONFIG_SYNC)) {
            return;
        }
        SOURCES.forEach((modId, source) ->
                NetworkCompat.sendToPlayer(player, OMLibPackets.CONFIG_SYNC, new ConfigSyncPacket(modId, source.json().get())));
    }

    /** Client side: applies the server's config of one mod. */
    public static void receive(ConfigSyncPacket packet) {
        Source source = SOURCES.get(packet.modId());
        if (source == null) {
            return;
        }
        LOCAL.putIfAbsent(packet.modId(), source.json().get());
        source.apply().accept(packet.json());
    }

    /** Client side: puts back the client's own config of every mod the server replaced. */
    public static void reset() {
        LOCAL.forEach((modId, json) -> SOURCES.get(modId).apply().accept(json));
        LOCAL.clear();
    }
}
