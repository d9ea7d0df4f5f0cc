// Stand-in for the game's loading of data-driven registries (damage types, enchantments, loot tables, tags) from the data files.
package net.minecraft.core;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Reads {@code data/<namespace>/<registry>/<path>.json} and {@code data/<namespace>/tags/<registry>/<path>.json}
 * from every class-path root, once per registry, into a frozen registry with its tags bound. Other readers of
 * the game's data and asset files share {@link #read}.
 */
public final class DataRegistries {
    private static final Map<ResourceKey<?>, Function<JsonObject, ?>> DECODERS = Map.of(Registries.DAMAGE_TYPE,
            json -> new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()),
            Registries.ENCHANTMENT, json -> new Enchantment(json.get("max_level").getAsInt()),
            Registries.LOOT_TABLE, LootTable::fromJson);
    private static final Map<ResourceKey<?>, Registry<?>> LOADED = new HashMap<>();

    private DataRegistries() {
    }

    /** The data-driven registry for the key, or null when the key names none. */
    static synchronized Registry<?> registry(ResourceKey<?> key) {
        Function<JsonObject, ?> decoder = DECODERS.get(key);
        if (decoder == null) return null;
        Registry<?> registry = LOADED.get(key);
        if (registry == null) {
            registry = load(key, decoder);
            LOADED.put(key, registry);
        }
        return registry;
    }

    @SuppressWarnings("unchecked")
    private static Registry<?> load(ResourceKey<?> key, Function<JsonObject, ?> decoder) {
        ResourceKey<Registry<Object>> registryKey = (ResourceKey<Registry<Object>>) key;
        MappedRegistry<Object> registry = new MappedRegistry<>(registryKey);
        String folder = key.location().getPath();
        read("data", folder).forEach(file -> registry.register(ResourceKey.create(registryKey, file.getKey()),
                decoder.apply(file.getValue())));
        // A tag named in several places holds the values of all of them.
        Map<Identifier, List<String>> tags = new LinkedHashMap<>();
        for (Map.Entry<Identifier, JsonObject> file : read("data", "tags/" + folder)) {
            for (JsonElement value : file.getValue().getAsJsonArray("values")) {
                tags.computeIfAbsent(file.getKey(), ignored -> new ArrayList<>()).add(value.getAsString());
            }
        }
        tags.forEach((id, values) -> registry.bindTag(TagKey.create(registryKey, id), values.stream()
                .map(value -> registry.getOrThrow(ResourceKey.create(registryKey, Identifier.tryParse(value))).value())
                .toList()));
        return registry.freeze();
    }

    /**
     * Every {@code <top>/<namespace>/<folder>/<path>.json} of every class-path root, jars too, as the id
     * {@code <namespace>:<path>} and the file's JSON; {@code top} is {@code data} or {@code assets}.
     */
    public static List<Map.Entry<Identifier, JsonObject>> read(String top, String folder) {
        List<Map.Entry<Identifier, JsonObject>> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(DataRegistries.class.getClassLoader().getResources(top))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                        // Already open; Path.of finds it.
                    }
                }
                Path root = Path.of(uri);
                List<Path> files;
                try (Stream<Path> walk = Files.walk(root)) {
                    files = walk.filter(file -> file.toString().endsWith(".json")).sorted().toList();
                }
                for (Path file : files) {
                    String relative = root.relativize(file).toString().replace('\\', '/');
                    int slash = relative.indexOf('/');
                    String rest = relative.substring(slash + 1);
                    if (slash < 0 || !rest.startsWith(folder + "/")) continue;
                    found.add(Map.entry(Identifier.fromNamespaceAndPath(relative.substring(0, slash),
                            rest.substring(folder.length() + 1, rest.length() - ".json".length())),
                            JsonParser.parseString(Files.readString(file)).getAsJsonObject()));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the files of " + top + "/*/" + folder, e);
        }
        return found;
    }
}
