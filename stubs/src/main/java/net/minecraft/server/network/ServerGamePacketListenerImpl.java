// Stand-in for Minecraft's ServerGamePacketListenerImpl: a server player's connection, over the in-process loopback.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import standin.Loopback;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        Loopback.send(player, packet);
    }

    /** Whether the client registered this payload. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return Loopback.hasChannel(type);
    }
}
