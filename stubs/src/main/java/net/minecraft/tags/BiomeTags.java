// Stand-in for the game's BiomeTags: the biome groups the mod checks, by biome id.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    /**
     * Non-minecraft ids never match here, whereas the game's tag files can list any biome.
     */
    public static final TagKey<Biome> IS_FOREST = TagKey.rule(Registries.BIOME, "is_forest", p -> p.contains("forest") || p.equals("grove"));
    public static final TagKey<Biome> IS_JUNGLE = TagKey.rule(Registries.BIOME, "is_jungle", p -> p.contains("jungle"));
    public static final TagKey<Biome> IS_TAIGA = TagKey.rule(Registries.BIOME, "is_taiga", p -> p.contains("taiga"));
    public static final TagKey<Biome> IS_MOUNTAIN = TagKey.rule(Registries.BIOME, "is_mountain", p -> p.contains("peaks") || p.equals("meadow") || p.equals("grove") || p.contains("slopes"));
}
