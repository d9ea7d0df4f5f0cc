// Stand-in for Minecraft's FuelValues: burn ticks per item, filled by whoever sets up the level.
package net.minecraft.world.level.block.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class FuelValues {
    private final Map<Item, Integer> values = new HashMap<>();

    public FuelValues add(ItemLike item, int ticks) {
        values.put(item.asItem(), ticks);
        return this;
    }

    public int burnDuration(ItemStack stack) {
        return values.getOrDefault(stack.getItem(), 0);
    }
}
