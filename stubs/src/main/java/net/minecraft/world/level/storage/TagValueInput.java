// Stand-in for Minecraft's TagValueInput: reads from a CompoundTag.
package net.minecraft.world.level.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final HolderLookup.Provider lookup;
    private final CompoundTag input;

    private TagValueInput(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag input) {
        this.reporter = reporter;
        this.lookup = lookup;
        this.input = input;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag input) {
        return new TagValueInput(reporter, lookup, input);
    }

    private <T> Optional<T> report(DataResult<T> result) {
        result.errorMessage().ifPresent(reporter::report);
        return result.result();
    }

    @Override
    public <T> Optional<T> read(MapCodec<T> codec) {
        // Decodes with plain NbtOps, so codecs get no registry access; Minecraft's TagValueInput
        // decodes through ops built from the registry lookup, which this stub only hands back from
        // lookup().
        return report(codec.decode(Codec.asMap(NbtOps.INSTANCE.toTree(input))));
    }

    @Override
    public <T> List<T> listOrEmpty(String key, Codec<T> codec) {
        List<T> values = new ArrayList<>();
        for (Tag tag : input.getListOrEmpty(key)) report(codec.parse(NbtOps.INSTANCE, tag)).ifPresent(values::add);
        return values;
    }

    @Override
    public HolderLookup.Provider lookup() {
        return lookup;
    }
}
