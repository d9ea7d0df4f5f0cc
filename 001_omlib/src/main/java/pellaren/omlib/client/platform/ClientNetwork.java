package pellaren.omlib.client.platform;

import java.util.function.Consumer;

import pellaren.omlib.compat.network.PacketType;

/** Client side of the platform network: handlers for server packets, and sending to the server. */
public interface ClientNetwork {

    <T> void registerHandler(PacketType<T> type, Consumer<T> handler);

    <T> void sendToServer(PacketType<T> type, T payload);
}
