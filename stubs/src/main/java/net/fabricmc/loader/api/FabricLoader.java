// Stand-in for Fabric Loader's FabricLoader: reads every fabric.mod.json on the class path.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    public final List<JsonObject> mods = new ArrayList<>();
    private final Map<String, Object> entrypoints = new HashMap<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        try {
            return Files.createDirectories(Path.of(System.getProperty("fabric.configDir", "config")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean isModLoaded(String id) {
        for (JsonObject mod : mods) if (id.equals(mod.get("id").getAsString())) return true;
        // Ids such as minecraft, which Fabric Loader always reports as loaded, count here only if
        // a fabric.mod.json or fabric.extraMods names them.
        return Arrays.asList(System.getProperty("fabric.extraMods", "").split(",")).contains(id);
    }

    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all == null || !all.has(key)) continue;
            // Only plain class-name strings work here; Fabric Loader also takes object entries
            // with a language adapter and wraps failures in EntrypointException.
            for (JsonElement e : all.getAsJsonArray(key)) {
                list.add(type.cast(entrypoints.computeIfAbsent(e.getAsString(), name -> {
                    try {
                        return Class.forName(name, true, Thread.currentThread().getContextClassLoader())
                                .getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException ex) {
                        throw new IllegalStateException("Cannot create entrypoint " + name, ex);
                    }
                })));
            }
        }
        return list;
    }
}
