/*
 * Launches a dedicated server where only the block and item registries open, and expects loading
 * to fail at common setup because the menu registration step never ran.
 */
package pellaren.omlib.platform.neoforge;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class OMLibMissingRegistryTest {

    @Test
    void loadingStopsAtCommonSetupWhenTheMenuRegistryNeverOpened() {
        // The menu registry is left out, so ModMenus.init, the library's one registration step, is
        // never run.
        IllegalStateException failure = assertThrows(IllegalStateException.class,
                () -> Launcher.launch(Dist.DEDICATED_SERVER, List.of(Registries.BLOCK, Registries.ITEM)));

        // The outer message names the phase and the mod, and its cause gives the reason.
        assertTrue(failure.getMessage().contains("FMLCommonSetupEvent for omlib")
                && failure.getCause().getMessage().contains("Registration steps never ran"), failure.getMessage());
    }
}
