// Stand-in for Jade's IServerDataProvider: writes the server data a tooltip is built from.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

public interface IServerDataProvider<T extends Accessor<?>> {
    void appendServerData(CompoundTag data, T accessor);

    Identifier getUid();
}
