/*
 * Registers an addon mod with one turret that fires its own pebble item. The constructor adds a
 * listener that registers the pebble item when the item registry event fires. The Plugin registers
 * the turret and its ammo, fails on purpose when the fail property is set, and keeps the registrar
 * it was given so tests can call it again after loading.
 */
package pellaren.openmodularturrets.api;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.RegisterEvent;

import pellaren.openmodularturrets.api.weapon.EffectWeapon;
import pellaren.openmodularturrets.core.settings.TurretStats;
import pellaren.openmodularturrets.core.turret.AmmoType;
import pellaren.openmodularturrets.core.turret.TurretType;

/** An addon mod on the test class path: one turret firing its own pebble item. Every launch loads it. */
@Mod("testaddon")
public final class TestAddon {
    /** Set to make the plugin throw. */
    public static final String FAIL = "testaddon.fail";
    public static final AmmoType AMMO = new AmmoType("testaddon", "pebble");
    public static final TurretType TURRET = new TurretType("testaddon", "pebble_turret", 1, AMMO, false);
    public static final TurretStats STATS = new TurretStats(3, 0.0, 50, 10, 20, 0.0, 2);
    /**
     * Both are static so tests can reach them. pebble stays null until the item listener runs.
     */
    public static Item pebble;
    public static TurretRegistrar registrar;

    public TestAddon(IEventBus modBus) {
        modBus.addListener((RegisterEvent event) -> {
            // RegisterEvent fires for each registry, so everything but items is ignored.
            if (!event.getRegistryKey().equals(Registries.ITEM)) return;
            Identifier id = Identifier.fromNamespaceAndPath("testaddon", "pebble");
            pebble = Registry.register(BuiltInRegistries.ITEM, id,
                    new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
        });
    }

    @OMTPlugin.Register
    public static final class Plugin implements OMTPlugin {
        @Override
        public void registerTurrets(TurretRegistrar registrar) {
            // Boolean.getBoolean reads a system property, true only if it equals "true" ignoring
            // case. It throws before the registrar is stored or anything is registered.
            if (Boolean.getBoolean(FAIL)) throw new IllegalStateException("jammed");
            TestAddon.registrar = registrar;
            SoundEvent launch = SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("testaddon", "launch"));
            // The turret's weapon sets its target on fire for 2 seconds.
            registrar.registerTurret(TurretDefinition.builder(TURRET,
                    new EffectWeapon(launch, (level, turret, base, target) -> target.igniteForSeconds(2)), STATS).build());
            // The supplier reads pebble only when called, so the ammo refers to whatever the item
            // listener stored.
            registrar.registerAmmo(AmmoDefinition.ofItem(AMMO, () -> pebble));
        }
    }
}
