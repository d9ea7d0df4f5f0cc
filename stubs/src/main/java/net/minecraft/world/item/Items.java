// Stand-in for Minecraft's Items: the vanilla items the mods name, registered under minecraft ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item COBBLESTONE = register("cobblestone", new Item.Properties());
    public static final Item IRON_SWORD = register("iron_sword", new Item.Properties().stacksTo(1));
    public static final Item POTATO = register("potato", new Item.Properties());
    public static final Item POISONOUS_POTATO = register("poisonous_potato", new Item.Properties());
    public static final Item REDSTONE = register("redstone", new Item.Properties());
    public static final Item REDSTONE_BLOCK = register("redstone_block", new Item.Properties());

    private Items() {
    }

    /** Loading this class registers the items above. */
    static void bootstrap() {
    }

    private static Item register(String name, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        // Every item here is a plain Item; in Minecraft, cobblestone and redstone block are block
        // items that place their blocks.
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(properties.setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
