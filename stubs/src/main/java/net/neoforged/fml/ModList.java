// Stand-in for FML's ModList: the loaded mods and their scan data, set by the launcher.
package net.neoforged.fml;

import java.util.List;

import net.neoforged.neoforgespi.language.ModFileScanData;

public final class ModList {
    private static ModList instance;

    private final List<ModFileScanData> scanData;

    private ModList(List<ModFileScanData> scanData) {
        this.scanData = scanData;
    }

    /** Called by the loader once the mod files are scanned. */
    public static void set(List<ModFileScanData> scanData) {
        instance = new ModList(List.copyOf(scanData));
    }

    public static ModList get() {
        return instance;
    }

    public List<ModFileScanData> getAllScanData() {
        return scanData;
    }
}
