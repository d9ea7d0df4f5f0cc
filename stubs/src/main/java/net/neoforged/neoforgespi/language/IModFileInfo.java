// Stand-in for NeoForge SPI's IModFileInfo: only what the mods use.
package net.neoforged.neoforgespi.language;

import java.util.List;

public interface IModFileInfo {
    List<IModInfo> getMods();
}
