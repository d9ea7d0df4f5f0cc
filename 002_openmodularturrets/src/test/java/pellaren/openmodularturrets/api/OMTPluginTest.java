/*
 * Launches the client with the test addon on the class path and checks that its plugin's turret
 * and ammo reach each public lookup. These are the registries, OMTApi, the config and the ammo
 * rules. It ends by calling the registrar the plugin kept, which must now refuse with a "too late"
 * message naming the addon and id.
 */
package pellaren.openmodularturrets.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import pellaren.openmodularturrets.config.OMTConfig;
import pellaren.openmodularturrets.inventory.AmmoRules;
import standin.Launcher;

class OMTPluginTest {

    @Test
    void anAddonsPluginAddsATurretAndItsAmmoThatTheApiReports() {
        // registered() groups ids by mod namespace and then by "blocks" or "items". The addon gets
        // one block and two items, the turret's and the pebble's.
        Map<String, List<Identifier>> addon = Launcher.launch(Dist.CLIENT).registered().get("testaddon");
        Identifier turretId = Identifier.fromNamespaceAndPath("testaddon", "pebble_turret");
        assertEquals(List.of(turretId), addon.get("blocks"));
        assertEquals(List.of(turretId, Identifier.fromNamespaceAndPath("testaddon", "pebble")), addon.get("items"));

        TurretDefinition turret = OMTApi.turret(TestAddon.TURRET).orElseThrow();
        assertEquals(TestAddon.STATS, turret.defaultStats());
        // The addon's turret is the 15th entry, index 14, in the order OMTApi.turrets() iterates.
        assertEquals(15, OMTApi.turrets().size());
        assertSame(turret, List.copyOf(OMTApi.turrets()).get(14));
        // The block and item that OMTApi reports must be the very objects registered under the
        // turret's id.
        assertSame(BuiltInRegistries.BLOCK.getValue(turretId), OMTApi.block(TestAddon.TURRET));
        assertSame(BuiltInRegistries.ITEM.getValue(turretId), OMTApi.item(TestAddon.TURRET));
        // The config holds an entry for the addon turret whose stats equal the plugin's defaults.
        assertEquals(TestAddon.STATS, OMTConfig.get().turrets.get(TestAddon.TURRET).toStats());

        AmmoDefinition ammo = OMTApi.ammo(TestAddon.AMMO).orElseThrow();
        // The ammo matches the pebble but not another item, and the general ammo check accepts
        // pebbles.
        assertTrue(ammo.matches(new ItemStack(TestAddon.pebble)) && !ammo.matches(new ItemStack(Items.COBBLESTONE)));
        assertTrue(AmmoRules.isValidAmmo(new ItemStack(TestAddon.pebble)));

        // A registrar the plugin kept is closed once loading is done.
        assertEquals("testaddon registered turret testaddon:pebble_turret too late", assertThrows(
                IllegalStateException.class, () -> TestAddon.registrar.registerTurret(turret)).getMessage());
        assertEquals("testaddon registered ammo testaddon:pebble too late", assertThrows(
                IllegalStateException.class, () -> TestAddon.registrar.registerAmmo(ammo)).getMessage());
    }
}
