// Stand-in for NeoForge's PayloadRegistrar: hands each payload's codec and handler to the loopback.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import standin.Loopback;

/** One process holds both sides, so the protocol version always matches and is not kept. */
public class PayloadRegistrar {
    /** The loopback runs every handler on the one game thread, so both threads mean the same here. */
    public PayloadRegistrar executesOn(HandlerThread thread) {
        return this;
    }

    /** Client and server share this registrar's table, so the peer never lacks a payload. */
    public PayloadRegistrar optional() {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Loopback.register(true, type, codec, handler);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Loopback.register(false, type, codec, handler);
        return this;
    }
}
