// Stand-in for the game's Component (chat/GUI text), written from the mod's calls.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(fallback, key, args);
    }
}
