// Stand-in for the game's Holder: a registry value together with its id, for tag checks.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public record Holder<T>(Identifier id, T value) {
    public boolean is(TagKey<T> tag) { return tag.contains(id); }
}
