// Stand-in for Minecraft's ItemStackWithSlot: a stack with its slot, saved as a signed byte.
package net.minecraft.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;

public record ItemStackWithSlot(int slot, ItemStack stack) {
    private static final Codec<Integer> SLOT = Codec.of(slot -> DataResult.success((byte) (int) slot),
            t -> t instanceof Number n ? DataResult.success(n.byteValue() & 255) : DataResult.error(() -> "Not a slot: " + t));

    public static final Codec<ItemStackWithSlot> CODEC = RecordCodecBuilder.create(i -> i.group(
            SLOT.fieldOf("Slot").forGetter(ItemStackWithSlot::slot),
            ItemStack.MAP_CODEC.forGetter(ItemStackWithSlot::stack)
    ).apply(i, ItemStackWithSlot::new));
}
