// Stand-in for Minecraft's NbtOps: converts tags to and from the codec tree.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag fromTree(Object tree) {
        if (tree instanceof String s) return new StringTag(s);
        if (tree instanceof Number n) return new NumericTag(n);
        if (tree instanceof int[] ints) return new IntArrayTag(ints.clone());
        if (tree instanceof List<?> list) {
            ListTag tag = new ListTag();
            for (Object o : list) tag.add(fromTree(o));
            return tag;
        }
        if (tree instanceof Map<?, ?> map) {
            CompoundTag tag = new CompoundTag();
            map.forEach((k, v) -> tag.put((String) k, fromTree(v)));
            return tag;
        }
        // Booleans and byte or long arrays also end here, because this stub has no tag types for
        // them, unlike Minecraft's NBT, which stores booleans as bytes and has byte-array and
        // long-array tags.
        throw new IllegalArgumentException("Not a tree value: " + tree);
    }

    @Override
    public Object toTree(Tag tag) {
        if (tag instanceof CompoundTag c) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : c.keySet()) map.put(key, toTree(c.get(key)));
            return map;
        }
        if (tag instanceof ListTag l) return l.stream().map(this::toTree).toList();
        if (tag instanceof NumericTag n) return n.value();
        if (tag instanceof StringTag s) return s.value();
        if (tag instanceof IntArrayTag a) return a.getAsIntArray().clone();
        throw new IllegalArgumentException("Unknown tag: " + tag);
    }
}
