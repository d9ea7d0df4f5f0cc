// Stand-in for Minecraft's RegistryOps: the stand-in codecs look nothing up in registries, so it only wraps the ops.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;

    private RegistryOps(DynamicOps<T> delegate) {
        this.delegate = delegate;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        return new RegistryOps<>(delegate);
    }

    @Override
    public T fromTree(Object tree) {
        return delegate.fromTree(tree);
    }

    @Override
    public Object toTree(T value) {
        return delegate.toTree(value);
    }
}
