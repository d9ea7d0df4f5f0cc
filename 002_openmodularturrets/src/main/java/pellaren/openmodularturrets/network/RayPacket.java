package pellaren.openmodularturrets.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import pellaren.omlib.compat.network.NetworkCompat;

/**
 * S2C visual: draw a ray/beam from {@code from} to {@code to}, with a colour,
 * a duration and whether it is drawn as lightning.
 */
public record RayPacket(Vec3 from, Vec3 to, int argb, int duration, boolean lightning) {
    /** Max server distance from the origin to deliver a ray visual. */
    private static final double RANGE = 120.0;

    public static void write(final FriendlyByteBuf buf, final RayPacket packet) {
        writeVec(buf, packet.from);
        writeVec(buf, packet.to);
        // Fixed four-byte int rather than VarInt, since colours with the top alpha bit set are
        // negative and would take five bytes as a VarInt.
        buf.writeInt(packet.argb);
        buf.writeVarInt(packet.duration);
        buf.writeBoolean(packet.lightning);
    }

    public static RayPacket read(final FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so this reads in write's order: from, to,
        // colour, duration, lightning.
        return new RayPacket(readVec(buf), readVec(buf), buf.readInt(), buf.readVarInt(), buf.readBoolean());
    }

    private static void writeVec(final FriendlyByteBuf buf, final Vec3 vec) {
        buf.writeDouble(vec.x);
        buf.writeDouble(vec.y);
        buf.writeDouble(vec.z);
    }

    private static Vec3 readVec(final FriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    /** Sends the ray to every player near {@code packet.from} in {@code level}. */
    public static void send(final ServerLevel level, final RayPacket packet) {
        for (final ServerPlayer player : level.players()) {
            // Compared squared, so 120 blocks becomes 14400. Only the distance to the start point
            // counts; a player near the end but over 120 from the start receives nothing.
            if (player.position().distanceToSqr(packet.from) < RANGE * RANGE) {
                NetworkCompat.sendToPlayer(player, OMTPackets.RAY, packet);
            }
        }
    }
}
