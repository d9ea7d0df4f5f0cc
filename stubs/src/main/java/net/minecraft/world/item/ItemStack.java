// Stand-in for Minecraft's ItemStack: item, count, components and enchantments; CODEC saves id, count, components.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.FuelValues;

public final class ItemStack {
    /**
     * Reading accepts only custom data and block entity data and fails on any other key. The
     * game's codec reads every registered component type, and also keys that mark a component as
     * removed.
     */
    private static final List<DataComponentType<?>> COMPONENT_TYPES =
            List.of(DataComponents.CUSTOM_DATA, DataComponents.BLOCK_ENTITY_DATA);
    private static final Codec<Map<DataComponentType<?>, Object>> COMPONENTS_CODEC = Codec.of(ItemStack::writeComponents,
            t -> t instanceof Map<?, ?> ? readComponents(Codec.asMap(t)) : DataResult.error(() -> "Not a map: " + t));
    public static final MapCodec<ItemStack> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            COMPONENTS_CODEC.optionalFieldOf("components", Map.of()).forGetter(s -> s.components)
    ).apply(i, ItemStack::new));
    /** Refuses empty stacks and counts over 99 both ways, as the game's stack codec does. */
    public static final Codec<ItemStack> CODEC = Codec.of(
            s -> s.isEmpty() || s.getCount() > 99 ? DataResult.error(() -> "Bad stack " + s) : MAP_CODEC.codec().write(s),
            t -> MAP_CODEC.codec().read(t).flatMap(s -> s.isEmpty() ? DataResult.error(() -> "Empty stack") : DataResult.success(s)));
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;
    /**
     * Enchantments are kept apart from the components here, so the codecs neither save nor load
     * them; in the game they are a component and are saved with the stack.
     */
    private final Map<Holder<Enchantment>, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, Map.of());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components);
    }

    private static DataResult<Object> writeComponents(Map<DataComponentType<?>, Object> components) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (var entry : components.entrySet()) {
            @SuppressWarnings("unchecked") Codec<Object> codec = (Codec<Object>) entry.getKey().codec();
            DataResult<Object> written = codec.write(entry.getValue());
            if (!written.isSuccess()) {
                return written;
            }
            out.put(entry.getKey().toString(), written.getOrThrow());
        }
        return DataResult.success(out);
    }

    private static DataResult<Map<DataComponentType<?>, Object>> readComponents(Map<String, Object> in) {
        Map<DataComponentType<?>, Object> out = new LinkedHashMap<>();
        for (var entry : in.entrySet()) {
            var type = COMPONENT_TYPES.stream().filter(t -> t.toString().equals(entry.getKey())).findFirst();
            if (type.isEmpty()) {
                return DataResult.error(() -> "Unknown component " + entry.getKey());
            }
            DataResult<?> read = type.get().codec().read(entry.getValue());
            if (!read.isSuccess()) {
                return DataResult.error(() -> "Bad component " + entry.getKey());
            }
            out.put(type.get(), read.getOrThrow());
        }
        return DataResult.success(out);
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    public ItemStack split(int amount) {
        ItemStack taken = copyWithCount(Math.min(amount, getCount()));
        shrink(taken.getCount());
        return taken;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count, components);
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    public int getMaxStackSize() {
        // The game reads a stack's own max stack size component first, so one stack can differ
        // from its item; here it is always the item's default.
        return getItem().getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty()
                || a.components.equals(b.components) && a.enchantments.equals(b.enchantments));
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, Objects.requireNonNull(value));
    }

    public void remove(DataComponentType<?> type) {
        components.remove(type);
    }

    /** Sets the level of the enchantment; 0 or less removes it. */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        if (level > 0) {
            enchantments.put(enchantment, level);
        } else {
            enchantments.remove(enchantment);
        }
    }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public boolean isEnchanted() {
        return !enchantments.isEmpty();
    }

    public int getBurnTime(RecipeType<?> recipeType, FuelValues fuelValues) {
        return fuelValues.burnDuration(this);
    }

    public ItemStack getCraftingRemainder() {
        return getItem().getCraftingRemainder();
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
