// Stand-in for NeoForge's ItemCapability: keeps the per-item providers and answers lookups.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.transfer.access.ItemAccess;

public final class ItemCapability<T, C> {
    final Map<Item, ICapabilityProvider<ItemAccess, C, T>> providers = new HashMap<>();

    ItemCapability() {
    }

    public T query(ItemAccess access, C context) {
        ICapabilityProvider<ItemAccess, C, T> provider = access.getResource().isEmpty()
                ? null : providers.get(access.getResource().getItem());
        return provider == null ? null : provider.getCapability(access, context);
    }
}
