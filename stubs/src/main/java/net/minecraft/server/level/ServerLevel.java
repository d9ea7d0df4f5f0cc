// Stand-in for Minecraft's ServerLevel: the level a MinecraftServer runs, which sends block updates to players.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEventPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false, server.registryAccess());
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        return super.players().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public boolean isPositionEntityTicking(BlockPos pos) {
        return isLoaded(pos);
    }

    /** Sends every player the block's state, then the block entity's update packet if it makes one. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = getBlockEntity(pos);
        Packet<ClientGamePacketListener> packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
        for (ServerPlayer player : players()) {
            player.connection.send(new ClientboundBlockUpdatePacket(pos, getBlockState(pos)));
            if (packet != null) {
                player.connection.send(packet);
            }
        }
    }

    /** Runs the event at once (the game queues it to the tick's end) while the block is still there, and sends
     * players the events it handled. */
    @Override
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        BlockState state = getBlockState(pos);
        if (state.is(block) && state.triggerEvent(this, pos, id, param)) {
            for (ServerPlayer player : players()) {
                player.connection.send(new ClientboundBlockEventPacket(pos, block, id, param));
            }
        }
    }

    /** Particles are drawn by clients only; returns how many players would be sent them. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy,
            double dz, double speed) {
        return players().size();
    }
}
