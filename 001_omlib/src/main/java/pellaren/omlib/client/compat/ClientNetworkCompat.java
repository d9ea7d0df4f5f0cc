package pellaren.omlib.client.compat;

import java.util.function.Consumer;

import pellaren.omlib.client.platform.ClientPlatform;
import pellaren.omlib.compat.network.PacketType;

/** Client half of {@code NetworkCompat}: sends to the server and handles server packets. */
public final class ClientNetworkCompat {

    private ClientNetworkCompat() {
    }

    /** Client-&gt;server send; {@code type} must be the instance the packet was registered with. */
    public static <T> void sendToServer(PacketType<T> type, T packet) {
        ClientPlatform.network().sendToServer(type, packet);
    }

    /** Sets the client handler of a server-&gt;client packet; a later call replaces it. */
    public static <T> void registerHandler(PacketType<T> type, Consumer<T> handler) {
        ClientPlatform.network().registerHandler(type, handler);
    }
}
