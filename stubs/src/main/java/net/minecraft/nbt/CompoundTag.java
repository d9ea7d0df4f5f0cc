// Stand-in for Minecraft's CompoundTag: a string-keyed map of tags, with the Optional-returning getters.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of(tag -> DataResult.success(NbtOps.INSTANCE.toTree(tag)),
            t -> NbtOps.INSTANCE.fromTree(t) instanceof CompoundTag c ? DataResult.success(c) : DataResult.error(() -> "Not a compound: " + t));

    /**
     * Keys keep insertion order here; Minecraft's CompoundTag uses a hash map, so its key order is
     * unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) {
        // A null tag is stored here, unlike Minecraft's put, which rejects null with an exception.
        return tags.put(key, tag);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public void putInt(String key, int value) { put(key, new NumericTag(value)); }
    public void putLong(String key, long value) { put(key, new NumericTag(value)); }
    public void putFloat(String key, float value) { put(key, new NumericTag(value)); }
    public void putDouble(String key, double value) { put(key, new NumericTag(value)); }
    public void putBoolean(String key, boolean value) { put(key, new NumericTag((byte) (value ? 1 : 0))); }
    public void putString(String key, String value) { put(key, new StringTag(value)); }
    public void putIntArray(String key, int[] value) { put(key, new IntArrayTag(value)); }

    private Optional<Number> number(String key) {
        return get(key) instanceof NumericTag n ? Optional.of(n.value()) : Optional.empty();
    }

    public Optional<Integer> getInt(String key) { return number(key).map(Number::intValue); }
    public Optional<String> getString(String key) { return get(key) instanceof StringTag t ? Optional.of(t.value()) : Optional.empty(); }
    public Optional<int[]> getIntArray(String key) { return get(key) instanceof IntArrayTag t ? Optional.of(t.getAsIntArray()) : Optional.empty(); }
    public Optional<CompoundTag> getCompound(String key) { return get(key) instanceof CompoundTag t ? Optional.of(t) : Optional.empty(); }
    public Optional<ListTag> getList(String key) { return get(key) instanceof ListTag t ? Optional.of(t) : Optional.empty(); }

    public int getIntOr(String key, int def) { return getInt(key).orElse(def); }
    public long getLongOr(String key, long def) { return number(key).map(Number::longValue).orElse(def); }
    public float getFloatOr(String key, float def) { return number(key).map(Number::floatValue).orElse(def); }
    public double getDoubleOr(String key, double def) { return number(key).map(Number::doubleValue).orElse(def); }
    public boolean getBooleanOr(String key, boolean def) { return number(key).map(n -> n.byteValue() != 0).orElse(def); }
    public String getStringOr(String key, String def) { return getString(key).orElse(def); }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }
    public ListTag getListOrEmpty(String key) { return getList(key).orElseGet(ListTag::new); }

    /** Copies the other tag's entries in; compounds present on both sides are merged recursively. */
    public CompoundTag merge(CompoundTag other) {
        for (String key : other.keySet()) {
            Tag value = other.get(key);
            if (value instanceof CompoundTag c && get(key) instanceof CompoundTag mine) {
                mine.merge(c);
            } else {
                put(key, value.copy());
            }
        }
        return this;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Prints as a Java map, {key=value}, not as Minecraft's SNBT text.
        return tags.toString();
    }
}
