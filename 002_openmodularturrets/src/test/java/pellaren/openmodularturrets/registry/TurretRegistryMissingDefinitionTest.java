/*
 * Checks that TurretRegistry.load throws, naming the type's id, when a plugin adds a turret type
 * to TurretTypes without registering a definition, and that this happens before the types freeze.
 */
package pellaren.openmodularturrets.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import pellaren.openmodularturrets.core.turret.TurretType;
import pellaren.openmodularturrets.core.turret.TurretTypes;

class TurretRegistryMissingDefinitionTest {

    @Test
    void aTypeWithoutADefinitionStopsTheLoadBeforeTheFreeze() {
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> TurretRegistry.load(List.of(
                new TurretRegistry.Plugin("alpha", registrar -> TurretTypes.register(new TurretType("alpha", "ghost", 1, null, false))))));
        assertEquals("Turret type alpha:ghost was registered without a turret definition", e.getMessage());
        // The freeze comes only after every type has a definition, so the failed load leaves the
        // types open.
        assertFalse(TurretTypes.isFrozen());
    }
}
