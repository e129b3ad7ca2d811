// Stand-in for the game's Registry: gives each registered value its id, written from the mod's calls.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    public <V extends T> V register(String path, V value) {
        ids.put(value, Identifier.withDefaultNamespace(path));
        return value;
    }

    public Identifier getKey(T value) { return ids.get(value); }
}
