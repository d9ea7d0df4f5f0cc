// Stand-in for Minecraft's NbtUtils: block states as {Name, Properties} compounds.
package net.minecraft.nbt;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        CompoundTag properties = new CompoundTag();
        for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) {
            properties.putString(e.getKey().getName(), valueName(e.getKey(), e.getValue()));
        }
        if (!properties.isEmpty()) tag.put("Properties", properties);
        return tag;
    }

    /** Air when the name is missing or unknown; unknown properties or values are skipped. */
    public static BlockState readBlockState(Registry<Block> blocks, CompoundTag tag) {
        Identifier id = Identifier.tryParse(tag.getStringOr("Name", ""));
        Block block = id == null ? null : blocks.getValue(id);
        if (block == null) return Blocks.AIR.defaultBlockState();
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompoundOrEmpty("Properties");
        for (String name : properties.keySet()) {
            Property<?> property = block.getStateDefinition().getProperty(name);
            if (property != null) state = withValue(state, property, properties.getStringOr(name, ""));
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        // An unreadable value leaves the state unchanged without logging; Minecraft logs a warning
        // in this case.
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }
}
