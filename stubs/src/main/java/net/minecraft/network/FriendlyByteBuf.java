// Stand-in for Minecraft's FriendlyByteBuf: typed reads and writes over a netty buffer.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Minecraft's FriendlyByteBuf extends ByteBuf, but this one only wraps it, so only the typed reads
 * and writes shown here are available.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int value) { source.writeByte(value); return this; }
    public byte readByte() { return source.readByte(); }
    public FriendlyByteBuf writeInt(int value) { source.writeInt(value); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeDouble(double value) { source.writeDouble(value); return this; }
    public double readDouble() { return source.readDouble(); }

    public FriendlyByteBuf writeVarInt(int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) source.writeByte(value & 0x7F | 0x80);
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        // Throws IllegalStateException here; Minecraft's string encoding throws netty's
        // EncoderException, and reading throws DecoderException.
        if (value.length() > maxLength) throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        if (length > maxLength * 3) throw new IllegalStateException("Encoded string longer than allowed (" + length + " > " + maxLength * 3 + ")");
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) throw new IllegalStateException("String longer than allowed (" + value.length() + " > " + maxLength + ")");
        return value;
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits()).writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        // Written as three ints (12 bytes) here; Minecraft packs a block position into a single
        // long.
        source.writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ());
        return this;
    }

    public BlockPos readBlockPos() {
        return new BlockPos(source.readInt(), source.readInt(), source.readInt());
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        writeTag(tag);
        return this;
    }

    /**
     * No read-size limit is applied here, and writeNbt(null) fails with a NullPointerException;
     * Minecraft caps the size it will read and writes a null tag as an end tag.
     */
    public CompoundTag readNbt() {
        return (CompoundTag) readTag();
    }

    /** One kind byte, then the content: C compound, L list, T string, A int array, b s i l f d numbers. */
    private void writeTag(Tag tag) {
        if (tag instanceof CompoundTag c) {
            writeVarInt('C').writeVarInt(c.size());
            for (String key : c.keySet()) writeUtf(key, Short.MAX_VALUE).writeTag(c.get(key));
        } else if (tag instanceof ListTag l) {
            writeVarInt('L').writeVarInt(l.size());
            l.forEach(this::writeTag);
        } else if (tag instanceof StringTag s) {
            writeVarInt('T').writeUtf(s.value(), Short.MAX_VALUE);
        } else if (tag instanceof IntArrayTag a) {
            writeVarInt('A').writeVarInt(a.getAsIntArray().length);
            for (int i : a.getAsIntArray()) source.writeInt(i);
        } else {
            Number n = ((NumericTag) tag).value();
            if (n instanceof Byte) writeVarInt('b').writeByte(n.byteValue());
            else if (n instanceof Short) writeVarInt('s').source.writeShort(n.shortValue());
            else if (n instanceof Integer) writeVarInt('i').writeInt(n.intValue());
            else if (n instanceof Long) writeVarInt('l').source.writeLong(n.longValue());
            else if (n instanceof Float) writeVarInt('f').source.writeFloat(n.floatValue());
            else writeVarInt('d').writeDouble(n.doubleValue());
        }
    }

    private Tag readTag() {
        int kind = readVarInt();
        return switch (kind) {
            case 'C' -> {
                CompoundTag tag = new CompoundTag();
                for (int i = readVarInt(); i > 0; i--) tag.put(readUtf(Short.MAX_VALUE), readTag());
                yield tag;
            }
            case 'L' -> {
                ListTag tag = new ListTag();
                for (int i = readVarInt(); i > 0; i--) tag.add(readTag());
                yield tag;
            }
            case 'A' -> {
                int[] ints = new int[readVarInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = source.readInt();
                yield new IntArrayTag(ints);
            }
            case 'T' -> new StringTag(readUtf(Short.MAX_VALUE));
            case 'b' -> new NumericTag(source.readByte());
            case 's' -> new NumericTag(source.readShort());
            case 'i' -> new NumericTag(source.readInt());
            case 'l' -> new NumericTag(source.readLong());
            case 'f' -> new NumericTag(source.readFloat());
            case 'd' -> new NumericTag(source.readDouble());
            default -> throw new IllegalStateException("Unknown tag kind " + kind);
        };
    }
}
