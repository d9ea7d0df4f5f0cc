// Stand-in for Minecraft's RegistryAccess: a fixed set of registries, backed by the built-in ones.
package net.minecraft.core;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new ImmutableRegistryAccess(List.of());

    final class ImmutableRegistryAccess implements RegistryAccess {
        private final List<? extends Registry<?>> registries;

        public ImmutableRegistryAccess(List<? extends Registry<?>> registries) {
            this.registries = List.copyOf(registries);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            // Unlike Minecraft, which looks only among the registries it was given, this stub
            // falls back to the built-in ones, then DataRegistries.
            Registry<?> found = BuiltInRegistries.registry(key);
            for (Registry<?> registry : registries) {
                if (registry.key().equals(key)) found = registry;
            }
            if (found == null) found = DataRegistries.registry(key);
            if (found == null) throw new IllegalStateException("Missing registry: " + key);
            return (Registry<T>) found;
        }
    }
}
