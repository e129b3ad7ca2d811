/*
 * Classifies an item for effect settings with one stateless static method: an exact id match is
 * tried first, then the use-animation name, then the shape of the id, and the first test that
 * succeeds picks the kind. Callers must handle a null result for items that none of the tests
 * cover.
 */
package dev.bratera.lumevalecamera;

/**
 * Maps an item id and its use animation to an item effect kind. Known ids are
 * matched exactly; otherwise the use animation and id suffixes decide, and
 * anything unmatched yields null.
 */
public final class ItemUseKind {
    private ItemUseKind() {
    }

    /**
     * Both arguments must be non-null. Switching on a null id throws NullPointerException, and
     * useAnimation is dereferenced whenever the id is not one of the listed cases.
     */
    public static ItemEffectsConfig.Kind classify(String id, String useAnimation) {
        return switch (id) {
            case "bow" -> ItemEffectsConfig.Kind.BOW;
            case "crossbow" -> ItemEffectsConfig.Kind.CROSSBOW;
            case "trident" -> ItemEffectsConfig.Kind.TRIDENT;
            case "fishing_rod" -> ItemEffectsConfig.Kind.FISHING;
            case "snowball" -> ItemEffectsConfig.Kind.SNOWBALL;
            case "egg", "blue_egg", "brown_egg" -> ItemEffectsConfig.Kind.EGG;
            case "experience_bottle" -> ItemEffectsConfig.Kind.EXPERIENCE;
            case "ender_pearl" -> ItemEffectsConfig.Kind.PEARL;
            case "splash_potion" -> ItemEffectsConfig.Kind.SPLASH;
            case "lingering_potion" -> ItemEffectsConfig.Kind.LINGERING;
            case "wind_charge" -> ItemEffectsConfig.Kind.WIND;
            case "firework_rocket" -> ItemEffectsConfig.Kind.FIREWORK;
            case "ender_eye" -> ItemEffectsConfig.Kind.EYE;
            case "shield" -> ItemEffectsConfig.Kind.SHIELD;
            case "spyglass" -> ItemEffectsConfig.Kind.SPYGLASS;
            case "brush" -> ItemEffectsConfig.Kind.BRUSH;
            case "goat_horn" -> ItemEffectsConfig.Kind.HORN;
            case "mace" -> ItemEffectsConfig.Kind.MACE;
            case "shears" -> ItemEffectsConfig.Kind.SHEARS;
            default -> {
                // Animation checks run before the id-suffix checks, so an id ending in _bucket
                // whose animation is DRINK yields DRINK rather than BUCKET.
                if (useAnimation.equals("EAT")) yield ItemEffectsConfig.Kind.FOOD;
                if (useAnimation.equals("DRINK")) yield ItemEffectsConfig.Kind.DRINK;
                // Any other item with a blocking animation shares the shield's kind.
                if (useAnimation.equals("BLOCK")) yield ItemEffectsConfig.Kind.SHIELD;
                if (id.endsWith("_spear")) yield ItemEffectsConfig.Kind.SPEAR;
                if (id.equals("bucket") || id.endsWith("_bucket")) yield ItemEffectsConfig.Kind.BUCKET;
                if (id.endsWith("_axe") || id.endsWith("_pickaxe")
                        || id.endsWith("_shovel") || id.endsWith("_hoe")
                        || id.equals("flint_and_steel")) {
                    yield ItemEffectsConfig.Kind.TOOLS;
                }
                yield null;
            }
        };
    }
}
