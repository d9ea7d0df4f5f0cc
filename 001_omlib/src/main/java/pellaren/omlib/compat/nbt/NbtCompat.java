package pellaren.omlib.compat.nbt;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * NBT reads with defaults. Compounds and lists come back live, so writes into them land in the tag.
 */
public final class NbtCompat {

    private NbtCompat() {
    }

    /** The compound under {@code key}, or a new empty one. */
    public static CompoundTag getCompound(CompoundTag tag, String key) {
        return tag.getCompoundOrEmpty(key);
    }

    public static CompoundTag getCompound(ListTag list, int index) {
        return list.getCompoundOrEmpty(index);
    }

    /** The list under {@code key}, or a new empty one. */
    public static ListTag getCompoundList(CompoundTag tag, String key) {
        return tag.getListOrEmpty(key);
    }

    /** Stored as four ints, most significant first; null when absent or malformed. */
    public static @Nullable UUID getUuid(CompoundTag tag, String key) {
        Optional<int[]> ints = tag.getIntArray(key);
        if (ints.isEmpty() || ints.get().length != 4) {
            return null;
        }
        int[] i = ints.get();
        return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
    }

    public static void putUuid(CompoundTag tag, String key, UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        tag.putIntArray(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public static String getString(CompoundTag tag, String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    /** Any numeric tag counts, so a slot saved as a byte reads as an int. */
    public static int getInt(CompoundTag tag, String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    public static long getLong(CompoundTag tag, String key, long fallback) {
        return tag.getLongOr(key, fallback);
    }

    public static float getFloat(CompoundTag tag, String key, float fallback) {
        return tag.getFloatOr(key, fallback);
    }

    public static double getDouble(CompoundTag tag, String key, double fallback) {
        return tag.getDoubleOr(key, fallback);
    }

    public static boolean getBoolean(CompoundTag tag, String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    public static boolean hasCompound(CompoundTag tag, String key) {
        return tag.get(key) instanceof CompoundTag;
    }

    public static boolean hasList(CompoundTag tag, String key) {
        return tag.get(key) instanceof ListTag;
    }

    public static boolean hasNumber(CompoundTag tag, String key) {
        return tag.get(key) instanceof NumericTag;
    }

    public static boolean hasString(CompoundTag tag, String key) {
        return tag.get(key) instanceof StringTag;
    }

    /** The block state written by NbtUtils.writeBlockState; air when its block is unknown. */
    public static BlockState readBlockState(CompoundTag tag) {
        return NbtUtils.readBlockState(BuiltInRegistries.BLOCK, tag);
    }
}
