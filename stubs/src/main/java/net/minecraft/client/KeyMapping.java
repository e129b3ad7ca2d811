// Stand-in for the game's KeyMapping (Minecraft client): a named key with held state and queued clicks.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();
    public final String name;
    public final Category category;
    public int key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public static KeyMapping register(KeyMapping mapping) {
        ALL.add(mapping);
        return mapping;
    }

    // Mouse buttons use key -1 - button.
    public static void set(int key, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key != key) continue;
            if (down) mapping.clicks++;
            mapping.down = down;
        }
    }

    public boolean isDown() { return down; }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }
}
