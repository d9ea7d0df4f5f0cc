// Stand-in for Jade's IComponentProvider: adds tooltip lines on the client.
package snownee.jade.api;

import net.minecraft.resources.Identifier;

import snownee.jade.api.config.IPluginConfig;

public interface IComponentProvider<T extends Accessor<?>> {
    void appendTooltip(ITooltip tooltip, T accessor, IPluginConfig config);

    Identifier getUid();
}
