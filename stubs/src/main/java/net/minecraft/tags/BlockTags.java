// Stand-in for the game's BlockTags: block tags whose membership follows the block id.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> LOGS = TagKey.rule(Registries.BLOCK, "logs", p -> p.endsWith("_log") || p.endsWith("_wood"));
    public static final TagKey<Block> LEAVES = TagKey.rule(Registries.BLOCK, "leaves", p -> p.endsWith("_leaves"));
    public static final TagKey<Block> PLANKS = TagKey.rule(Registries.BLOCK, "planks", p -> p.endsWith("_planks"));
    public static final TagKey<Block> DOORS = TagKey.rule(Registries.BLOCK, "doors", p -> p.endsWith("_door"));
    /**
     * Also matches end_stone_bricks and polished_blackstone_bricks, which the game's stone_bricks
     * tag leaves out.
     */
    public static final TagKey<Block> STONE_BRICKS = TagKey.rule(Registries.BLOCK, "stone_bricks", p -> p.endsWith("stone_bricks"));
    public static final TagKey<Block> STAIRS = TagKey.rule(Registries.BLOCK, "stairs", p -> p.endsWith("_stairs"));
    public static final TagKey<Block> WOOL = TagKey.rule(Registries.BLOCK, "wool", p -> p.endsWith("_wool"));
    public static final TagKey<Block> CLIMBABLE = TagKey.rule(Registries.BLOCK, "climbable", p -> p.equals("ladder") || p.endsWith("vine") || p.endsWith("vines"));
}
