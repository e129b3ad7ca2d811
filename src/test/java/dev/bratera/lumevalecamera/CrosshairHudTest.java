package dev.bratera.lumevalecamera;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The HUD crosshair as frames draw it: HudMixin over Hud.extractCrosshair, read from the frame's pixels. */
class CrosshairHudTest {
    static final int GREEN = 0xFF33CC99, WHITE = 0xFFFFFFFF, AXIS = 0xFF0000FF;
    static final Minecraft client = Harness.client;
    static CrosshairConfig style;

    /** A wall at z 3 and, in front of the player's face, a pillar block that the shoulder camera sees past. */
    @BeforeAll
    static void enter() {
        Level level = Harness.world();
        for (int x = -6; x <= 6; x++)
            for (int y = 64; y <= 68; y++) Harness.set(level, x, y, 3, Blocks.STONE.defaultBlockState());
        Harness.set(level, 0, 65, 1, Blocks.STONE.defaultBlockState());
        Harness.join(level);
        LumevaleCamera.config.transitionSeconds = 0;
        LumevaleCamera.config.motionFirst = LumevaleCamera.config.motionThird = false;
        style = LumevaleCamera.config.crosshair;
        style.style = 2;
        style.color = "33CC99";
        style.speed = 0.2;
    }

    /** Pixels of one colour above GUI row 160 (the overlay text), as {left, top, right, bottom, count} in GUI units. */
    static double[] box(BufferedImage image, int color) {
        int scale = image.getWidth() / client.getWindow().getGuiScaledWidth(), x0 = 9999, y0 = 9999, x1 = -1, y1 = -1, count = 0;
        for (int y = 0; y < 160 * scale; y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (image.getRGB(x, y) == color) { count++; x0 = Math.min(x0, x); y0 = Math.min(y0, y); x1 = Math.max(x1, x + 1); y1 = Math.max(y1, y + 1); }
        return new double[] {x0 / (double) scale, y0 / (double) scale, x1 / (double) scale, y1 / (double) scale, count};
    }

    static double[] frame(int color) {
        Harness.ticks(1);
        return last(color);
    }

    static double[] last(int color) {
        return box(client.gameRenderer.graphics.image, color);
    }

    /** The camera's forward, right and up, from its yaw and pitch (yaw 0 looks along +z). */
    static Vec3[] basis() {
        double yaw = Math.toRadians(Harness.camera().yRot()), pitch = Math.toRadians(Harness.camera().xRot());
        return new Vec3[] {new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)),
                new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw)), new Vec3(-Math.sin(yaw) * Math.sin(pitch), Math.cos(pitch), Math.cos(yaw) * Math.sin(pitch))};
    }

    /** GUI pixels per block at depth 1: half the 240-pixel height over tan(fov / 2). */
    static double scale() {
        return 120 / Math.tan(Math.toRadians(Harness.camera().getFov()) / 2);
    }

    /** Where a world point projects, in GUI pixels from the screen centre, by the camera's yaw, pitch and fov. */
    static double[] project(Vec3 point) {
        Vec3[] axes = basis();
        Vec3 offset = point.subtract(Harness.camera().position());
        double depth = offset.dot(axes[0]);
        return new double[] {offset.dot(axes[1]) * scale() / depth, -offset.dot(axes[2]) * scale() / depth};
    }

    /** The crosshair's centre from the screen centre (the 15-pixel box sits at 206, 112, shifted half a pixel down). */
    static double[] centre(double[] box) {
        return new double[] {(box[0] + box[2]) / 2 - 213.5, (box[1] + box[3]) / 2 - 120};
    }

    static void shoulder() throws InterruptedException {
        for (int i = 0; client.options.getCameraType() != CameraType.THIRD_PERSON_BACK || !LumevaleCamera.CAMERA.shoulder(); i++) {
            assertTrue(i < 8, "F5 reaches the shoulder view: " + client.options.getCameraType());
            Harness.tap(62);
            Harness.ticks(1);
        }
        Harness.play(0.3);
    }

    static void firstPerson() {
        for (int i = 0; client.options.getCameraType() != CameraType.FIRST_PERSON; i++) {
            assertTrue(i < 8, "F5 reaches first person");
            Harness.tap(62);
            Harness.ticks(1);
        }
    }

    @Test
    void shoulderFrameDrawsTheStyledCrosshairWhereTheShotLands() throws InterruptedException {
        shoulder();
        // The camera looks past the pillar, but the player's own shot from the eyes stops on its face.
        Vec3 target = client.hitResult.getLocation();
        assertEquals(1.0, target.z, 1e-6, "the pick hits the pillar");
        double[] expected = project(target), drawn = frame(GREEN);
        assertTrue(Math.abs(expected[0]) > 8, "the target lies off the centre: " + expected[0]);
        assertArrayEquals(expected, centre(drawn), 1.01);
        // Style 2 in its colour, closed on the block: arms 3, closed gap 1, thickness 1 give 9 pixels across.
        assertEquals(9, drawn[2] - drawn[0], 0.01);
        assertEquals(0, last(WHITE)[4], "no plain sprite");

        // Looking at the sky nothing is focused, so the opening eases out to 3 on each side.
        firstPerson();
        client.mouseHandler.onMove(0, -600);
        double[] eased = frame(GREEN);
        Harness.play(0.6);
        double[] open = frame(GREEN);
        assertEquals(15, open[2] - open[0], 0.01);
        assertTrue(eased[2] - eased[0] < 15, "eased, not jumped");
        assertArrayEquals(new double[] {0, 0}, centre(open), 0.01);
        client.mouseHandler.onMove(0, 600);
    }

    /** Draws the HUD as the frame does, with the game's pick replaced by a known block target. */
    static double[] hudFor(Vec3 target) {
        client.hitResult = new BlockHitResult(target, Direction.NORTH, BlockPos.containing(target));
        var graphics = new GuiGraphicsExtractor(427, 240, 2);
        client.gui.hud.extractRenderState(graphics, client.getDeltaTracker());
        return box(graphics.image, GREEN);
    }

    /** The world point that projects to (x, y) from the screen centre at the given depth. */
    static Vec3 onScreen(double x, double y, double depth) {
        Vec3[] axes = basis();
        return Harness.camera().position().add(axes[0].scale(depth)).add(axes[1].scale(x * depth / scale())).add(axes[2].scale(-y * depth / scale()));
    }

    @Test
    void shoulderProjectionHidesBehindTheCameraAndAtTheEdgesAndFollowsTheAimCursor() throws InterruptedException {
        shoulder();
        assertArrayEquals(new double[] {150, -60}, centre(hudFor(onScreen(150, -60, 3))), 1.01);
        assertArrayEquals(new double[] {-204, -111}, centre(hudFor(onScreen(-204, -111, 3))), 1.01);
        assertEquals(0, hudFor(onScreen(207, 0, 3))[4], "within 8 pixels of the right edge");
        assertEquals(0, hudFor(onScreen(0, -114, 3))[4], "within 8 pixels of the top edge");
        assertEquals(0, hudFor(onScreen(0, 0, -2))[4], "behind the camera");
        assertEquals(0, hudFor(onScreen(0, 0, 0.04))[4], "at the camera");
        // With orbit360 a shot into the open keeps the crosshair centred.
        client.hitResult = BlockHitResult.miss(onScreen(150, -60, 3), Direction.NORTH, BlockPos.containing(onScreen(150, -60, 3)));
        var graphics = new GuiGraphicsExtractor(427, 240, 2);
        client.gui.hud.extractRenderState(graphics, client.getDeltaTracker());
        assertArrayEquals(new double[] {0, 0}, centre(box(graphics.image, GREEN)), 0.01);

        // A free aim cursor: the crosshair goes where the mouse moved the cursor.
        LumevaleCamera.config.presets.get(LumevaleCamera.config.preset).aimMode = 2;
        client.mouseHandler.onMove(107, -60);
        assertArrayEquals(new double[] {107, -60}, centre(frame(GREEN)), 1.01);
        client.mouseHandler.onMove(-107, 60);
        LumevaleCamera.config.presets.get(LumevaleCamera.config.preset).aimMode = 0;
    }

    @Test
    void crosshairIsHiddenWhereTheCameraTakesTheViewAndTheGameDrawsItsOwnWithTheModOff() throws InterruptedException {
        shoulder();
        assertTrue(frame(GREEN)[4] > 0);
        style.showThird = false;
        assertEquals(0, frame(GREEN)[4], "shoulder view without showThird");
        style.showThird = true;
        for (int key : new int[] {65, 66}) {
            Harness.tap(key);
            assertEquals(0, frame(GREEN)[4], "free camera / tripod " + key);
            Harness.tap(key);
            Harness.play(0.2);
            assertTrue(frame(GREEN)[4] > 0, "back after " + key);
        }
        client.keyboardHandler.keyPress(226, true);
        assertEquals(0, frame(GREEN)[4], "free look");
        client.keyboardHandler.keyPress(226, false);
        Harness.play(0.2);

        firstPerson();
        LumevaleCamera.config.hideCreativeFlightAim = true;
        client.player.getAbilities().flying = true;
        assertEquals(0, frame(GREEN)[4], "creative flight");
        client.player.getAbilities().flying = false;
        client.player.fallFlying = true;
        client.frame(1F);
        assertEquals(0, last(GREEN)[4], "elytra flight");
        client.player.fallFlying = false;

        client.gui.debugEntries.enabled.add(DebugScreenEntryList.CROSSHAIR_3D);
        assertTrue(frame(AXIS)[4] > 0 && last(GREEN)[4] == 0, "the game's debug axes");
        style.hideDebugAxes = true;
        assertTrue(frame(AXIS)[4] == 0 && last(GREEN)[4] > 0, "the crosshair in place of the axes");
        style.hideDebugAxes = false;
        client.gui.debugEntries.enabled.clear();

        // With the mod off the game's own sprite is drawn as it is: a flat 15-pixel square, centred.
        LumevaleCamera.config.enabled = false;
        assertArrayEquals(new double[] {206, 112, 221, 127, 225 * 4}, frame(WHITE), 0.01);
        assertEquals(0, last(GREEN)[4]);
        LumevaleCamera.config.enabled = true;

        // Coming back from death the HUD gives way to the respawn blend, then the crosshair returns.
        LumevaleCamera.config.respawnSeconds = 0.3;
        client.player.setHealth(0);
        Harness.ticks(3);
        client.player.respawn();
        assertEquals(0, frame(GREEN)[4], "respawn blend");
        assertTrue(LumevaleCamera.CAMERA.respawnBlend() > 0);
        Harness.play(0.5);
        assertTrue(frame(GREEN)[4] > 0, "after the blend");
    }
}
