// Stand-in for NeoForge's ClientPacketDistributor: sends through the in-process loopback.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import standin.Loopback;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Loopback.toServer(payload);
    }
}
