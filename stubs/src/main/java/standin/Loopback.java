// Stand-in for the connection between the integrated server and its one client, in one process.
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEventPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Every packet either way is written to bytes and read back before the receiving side handles it. Payloads use the
 * codecs and handlers registered through PayloadRegistrar; on the server the context's player is the sending
 * ServerPlayer, on the client the local player. Only the {@link #connect connected} player has a client.
 */
public final class Loopback {
    private record Channel<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<Identifier, Channel<?>> TO_CLIENT = new LinkedHashMap<>();
    private static final Map<Identifier, Channel<?>> TO_SERVER = new LinkedHashMap<>();
    private static ServerPlayer connected;

    private Loopback() {
    }

    public static <T extends CustomPacketPayload> void register(boolean toClient, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Map<Identifier, Channel<?>> channels = toClient ? TO_CLIENT : TO_SERVER;
        if (channels.putIfAbsent(type.id(), new Channel<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
    }

    /** The payload ids registered in a namespace, both ways, in registration order. */
    public static List<Identifier> payloads(String namespace) {
        return java.util.stream.Stream.concat(TO_CLIENT.keySet().stream(), TO_SERVER.keySet().stream())
                .filter(id -> id.getNamespace().equals(namespace)).distinct().toList();
    }

    /** Whether the client takes this payload. */
    public static boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return TO_CLIENT.containsKey(type.id());
    }

    /** Makes {@code player} the client's player on the server; call before the server places the player. */
    public static void connect(ServerPlayer player) {
        connected = player;
    }

    /** Disconnects the client, posting its logging-out event. */
    public static void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        connected = null;
    }

    public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        if (player == connected) deliver(TO_CLIENT, payload, player, () -> Minecraft.getInstance().player);
    }

    public static void toServer(CustomPacketPayload payload) {
        if (connected == null) throw new IllegalStateException("No server connection");
        ServerPlayer sender = connected;
        deliver(TO_SERVER, payload, sender, () -> sender);
    }

    /**
     * What a ServerPlayer's connection sends: a block's state is set in the client's level (creating its block entity)
     * without telling its neighbours, which the server did; block-entity data and block events reach the client's block
     * entity at the same place; other vanilla packets (sounds) only make noise, which the stand-in leaves out.
     */
    public static void send(ServerPlayer player, Packet<?> packet) {
        if (player != connected) return;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access(player));
        if (packet instanceof ClientboundBlockUpdatePacket sent) {
            ClientboundBlockUpdatePacket.STREAM_CODEC.encode(buf, sent);
            ClientboundBlockUpdatePacket update = ClientboundBlockUpdatePacket.STREAM_CODEC.decode(buf);
            Minecraft.getInstance().level.setBlock(update.getPos(), update.getBlockState(), Block.UPDATE_IMMEDIATE);
        }
        if (packet instanceof ClientboundBlockEventPacket sent) {
            ClientboundBlockEventPacket.STREAM_CODEC.encode(buf, sent);
            ClientboundBlockEventPacket event = ClientboundBlockEventPacket.STREAM_CODEC.decode(buf);
            Minecraft.getInstance().level.blockEvent(event.pos(), event.block(), event.id(), event.param());
        }
        if (!(packet instanceof ClientboundBlockEntityDataPacket sent)) return;
        ClientboundBlockEntityDataPacket.STREAM_CODEC.encode(buf, sent);
        ClientboundBlockEntityDataPacket data = ClientboundBlockEntityDataPacket.STREAM_CODEC.decode(buf);
        BlockEntity be = Minecraft.getInstance().level.getBlockEntity(data.getPos());
        if (be != null) {
            be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, access(player), data.getTag()));
        }
    }

    /** The client builds its side of a menu the server opened, from the bytes written on opening, and shows it. */
    public static void openMenu(ServerPlayer player, AbstractContainerMenu menu, Component title, byte[] extraData) {
        if (player != connected) return;
        AbstractContainerMenu clientMenu = menu.getType().create(menu.containerId,
                Minecraft.getInstance().player.getInventory(),
                new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(extraData), access(player)));
        MenuScreens.create(menu.getType(), clientMenu, title);
    }

    /** A menu data packet: the value travels as a short and reaches the client's menu if it is the one still open. */
    public static void setData(ServerPlayer player, int containerId, int index, int value) {
        AbstractContainerMenu menu = player == connected ? Minecraft.getInstance().player.containerMenu : null;
        if (menu != null && menu.containerId == containerId) menu.setData(index, (short) value);
    }

    /** A slot packet: the stack, whatever its count, is set in that slot of the client's menu if it is the one still open. */
    public static void setSlot(ServerPlayer player, int containerId, int index, ItemStack stack) {
        AbstractContainerMenu menu = player == connected ? Minecraft.getInstance().player.containerMenu : null;
        if (menu != null && menu.containerId == containerId) menu.slots.get(index).set(stack);
    }

    private static RegistryAccess access(ServerPlayer player) {
        return player.level().registryAccess();
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Map<Identifier, Channel<?>> channels, CustomPacketPayload payload,
            ServerPlayer player, IPayloadContext context) {
        Channel<T> channel = (Channel<T>) channels.get(payload.type().id());
        if (channel == null) throw new IllegalStateException("Payload " + payload.type().id() + " has no handler on that side");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access(player));
        channel.codec().encode(buf, (T) payload);
        T received = channel.codec().decode(buf);
        channel.handler().handle(received, context);
    }
}
