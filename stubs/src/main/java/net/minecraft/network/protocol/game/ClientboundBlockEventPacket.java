// Stand-in for Minecraft's ClientboundBlockEventPacket: a block event the server handled, replayed on the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.Block;

/**
 * Writes the event id and parameter as varints, where Minecraft's packet sends each as one
 * unsigned byte.
 */
public record ClientboundBlockEventPacket(BlockPos pos, Block block, int id, int param)
        implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundBlockEventPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeBlockPos(packet.pos).writeVarInt(Block.getId(packet.block.defaultBlockState()))
                    .writeVarInt(packet.id).writeVarInt(packet.param),
            buf -> new ClientboundBlockEventPacket(buf.readBlockPos(), Block.stateById(buf.readVarInt()).getBlock(),
                    buf.readVarInt(), buf.readVarInt()));
}
