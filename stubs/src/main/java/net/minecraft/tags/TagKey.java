// Stand-in for the game's TagKey. Membership is decided from the member's id by a rule that the
// tag constants (BlockTags, FluidTags, BiomeTags) register; tags without a rule are empty.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Predicate<String>> RULES = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    static <T> TagKey<T> rule(ResourceKey<? extends Registry<T>> registry, String name, Predicate<String> paths) {
        TagKey<T> tag = create(registry, Identifier.withDefaultNamespace(name));
        RULES.put(tag, paths);
        return tag;
    }

    public boolean contains(Identifier id) {
        Predicate<String> rule = RULES.get(this);
        return rule != null && id.getNamespace().equals("minecraft") && rule.test(id.getPath());
    }
}
