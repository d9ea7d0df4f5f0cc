/*
 * Collects the keys of both mods' en_us.json files into one set. It then builds every translation
 * key the code derives from registry ids and enum values, and fails with a list of each derived
 * key that neither file has. A key may live in either file.
 */
package pellaren.openmodularturrets.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.world.damagesource.DamageType;

import org.junit.jupiter.api.Test;

import pellaren.omlib.core.security.AccessLevel;
import pellaren.openmodularturrets.core.base.MachineMode;
import pellaren.openmodularturrets.core.base.TurretPlacement;
import pellaren.openmodularturrets.core.card.MemoryCardData;
import pellaren.openmodularturrets.core.turret.TurretType;
import pellaren.openmodularturrets.item.AmmoItem;
import standin.Game;

/** Every key built from an id or an enum has an English text in one of the two lang files. */
class TranslationsTest {
    private static final List<String> MODS = List.of("omlib", "openmodularturrets");

    @Test
    void everyKeyBuiltFromAnIdIsTranslated() throws IOException {
        // Damage types are a data-driven registry, so they are read from a running level's
        // registry access instead of BuiltInRegistries.
        Registry<DamageType> damage = Game.start().serverLevel().registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE);
        Set<String> keys = new HashSet<>();
        for (String mod : MODS) {
            // try-with-resources closes each stream. A missing lang file makes getResourceAsStream
            // return null, and the reader constructor then throws.
            try (Reader in = new InputStreamReader(TranslationsTest.class.getResourceAsStream(
                    "/assets/" + mod + "/lang/en_us.json"), StandardCharsets.UTF_8)) {
                keys.addAll(JsonParser.parseReader(in).getAsJsonObject().keySet());
            }
        }
        // The stand-in's creative tab keeps no title, so the tab's key is named here.
        List<String> wanted = new ArrayList<>(List.of("itemGroup.openmodularturrets"));
        BuiltInRegistries.ITEM.stream().filter(i -> ours(BuiltInRegistries.ITEM, i)).forEach(i -> wanted.add(i.getDescriptionId()));
        BuiltInRegistries.BLOCK.stream().filter(b -> ours(BuiltInRegistries.BLOCK, b)).forEach(b -> wanted.add(b.getDescriptionId()));
        // Entity keys are built from the id as entity.<namespace>.<path>, not taken from a
        // description id.
        BuiltInRegistries.ENTITY_TYPE.keySet().stream().filter(id -> MODS.contains(id.getNamespace()))
                .forEach(id -> wanted.add("entity." + id.getNamespace() + "." + id.getPath()));
        damage.stream().filter(type -> ours(damage, type)).forEach(type -> {
            wanted.add("death.attack." + type.msgId());
            // Each damage type needs a plain death message and a .player variant.
            wanted.add("death.attack." + type.msgId() + ".player");
        });
        for (MachineMode mode : MachineMode.values()) wanted.add(mode.getTranslationKey());
        for (AccessLevel level : AccessLevel.values()) wanted.add("gui.omlib.access_level." + level.getSerializedName());
        for (var source : MemoryCardData.Source.values()) {
            // Locale.ROOT keeps the lowercased key the same whatever the default locale is.
            wanted.add("tooltip.openmodularturrets.memory_card.source." + source.name().toLowerCase(Locale.ROOT));
        }
        for (var result : TurretPlacement.Result.values()) {
            // Only results whose allowed() is false need a message key.
            if (!result.allowed()) wanted.add("message.openmodularturrets.placement." + result.name().toLowerCase(Locale.ROOT));
        }
        for (TurretType type : TurretType.values()) {
            // Only built-in types need keys here, since add-on types carry other namespaces.
            if (!type.isBuiltIn()) continue;
            wanted.add("tooltip.openmodularturrets.turret." + type.getPath() + ".description");
            type.getAmmo().flatMap(TurretRegistry::ammo).ifPresent(ammo ->
                    wanted.add(((TranslatableContents) ammo.displayName().get().getContents()).getKey()));
        }
        ModItems.ALL.stream().filter(i -> i instanceof AmmoItem).map(i -> ((AmmoItem) i).getAmmoType())
                .forEach(ammo -> wanted.add("tooltip." + ammo.getNamespace() + ".ammo." + ammo.getPath()));
        // distinct lists each missing key once, and comparing with an empty list shows all of them
        // in one failure message.
        assertEquals(List.of(), wanted.stream().filter(key -> !keys.contains(key)).distinct().toList());
    }

    private static <T> boolean ours(Registry<T> registry, T value) {
        // Matches by the namespace of the value's registry id.
        return MODS.contains(registry.getKey(value).getNamespace());
    }
}
