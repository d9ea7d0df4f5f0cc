// Stand-in for Minecraft's RecipeType: only what the mods use.
package net.minecraft.world.item.crafting;

public interface RecipeType<T> {
    RecipeType<?> SMELTING = new RecipeType<>() {
    };
}
