// Stand-in for Minecraft's Enchantment: only what the mods use.
package net.minecraft.world.item.enchantment;

public record Enchantment(int maxLevel) {
    public int getMaxLevel() {
        return maxLevel;
    }
}
