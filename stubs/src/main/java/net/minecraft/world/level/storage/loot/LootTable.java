// Stand-in for Minecraft's LootTable: pools of item entries, read from a loot table's data file.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class LootTable {
    private final List<Pool> pools;

    private record Pool(int rolls, List<Identifier> items) {
    }

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    /** Reads {@code pools}, each with a whole number of {@code rolls} and {@code entries} naming items. */
    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        for (JsonElement pool : json.getAsJsonArray("pools")) {
            List<Identifier> items = new ArrayList<>();
            for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                items.add(Identifier.tryParse(entry.getAsJsonObject().get("name").getAsString()));
            }
            pools.add(new Pool(pool.getAsJsonObject().get("rolls").getAsInt(), items));
        }
        return new LootTable(pools);
    }

    /** Each roll of each pool drops one of its entries' items, picked at random. */
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        for (Pool pool : pools) {
            for (int i = 0; i < pool.rolls() && !pool.items().isEmpty(); i++) {
                Identifier item = pool.items().get((int) (random.nextFloat() * pool.items().size()));
                drops.add(new ItemStack(BuiltInRegistries.ITEM.getValue(item)));
            }
        }
        return drops;
    }
}
