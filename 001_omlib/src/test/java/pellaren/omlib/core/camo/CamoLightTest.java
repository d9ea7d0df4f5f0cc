/*
 * Checks that CamoLight clamps both light levels into the range 0 to 15.
 */
package pellaren.omlib.core.camo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CamoLightTest {

    @Test
    void clampsBothLevelsToZeroThroughFifteen() {
        assertEquals(new CamoLight(0, 15), new CamoLight(-3, 99));
        // Integer.MIN_VALUE clamps to 0 without overflow, while 7 passes through unchanged.
        assertEquals(new CamoLight(7, 0), new CamoLight(7, Integer.MIN_VALUE));
    }
}
