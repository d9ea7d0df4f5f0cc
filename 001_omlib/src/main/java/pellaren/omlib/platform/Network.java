/*
 * Loader-side packet plumbing: registerC2S ties a type to a server handler, registerS2C records an
 * outgoing type, and sendToPlayer delivers one packet.
 */
package pellaren.omlib.platform;

import net.minecraft.server.level.ServerPlayer;

import pellaren.omlib.compat.network.NetworkCompat;
import pellaren.omlib.compat.network.PacketType;

/**
 * Packet registration and server-side sending.
 */
public interface Network {

    <T> void registerC2S(PacketType<T> type, NetworkCompat.ServerHandler<T> handler);

    <T> void registerS2C(PacketType<T> type);

    /**
     * ConfigSync asks this before sending, so a client without the channel is skipped.
     */
    boolean canSend(ServerPlayer player, PacketType<?> type);

    <T> void sendToPlayer(ServerPlayer player, PacketType<T> type, T packet);
}
