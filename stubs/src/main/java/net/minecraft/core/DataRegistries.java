// Stand-in for the game's loading of data-driven registries (damage types, enchantments, tags) from the data files.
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

/**
 * Reads {@code data/<namespace>/<registry>/<path>.json} and {@code data/<namespace>/tags/<registry>/<path>.json}
 * from every class-path root, once per registry, into a frozen registry with its tags bound.
 */
public final class DataRegistries {
    private static final Map<ResourceKey<?>, Function<JsonObject, ?>> DECODERS = Map.of(Registries.DAMAGE_TYPE,
            json -> new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()),
            Registries.ENCHANTMENT, json -> new Enchantment(json.get("max_level").getAsInt()));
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
        Map<Identifier, List<String>> tags = new LinkedHashMap<>();
        try {
            for (Path root : roots()) {
                List<Path> files;
                try (Stream<Path> walk = Files.walk(root)) {
                    files = walk.filter(file -> file.toString().endsWith(".json")).sorted().toList();
                }
                for (Path file : files) {
                    Path relative = root.relativize(file);
                    boolean tag = relative.getNameCount() >= 4 && relative.getName(1).toString().equals("tags");
                    int start = tag ? 2 : 1;
                    if (relative.getNameCount() < start + 2 || !relative.getName(start).toString().equals(folder)) continue;
                    String path = relative.subpath(start + 1, relative.getNameCount()).toString();
                    Identifier id = Identifier.fromNamespaceAndPath(relative.getName(0).toString(),
                            path.substring(0, path.length() - ".json".length()));
                    JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                    if (tag) {
                        for (JsonElement value : json.getAsJsonArray("values")) {
                            tags.computeIfAbsent(id, ignored -> new ArrayList<>()).add(value.getAsString());
                        }
                    } else {
                        registry.register(ResourceKey.create(registryKey, id), decoder.apply(json));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the data files of " + key, e);
        }
        tags.forEach((id, values) -> registry.bindTag(TagKey.create(registryKey, id), values.stream()
                .map(value -> registry.getOrThrow(ResourceKey.create(registryKey, Identifier.tryParse(value))).value())
                .toList()));
        return registry.freeze();
    }

    /** Each class-path root's {@code data} folder, inside jars too. */
    private static List<Path> roots() throws IOException, URISyntaxException {
        List<Path> roots = new ArrayList<>();
        for (URL url : Collections.list(DataRegistries.class.getClassLoader().getResources("data"))) {
            URI uri = url.toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                    // Already open; Path.of finds it.
                }
            }
            roots.add(Path.of(uri));
        }
        return roots;
    }
}
