// Stand-in for NeoForge's ItemAccess: the item in a stack or a handler slot, for item capabilities.
package net.neoforged.neoforge.transfer.access;

import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Each getResource call rereads the stack or slot. Unlike NeoForge's ItemAccess, this stub has no
 * amount, insert or extract.
 */
public final class ItemAccess {
    private final Supplier<ItemResource> resource;

    private ItemAccess(Supplier<ItemResource> resource) {
        this.resource = resource;
    }

    public static ItemAccess forStack(ItemStack stack) {
        return new ItemAccess(() -> ItemResource.of(stack));
    }

    public static ItemAccess forHandlerIndex(ResourceHandler<ItemResource> handler, int index) {
        return new ItemAccess(() -> handler.getResource(index));
    }

    public ItemResource getResource() {
        return resource.get();
    }

    public <T> T getCapability(ItemCapability<T, ItemAccess> capability) {
        return capability.query(this, this);
    }
}
