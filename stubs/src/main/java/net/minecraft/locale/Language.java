// Stand-in for the game's Language (Minecraft translations): reads every assets/*/lang/pt_br.json
// on the class path once.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    /**
     * Loads only pt_br files from the class path, on the first call, with no en_us fallback; the
     * game loads the selected language from resource packs over en_us.
     */
    public static Language getInstance() {
        if (instance == null) {
            instance = new Language();
            try {
                for (URL assets : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                    if (assets.openConnection() instanceof JarURLConnection connection) {
                        JarFile jar = connection.getJarFile();
                        for (JarEntry entry : Collections.list(jar.entries()))
                            if (entry.getName().matches("assets/[^/]+/lang/pt_br\\.json")) instance.read(jar.getInputStream(entry));
                    } else {
                        List<Path> files;
                        try (Stream<Path> spaces = Files.list(Path.of(assets.toURI()))) {
                            files = spaces.map(space -> space.resolve("lang/pt_br.json")).filter(Files::isRegularFile).toList();
                        }
                        for (Path file : files) instance.read(Files.newInputStream(file));
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            } catch (URISyntaxException exception) {
                throw new IllegalStateException(exception);
            }
        }
        return instance;
    }

    private void read(InputStream stream) throws IOException {
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
        }
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
