// Stand-in for Minecraft's ValueInput: where saved data is read back through codecs.
package net.minecraft.world.level.storage;

import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;

public interface ValueInput {
    <T> Optional<T> read(MapCodec<T> codec);

    /** The entries that decode; failing ones are reported and skipped. */
    <T> List<T> listOrEmpty(String key, Codec<T> codec);

    HolderLookup.Provider lookup();
}
