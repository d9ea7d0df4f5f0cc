// Stand-in for Minecraft's Enchantments: keys into the data-driven enchantment registry.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> LOOTING =
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("looting"));

    private Enchantments() {
    }
}
