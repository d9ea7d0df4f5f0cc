// Stand-in for Minecraft's TagValueOutput: writes into a CompoundTag.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    private final CompoundTag output;

    private TagValueOutput(ProblemReporter reporter, CompoundTag output) {
        this.reporter = reporter;
        this.output = output;
    }

    /** The registries only matter to codecs that look them up; this stand-in's codecs do not. */
    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
        return new TagValueOutput(reporter, new CompoundTag());
    }

    public static TagValueOutput createWithoutContext(ProblemReporter reporter) {
        return new TagValueOutput(reporter, new CompoundTag());
    }

    @Override
    public <T> void store(MapCodec<T> codec, T value) {
        codec.encode(value, new LinkedHashMap<>()).result().ifPresentOrElse(
                map -> map.forEach((k, v) -> output.put(k, NbtOps.INSTANCE.fromTree(v))),
                () -> reporter.report("Failed to store " + value));
    }

    @Override
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        output.put(key, list);
        return value -> codec.write(value).result().ifPresentOrElse(t -> list.add(NbtOps.INSTANCE.fromTree(t)),
                () -> reporter.report("Failed to store an entry of " + key));
    }

    public CompoundTag buildResult() {
        return output;
    }
}
