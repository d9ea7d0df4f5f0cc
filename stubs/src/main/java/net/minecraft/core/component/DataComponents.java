// Stand-in for Minecraft's DataComponents: the item components the mods use.
package net.minecraft.core.component;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.CustomData;

/**
 * Only two components are defined here; Minecraft's DataComponents has many more.
 */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA =
            new DataComponentType<>("minecraft:custom_data", CompoundTag.CODEC.xmap(CustomData::of, CustomData::copyTag));
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA =
            new DataComponentType<>("minecraft:block_entity_data", CompoundTag.CODEC.xmap(CustomData::of, CustomData::copyTag));

    private DataComponents() {
    }
}
