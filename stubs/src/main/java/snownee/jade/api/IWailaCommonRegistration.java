// Stand-in for Jade's common registration: records the server data providers and runs them as Jade's server does.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;

public class IWailaCommonRegistration {
    private record Entry(IServerDataProvider<BlockAccessor> provider, Class<?> target) {}

    private final List<Entry> providers = new ArrayList<>();

    /** The target is a block entity or block class. */
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<?> target) {
        providers.add(new Entry(provider, target));
    }

    /** The server data for a looked-at block: every provider whose target matches, in registration order. */
    public CompoundTag serverData(BlockAccessor accessor) {
        CompoundTag data = new CompoundTag();
        for (Entry entry : providers) {
            if (entry.target().isInstance(accessor.getBlockEntity()) || entry.target().isInstance(accessor.getBlock())) {
                entry.provider().appendServerData(data, accessor);
            }
        }
        return data;
    }
}
