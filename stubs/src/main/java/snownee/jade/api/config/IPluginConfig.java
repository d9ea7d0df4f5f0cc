// Stand-in for Jade's IPluginConfig: the plugin settings handed to components (none are read).
package snownee.jade.api.config;

public interface IPluginConfig {}
