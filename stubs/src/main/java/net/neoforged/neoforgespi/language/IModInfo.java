// Stand-in for NeoForge SPI's IModInfo: only what the mods use.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();
}
