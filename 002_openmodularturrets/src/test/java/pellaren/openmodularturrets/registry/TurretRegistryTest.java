/*
 * Runs one TurretRegistry.load with two plugins to check the registration rules. They forbid
 * reading OMTApi.turrets() mid-load, duplicate turret or ammo ids across plugins or against
 * built-ins, and plugin types in the openmodularturrets namespace. A second load never runs its
 * plugin. Afterwards, add-on types follow the built-ins in registration order and the types are
 * frozen.
 */
package pellaren.openmodularturrets.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import pellaren.openmodularturrets.api.AmmoDefinition;
import pellaren.openmodularturrets.api.OMTApi;
import pellaren.openmodularturrets.api.TurretDefinition;
import pellaren.openmodularturrets.api.weapon.EffectWeapon;
import pellaren.openmodularturrets.core.settings.TurretStats;
import pellaren.openmodularturrets.core.turret.AmmoType;
import pellaren.openmodularturrets.core.turret.TurretType;
import pellaren.openmodularturrets.core.turret.TurretTypes;

class TurretRegistryTest {
    /**
     * One fixed set of stats shared by every test turret, so addonDefaultStats can be compared by
     * equality.
     */
    private static final TurretStats STATS = new TurretStats(1, 0.0, 10, 8, 20, 0.0, 1);

    private static TurretDefinition turret(TurretType type) {
        // Builds a definition whose weapon plays alpha:shot and discards its target.
        return TurretDefinition.builder(type, new EffectWeapon(SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath("alpha", "shot")), (level, turret, base, target) -> target.discard()), STATS).build();
    }

    private static void refused(String message, Executable registration) {
        // Any RuntimeException passes, but its message must match exactly.
        assertEquals(message, assertThrows(RuntimeException.class, registration).getMessage());
    }

    @Test
    void pluginsRegisterAfterTheBuiltInsUnderTheirOwnRulesUntilTheFreeze() {
        TurretType gun = new TurretType("alpha", "gun", 1, null, false);
        TurretType cannon = new TurretType("elsewhere", "cannon", 2, null, false);
        TurretRegistry.load(List.of(new TurretRegistry.Plugin("alpha", registrar -> {
            // Reading the turret list while plugins are still registering is refused.
            refused("Turrets are still being registered", OMTApi::turrets);
            registrar.registerTurret(turret(gun));
            refused("alpha registered turret alpha:gun twice", () -> registrar.registerTurret(turret(gun)));
            // Plugin alpha registers a type outside its own namespace without being refused.
            registrar.registerTurret(turret(cannon));
        }), new TurretRegistry.Plugin("beta", registrar -> {
            refused("beta registered turret alpha:gun twice",
                    () -> registrar.registerTurret(turret(new TurretType("alpha", "gun", 1, null, false))));
            refused("beta registered turret openmodularturrets:laser_turret twice",
                    () -> registrar.registerTurret(turret(TurretType.LASER_TURRET)));
            refused("beta may not register turrets in the openmodularturrets namespace: openmodularturrets:fake",
                    () -> registrar.registerTurret(turret(new TurretType("openmodularturrets", "fake", 1, null, false))));
            refused("beta registered ammo openmodularturrets:bullet twice", () -> registrar.registerAmmo(
                    AmmoDefinition.ofItem(AmmoType.BULLET, () -> Items.COBBLESTONE)));
            // A new ammo id is accepted, and cobblestone is later recognised as that ammo.
            registrar.registerAmmo(AmmoDefinition.ofItem(new AmmoType("beta", "stone"), () -> Items.COBBLESTONE));
        })));
        // A second load does nothing, since this plugin's body would call fail if it ran.
        TurretRegistry.load(List.of(new TurretRegistry.Plugin("late", registrar -> fail("loaded twice"))));

        assertTrue(TurretTypes.isFrozen());
        List<TurretType> types = TurretTypes.all();
        assertEquals(List.of(TurretType.DISPOSABLE_TURRET, gun, cannon),
                List.of(types.get(0), types.get(14), types.get(15)));
        assertEquals(types, OMTApi.turrets().stream().map(TurretDefinition::type).toList());
        // Only the add-on types appear in the default-stats map; built-ins do not.
        assertEquals(Map.of(gun, STATS, cannon, STATS), TurretRegistry.addonDefaultStats());
        assertTrue(TurretRegistry.isAmmo(new ItemStack(Items.COBBLESTONE), new AmmoType("beta", "stone")));
    }
}
