/*
 * Tests the rules the camera motions use, with no world and no rendering. These rules are how item
 * uses are classified, how a projectile's launch pitch is found, and how the travel and
 * item-effect configs gate, validate and scale their rules. Each test builds its own config
 * objects, so no state is shared between them.
 */
package dev.bratera.lumevalecamera;

import static dev.bratera.lumevalecamera.ItemEffectsConfig.Kind.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The rules the camera motions rest on. */
class MotionRulesTest {
    @Test
    void itemUseKindMatchesIdsFirstThenTheUseAnimationThenTheIdsEnding() {
        // classify takes the item id and its use animation name and returns a Kind or null. Listed
        // ids win first, then the animation, then the id's ending.
        assertEquals(BOW, ItemUseKind.classify("bow", "BOW"));
        assertEquals(FISHING, ItemUseKind.classify("fishing_rod", "NONE"));
        assertEquals(EGG, ItemUseKind.classify("blue_egg", "NONE"));
        assertEquals(SHIELD, ItemUseKind.classify("shield", "EAT"), "a listed id ignores its animation");
        assertEquals(FOOD, ItemUseKind.classify("bread", "EAT"));
        // milk_bucket ends in "bucket", but its DRINK animation is checked first and decides the
        // kind.
        assertEquals(DRINK, ItemUseKind.classify("milk_bucket", "DRINK"), "the animation comes before the ending");
        // An unlisted id gets SHIELD from its BLOCK animation.
        assertEquals(SHIELD, ItemUseKind.classify("modded_buckler", "BLOCK"));
        assertEquals(SPEAR, ItemUseKind.classify("iron_spear", "SPEAR"));
        assertEquals(BUCKET, ItemUseKind.classify("bucket", "NONE"));
        // With no telling animation, the "_bucket" ending picks BUCKET.
        assertEquals(BUCKET, ItemUseKind.classify("water_bucket", "NONE"));
        for (String tool : new String[] {"iron_axe", "stone_pickaxe", "wooden_shovel", "gold_hoe", "flint_and_steel"})
            assertEquals(TOOLS, ItemUseKind.classify(tool, "NONE"), tool);
        // No id match, animation or ending gives null.
        assertNull(ItemUseKind.classify("stone", "NONE"));
    }

    @Test
    void projectileAimFindsTheLaunchPitchThatReachesTheTarget() {
        // The first two arguments act as horizontal distance and target height. A negative pitch
        // aims upward, while heightAt takes the upward angle, hence the sign flip below.
        double level = ProjectileAim.pitch(30, 0, 3, 0.05, 0.99);
        assertTrue(level < 0 && level > -10, "aims a little up for a level target: " + level);
        assertEquals(0, ProjectileAim.heightAt(30, -level, 3, 0.05, 0.99), 1e-3);
        double high = ProjectileAim.pitch(30, 10, 3, 0.05, 0.99);
        assertTrue(high < level);
        assertEquals(10, ProjectileAim.heightAt(30, -high, 3, 0.05, 0.99), 1e-3);
        // At 0.4 by 0.4 the target is too close to solve, so the straight line is used: atan2(0.4,
        // 0.4) is 45°, returned as -45.
        assertEquals(-45, ProjectileAim.pitch(0.4, 0.4, 3, 0.05, 0.99), 1e-9, "too close: straight at it");
        // At 70 blocks the fallback is the direct line, about 4.09° up.
        assertEquals(-Math.toDegrees(Math.atan2(5, 70)), ProjectileAim.pitch(70, 5, 3, 0.05, 0.99), 1e-9);
        assertEquals(-Math.toDegrees(Math.atan2(40, 30)), ProjectileAim.pitch(30, 40, 0.5, 0.05, 0.99), 1e-9,
                "out of reach: straight at it");
        // NaN means the projectile never covers the 300 blocks, so no height exists there.
        assertTrue(Double.isNaN(ProjectileAim.heightAt(300, 0, 1, 0.05, 0.99)), "never arrives");
        assertEquals(12, ProjectileAim.inputPitch(12, 0), 1e-9);
        // inputPitch takes the second argument off the first: 0 - (-20) = 20.
        assertEquals(20, ProjectileAim.inputPitch(0, -20), 1e-9, "a thrown potion's upward bias is taken off");
    }

    @Test
    void travelRulesNeedTheSwitchTheRuleAndThePerspective() {
        TravelConfig config = new TravelConfig();
        // The boolean selects the perspective. Clearing the rule's third flag zeroes only the
        // false call, so false is third person.
        assertEquals(0.45, config.strength(TravelConfig.Kind.LAND, true));
        config.rule(TravelConfig.Kind.LAND).third = false;
        assertEquals(0.45, config.strength(TravelConfig.Kind.LAND, true));
        assertEquals(0, config.strength(TravelConfig.Kind.LAND, false));
        config.rule(TravelConfig.Kind.SWIM).enabled = false;
        assertEquals(0, config.strength(TravelConfig.Kind.SWIM, true));
        config.enabled = false;
        // The master switch zeroes every kind, whatever its rule says.
        assertEquals(0, config.strength(TravelConfig.Kind.RUN, true));

        config.rules.remove(TravelConfig.Kind.RUN);
        assertEquals(0.45, config.rule(TravelConfig.Kind.RUN).strength, "a missing rule comes back as the default");
        // preset turns the master switch on and sets rule strengths to its value; preset(0)
        // switches it off.
        config.preset(0.8);
        assertTrue(config.enabled);
        assertEquals(0.8, config.rule(TravelConfig.Kind.CLIMB).strength);
        config.preset(0);
        assertFalse(config.enabled);

        config.rules = null;
        config.limit = 9;
        config.smooth = 0;
        // validate rebuilds the missing map with one rule per Kind, clamps limit from 9 to 1.5 and
        // smooth from 0 to 0.1, and lifts a negative strength to 0.
        config.validate();
        assertEquals(TravelConfig.Kind.values().length, config.rules.size());
        assertEquals(1.5, config.limit);
        assertEquals(0.1, config.smooth);
        config.rule(TravelConfig.Kind.SOUL).strength = -1;
        config.validate();
        assertEquals(0, config.rule(TravelConfig.Kind.SOUL).strength);
    }

    @Test
    void itemEffectRulesGateEachKindAndPresetsScaleThem() {
        ItemEffectsConfig config = new ItemEffectsConfig();
        // Defaults differ by kind, so presets and validation must keep kinds apart.
        assertEquals(0.25, config.rule(TOOLS).strength, "everyday kinds start weaker");
        assertEquals(0.65, config.rule(FISHING).duration, "fishing, horn and eye start longer");
        // allows takes a kind and whether the view is first person; a null kind is never allowed.
        assertTrue(config.allows(BOW, true) && config.allows(BOW, false));
        assertFalse(config.allows(null, true));
        config.rule(BOW).firstPerson = false;
        assertFalse(config.allows(BOW, true));
        assertTrue(config.allows(BOW, false));
        // A zero strength disables a kind just as enabled = false does.
        config.rule(MACE).strength = 0;
        assertFalse(config.allows(MACE, false));
        config.rule(EYE).enabled = false;
        assertFalse(config.allows(EYE, false));
        config.enabled = false;
        assertFalse(config.allows(CROSSBOW, false));

        config.rules.remove(BOOST);
        config.rule(SPEAR).strength = 4;
        config.rule(SPEAR).duration = 0;
        config.actionResponse = 7;
        // validate adds back a removed rule with its default and clamps out-of-range values: SPEAR
        // strength 4 becomes 1.5, duration 0 becomes 0.12, and actionResponse 7 becomes 3.
        config.validate();
        assertEquals(0.45, config.rule(BOOST).strength, "a missing rule comes back as the default");
        assertEquals(1.5, config.rule(SPEAR).strength);
        assertEquals(0.12, config.rule(SPEAR).duration);
        assertEquals(3, config.actionResponse);
        config.rules = null;
        config.validate();
        assertEquals(ItemEffectsConfig.Kind.values().length, config.rules.size());

        // preset switches effects on and scales every rule.
        config.preset(2);
        assertTrue(config.enabled);
        assertEquals(1.125, config.rule(BOW).strength, 1e-9);
        assertEquals(0.4375, config.rule(BOW).duration, 1e-9);
        assertEquals(0.625, config.rule(TOOLS).strength, 1e-9);
        assertEquals(1.25, config.limit);
        // From preset 2 to 1, BOW strength goes from 1.125 to 0.72, a factor of 0.64, and duration
        // from 0.4375 to 0.35, a factor of 0.8.
        config.preset(1);
        assertEquals(0.72, config.rule(BOW).strength, 1e-9);
        assertEquals(0.35, config.rule(BOW).duration, 1e-9);
    }
}
