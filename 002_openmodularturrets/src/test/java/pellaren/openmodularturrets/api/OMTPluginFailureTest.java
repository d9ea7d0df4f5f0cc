/*
 * Sets the addon's fail property so its plugin throws, then checks that launching the client fails
 * with an exception chain.
 */
package pellaren.openmodularturrets.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class OMTPluginFailureTest {

    @Test
    void aThrowingPluginStopsTheLoadNamingItsMod() {
        System.setProperty(TestAddon.FAIL, "true");
        // The chain has three layers. The outer message names the mod class being constructed, the
        // cause names the addon, and the root cause is the plugin's own "jammed".
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> Launcher.launch(Dist.CLIENT));
        assertTrue(e.getMessage().startsWith("Loading failed at constructing "
                + "pellaren.openmodularturrets.platform.neoforge.OMTNeoForge"), e.getMessage());
        assertEquals("Mod testaddon failed to register its turrets", e.getCause().getMessage());
        assertEquals("jammed", e.getCause().getCause().getMessage());
    }
}
