// Stand-in for NeoForge's HandlerThread: only what the mods use.
package net.neoforged.neoforge.network.registration;

public enum HandlerThread {
    MAIN
}
