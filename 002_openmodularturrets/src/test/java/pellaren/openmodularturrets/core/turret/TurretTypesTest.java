/*
 * Checks the turret type registry. It covers the built-in types in a fixed order, lookup by full
 * id, appending an add-on type, rejecting a duplicate id, and refusing any registration once
 * frozen. It also checks that ammo types compare by id.
 */
package pellaren.openmodularturrets.core.turret;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class TurretTypesTest {

    @Test
    void builtInsComeFirstAndAddOnsJoinUntilFrozen() {
        List<TurretType> all = TurretTypes.all();
        // There are fourteen built-ins, with disposable at index 0 and railgun at 13, and add-ons
        // are appended after them.
        assertEquals(14, all.size());
        assertSame(TurretType.DISPOSABLE_TURRET, all.get(0));
        assertSame(TurretType.RAILGUN_TURRET, all.get(13));
        assertTrue(all.stream().allMatch(TurretType::isBuiltIn));
        assertEquals("openmodularturrets:melee_turret", TurretType.MELEE_TURRET.getId());
        assertSame(TurretType.MELEE_TURRET, TurretType.byId("openmodularturrets:melee_turret").orElseThrow());
        // Lookup needs the namespaced id, so the bare path "melee_turret" finds nothing.
        assertTrue(TurretTypes.byId("melee_turret").isEmpty());

        TurretType addOn = new TurretType("addon", "laser_turret", 2, new AmmoType("addon", "cell"), true);
        assertFalse(addOn.isBuiltIn());
        TurretTypes.register(addOn);
        assertSame(addOn, TurretType.values().get(14));
        assertSame(addOn, TurretTypes.byId("addon:laser_turret").orElseThrow());
        // The duplicate shares only its id with the first add-on, yet registering it still throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> TurretTypes.register(new TurretType("addon", "laser_turret", 1, null, false)));
        TurretTypes.freeze();
        assertThrows(IllegalStateException.class,
                () -> TurretTypes.register(new TurretType("addon", "other", 1, null, false)));
        // The refused registration leaves the count at 15: the fourteen built-ins plus the one
        // add-on.
        assertEquals(15, TurretTypes.all().size());
    }

    @Test
    void ammoIsKnownByItsId() {
        // Equal namespace and path give equal values and equal hash codes, so a freshly built
        // AmmoType matches the constant.
        assertEquals(AmmoType.BOLT, new AmmoType("openmodularturrets", "bolt"));
        assertEquals(AmmoType.BOLT.hashCode(), new AmmoType("openmodularturrets", "bolt").hashCode());
        assertEquals(AmmoType.BOLT, TurretType.CROSSBOW_TURRET.getAmmo().orElseThrow());
        assertTrue(TurretType.LASER_TURRET.getAmmo().isEmpty());
    }
}
