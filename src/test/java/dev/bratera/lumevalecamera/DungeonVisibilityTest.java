/*
 * Builds a roofed room, switches to the top-down preset and checks three things: where the camera
 * sits, how far the fade has risen, and the uniforms the patched terrain program holds, read
 * straight back from GL. roomInDungeonPreset sets up the scene and config for the first two tests.
 * program, uniform and blocks read back what the renderer uploaded, and roof builds the grid bits
 * the test expects. The eligibility test calls DungeonVisibility.eligible and clearancePitch
 * directly. Config and static fade state are not reset between tests in the same JVM, so each test
 * sets the fields it checks.
 */
package dev.bratera.lumevalecamera;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.opengl.GL30C.*;

import net.irisshaders.iris.shadows.ShadowRenderingState;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.junit.jupiter.api.Test;

/** The top-down (Dungeon) preset under a roof: camera, fade and the terrain program's uniforms read back from GL. */
class DungeonVisibilityTest {
    /**
     * The one client Harness starts for this JVM, shared by every test here.
     */
    private static final Minecraft client = Harness.client;

    /**
     * A room with a one-block stone roof at y 66 over x, z -6..6 and walls below its rim; in the
     * roof a log at (1, -2) and leaves at (-3, 1), and a two-block pillar holding the roof at (2, 2).
     */
    private static void roomInDungeonPreset() throws InterruptedException {
        // The room sits on Harness's stone floor at y 63, so its inside is y 64 and 65, two blocks
        // high.
        Level level = Harness.world();
        for (int x = -6; x <= 6; x++)
            for (int z = -6; z <= 6; z++) {
                Harness.set(level, x, 66, z, Blocks.STONE.defaultBlockState());
                // Walls go only on the rim ring, where x or z is ±6, so the 9x9 area that roof()
                // checks has no walls in it.
                if (Math.abs(x) == 6 || Math.abs(z) == 6)
                    for (int y = 64; y <= 65; y++) Harness.set(level, x, y, z, Blocks.STONE.defaultBlockState());
            }
        // These two overwrite roof stone; they are the log and leaves cells that the bit grid
        // leaves out or keeps depending on the options.
        Harness.set(level, 1, 66, -2, Blocks.OAK_LOG.defaultBlockState());
        Harness.set(level, -3, 66, 1, Blocks.OAK_LEAVES.defaultBlockState());
        // With the roof block above, this pillar makes a three-high solid stack at (2, 2), which
        // the grid leaves out.
        Harness.set(level, 2, 64, 2, Blocks.STONE.defaultBlockState());
        Harness.set(level, 2, 65, 2, Blocks.STONE.defaultBlockState());
        // Joining only after every block is placed puts the player inside the finished room.
        Harness.join(level);
        CameraConfig config = LumevaleCamera.config;
        // With no transition time, the preset switch does not depend on how long a transition
        // lasts.
        config.transitionSeconds = 0;
        config.dungeonVisibility = config.fadeLeaves = config.fadeRoofs = true;
        // The starting preset index, from which the tap below moves to the next preset.
        config.preset = 1;
        Harness.tap(63); // F6: the next preset, Dungeon (fixed pitch 58, distance 16)
        // Frames for about 1.2 s of real time, with a tick every third frame, so the clock-driven
        // fade can climb past the 0.95 checked later.
        Harness.play(1.2);
    }

    /**
     * The program the game renderer last used, which is the patched terrain program whose uniforms
     * the asserts read.
     */
    private static int program() {
        return client.gameRenderer.program;
    }

    private static float[] uniform(String name) {
        // Four floats hold a vec4 uniform in full; a scalar would fill only the first slot.
        float[] value = new float[4];
        // GL returns -1 for a name that is not an active uniform, so the assert stops the test
        // before glGetUniformfv reads from a bad location.
        int location = glGetUniformLocation(program(), name);
        assertTrue(location >= 0, name + " active in the linked program");
        glGetUniformfv(program(), location, value);
        return value;
    }

    /** The grid's bits as GL holds them (uploaded as uint[128]). */
    private static int[] blocks() {
        // one is a scratch array of size 1, because each glGetUniformuiv call here returns a
        // single uint.
        int[] bits = new int[128], one = new int[1];
        for (int i = 0; i < bits.length; i++) {
            // Each array element is looked up by its own indexed name, so all 128 words are read
            // one at a time.
            glGetUniformuiv(program(), glGetUniformLocation(program(), "bpCoverBlocks[" + i + "]"), one);
            bits[i] = one[0];
        }
        return bits;
    }

    /** Roof cells (x, z) at y 66 as bits of the 9x9 grid from (-4, 66, -4). */
    private static int[] roof(int[]... skipped) {
        // 81 cells need only bits 0 to 80, which is words 0 to 2; the other 125 words stay zero,
        // as the upload should leave them.
        int[] bits = new int[128];
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++) {
                boolean skip = false;
                // A cell is skipped if it matches any of the listed (x, z) pairs.
                for (int[] cell : skipped) skip |= cell[0] == x && cell[1] == z;
                // Row-major from the corner: (1, -2) gives 2*9+5 = 23, bit 23 of word 0; (2, 2)
                // gives 60, bit 28 of word 1; (-3, 1) gives 46, bit 14 of word 1.
                int index = (z + 4) * 9 + x + 4;
                if (!skip) bits[index / 32] |= 1 << (index % 32);
            }
        return bits;
    }

    @Test
    void topDownUnderARoofStaysAboveItAndUploadsTheEligibleRoofCells() throws InterruptedException {
        roomInDungeonPreset();
        var camera = Harness.camera();
        Vec3 eye = client.player.getEyePosition(1F);
        // The roof block at y 66 ends at 67, so any height above 67 is outside the room.
        assertTrue(camera.position().y > 67, "above the roof: " + camera.position().y);
        assertEquals(16, camera.position().distanceTo(eye), 0.3, "collision steps through the faded roof");
        assertEquals(58, camera.xRot(), 0.5, "the roof is eligible, so the clearance pitch keeps the preset's");
        assertTrue(DungeonVisibility.visible(client));
        assertTrue(DungeonVisibility.fade > 0.95, "fade " + DungeonVisibility.fade);
        // Exactly one patched program has been counted in this JVM, which is the terrain program
        // read below.
        assertEquals(1, OcclusionShader.programCount());
        int[] shaders = new int[2];
        // With a null count, GL writes up to two shader names; joining both sources lets the check
        // pass whichever one is the fragment stage.
        glGetAttachedShaders(program(), null, shaders);
        String sources = glGetShaderSource(shaders[0]) + glGetShaderSource(shaders[1]);
        assertTrue(sources.contains("void bpOriginalTerrain(") && sources.contains("uniform uint bpCoverBlocks[128];"), sources);

        // The focus (player + 0.9) projected with the camera's own view and field of view.
        Vector3f at = new Vector3f((float) camera.position().x, (float) camera.position().y, (float) camera.position().z);
        // The aspect ratio comes from the 854x480 window that bpCoverWindow also reports. The near
        // and far planes change only depth, so the x and y checks below do not depend on them.
        Matrix4f view = new Matrix4f().perspective((float) Math.toRadians(camera.getFov()), 854F / 480F, 0.05F, 100F)
                .lookAt(at, at.add(camera.forwardVector(), new Vector3f()), new Vector3f(camera.upVector()));
        Vec3 focus = client.player.position().add(0, 0.9, 0);
        Vector4f clip = view.transform(new Vector4f((float) focus.x, (float) focus.y, (float) focus.z, 1F));
        float[] region = uniform("bpCoverRegion"), window = uniform("bpCoverWindow");
        // x/w runs from -1 to 1 in normalized device coordinates; mapping it to 0..1 gives the
        // focus as a fraction of the screen, which is what region's x and y hold.
        assertEquals(clip.x / clip.w * 0.5 + 0.5, region[0], 1e-3);
        assertEquals(clip.y / clip.w * 0.5 + 0.5, region[1], 1e-3);
        assertEquals(focus.subtract(camera.position()).length(), region[3], 0.5, "barrier near the focus depth");
        // Pixels per block at depth d are height / (2 tan(fov/2)) / d. At a 70° field of view and
        // d = 16 this is 480/1.40/16 ≈ 21.4, so 3 blocks come to about 64 px.
        assertEquals(480 / (2 * Math.tan(Math.toRadians(camera.getFov()) / 2)) * 3 / region[3], region[2], 0.05, "coverRadius 3 in pixels");
        // At rest the opacity is the fade scaled by 0.8; the next test checks that holding the
        // cover key changes the factor to 0.5.
        assertArrayEquals(new float[] { 854, 480, (float) (DungeonVisibility.fade * 0.8), 1 }, window, 1e-3F);
        // Not the log, not the cell on the pillar (a three-high stack), the leaves only with fadeLeaves.
        assertArrayEquals(roof(new int[] { 1, -2 }, new int[] { 2, 2 }), blocks());
        LumevaleCamera.config.fadeLeaves = false;
        // A short play gives the renderer frames to upload the grid again after the option change;
        // the leaves cell at (-3, 1) then drops out.
        Harness.play(0.1);
        assertArrayEquals(roof(new int[] { 1, -2 }, new int[] { 2, 2 }, new int[] { -3, 1 }), blocks());
    }

    @Test
    void coverTargetRaisesTheOpacityAndTheOptionOffUploadsNothingActive() throws InterruptedException {
        roomInDungeonPreset();
        client.keyboardHandler.keyPress(10, true); // G held: cover target
        // One tick plus one frame is enough for the held key to reach the uploaded opacity.
        Harness.ticks(1);
        assertEquals(DungeonVisibility.fade * 0.5, uniform("bpCoverWindow")[2], 1e-3);
        client.keyboardHandler.keyPress(10, false);
        Harness.ticks(1);
        assertEquals(DungeonVisibility.fade * 0.8, uniform("bpCoverWindow")[2], 1e-3);

        // During this flag only the upload drops to 0; DungeonVisibility.fade itself stays high.
        // The flag is cleared again before the next step because it is static.
        ShadowRenderingState.rendering = true; // an Iris shadow pass uploads no fade
        Harness.ticks(1);
        assertEquals(0, uniform("bpCoverWindow")[2]);
        assertTrue(DungeonVisibility.fade > 0.9);
        ShadowRenderingState.rendering = false;

        LumevaleCamera.config.dungeonVisibility = false;
        // After the option is off, two ticks let the renderer drop active and zero both uniforms.
        Harness.ticks(2);
        assertFalse(DungeonVisibility.active);
        assertArrayEquals(new float[] { 0, 0, 0, 0 }, uniform("bpCoverRegion"));
        assertEquals(0, uniform("bpCoverWindow")[2]);
        assertTrue(Harness.camera().position().y < 66, "ordinary collision keeps the camera under the roof");
    }

    @Test
    void eligibleFollowsRoofThicknessLogsLeavesAndFluidsAndSetsTheClearancePitch() {
        // This test never renders the preset; it only joins a world and calls the checks directly.
        Level level = Harness.world();
        Harness.set(level, 0, 66, 2, Blocks.STONE.defaultBlockState()); // one thick
        for (int y = 66; y <= 67; y++) Harness.set(level, 1, y, 2, Blocks.STONE.defaultBlockState()); // two thick
        for (int y = 66; y <= 68; y++) Harness.set(level, 2, y, 2, Blocks.STONE.defaultBlockState()); // three thick
        Harness.set(level, 3, 66, 2, Blocks.OAK_LOG.defaultBlockState());
        Harness.set(level, -1, 66, 2, Blocks.OAK_LEAVES.defaultBlockState());
        Harness.set(level, -2, 66, 2, Blocks.WATER.defaultBlockState());
        Harness.set(level, 0, 65, -2, Blocks.STONE.defaultBlockState()); // head height
        Harness.set(level, 0, 66, 5, Blocks.STONE.defaultBlockState()); // beyond coverRadius + 1
        Harness.set(level, 0, 71, 0, Blocks.STONE.defaultBlockState()); // beyond coverRange
        Harness.set(level, 0, 68, 0, Blocks.OAK_LOG.defaultBlockState()); // a ceiling that does not fade
        Harness.join(level);
        CameraConfig config = LumevaleCamera.config;
        config.fadeLeaves = config.fadeRoofs = true;
        config.coverRadius = 3;
        config.coverRange = 6;
        // One-thick and two-thick stacks are eligible in every block, but no block of the
        // three-thick stack is.
        assertTrue(eligible(0, 66, 2));
        assertTrue(eligible(1, 66, 2) && eligible(1, 67, 2));
        assertFalse(eligible(2, 66, 2) || eligible(2, 67, 2) || eligible(2, 68, 2));
        assertFalse(eligible(3, 66, 2), "log");
        assertTrue(eligible(-1, 66, 2), "leaves");
        assertFalse(eligible(-2, 66, 2), "fluid");
        // (0, 67, 0) is air under the log ceiling, so it is never a fade cell.
        assertFalse(eligible(0, 65, -2) || eligible(0, 66, 5) || eligible(0, 71, 0) || eligible(0, 67, 0));
        // Each option gates its own material: stone follows only fadeRoofs and leaves follow only
        // fadeLeaves, as the next four asserts show by switching them one at a time.
        config.fadeLeaves = false;
        assertFalse(eligible(-1, 66, 2));
        config.fadeRoofs = false;
        assertFalse(eligible(0, 66, 2));
        config.fadeLeaves = true;
        assertTrue(eligible(-1, 66, 2), "leaves follow only fadeLeaves");
        config.fadeRoofs = true;

        // The top-down pitch drops under a ceiling that does not fade, aiming at it over a run of 4.
        Vec3 eye = client.player.getEyePosition(1F);
        // The expected pitch aims at the ceiling's underside less 0.25, over a horizontal run of
        // 4. If the eye were at 65.6, the rise would be 2.15 and the pitch about 28.3°.
        assertEquals(Math.toDegrees(Math.atan2(68 - eye.y - 0.25, 4)), DungeonVisibility.clearancePitch(client, eye, 58, 16), 1e-9);
        assertEquals(20, DungeonVisibility.clearancePitch(client, eye, 20, 16), "under 25 degrees no check");
        // Once the ceiling is stone it can fade, so the preset's 58° is returned unchanged.
        Harness.set(level, 0, 68, 0, Blocks.STONE.defaultBlockState());
        assertEquals(58, DungeonVisibility.clearancePitch(client, eye, 58, 16), "a fading ceiling keeps it");
    }

    /**
     * A shorthand so the asserts above stay short.
     */
    private static boolean eligible(int x, int y, int z) {
        return DungeonVisibility.eligible(client, new BlockPos(x, y, z));
    }
}
