/*
 * Tests the camera after joining a world and after respawning. It covers the flight down to the
 * eye behind ArrivalScreen, the inputs that end that flight, and the compact arrival under a roof.
 * It also checks the head-follow limits and the last death frame drawn over the loading screen and
 * faded out. The tests share one client and LumevaleCamera.config, run in the order their Order
 * annotations give, and each sets the config fields it relies on before driving ticks.
 */
package dev.bratera.lumevalecamera;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The respawn scene, the arrival after respawn or world join, and the head follow. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ArrivalCameraTest {
    static final Minecraft client = Harness.client;
    static final Vec3 SPAWN = new Vec3(0.5, 64, 0.5);

    /** Joins a world from outside any world, as a player entering it from the title screen. */
    static void enter(Level level) {
        // Leaving first matters: the last check of the first test shows that setLevel while
        // already inside a world does not open the arrival.
        client.disconnect();
        client.tick();
        client.setLevel(level, SPAWN);
        Harness.ticks(1);
    }

    /** Dies (the server's kill packet), presses respawn and runs until the new player stands at spawn. */
    static LocalPlayer dieAndRespawn() throws InterruptedException {
        LocalPlayer dead = client.player;
        dead.setHealth(0);
        Harness.ticks(21);
        DeathCameraTest.clickRespawn();
        // Respawn replaces the player object, so the loop waits for client.player to change, for
        // up to 300 ticks with a 10 ms sleep each. The assertion below then fails if that never
        // happened.
        for (int i = 0; i < 300 && client.player == dead; i++) {
            Harness.ticks(1);
            Thread.sleep(10);
        }
        assertNotSame(dead, client.player);
        return client.player;
    }

    static int pixel() {
        // Samples one pixel of the rendered image; the respawn-scene test compares it with the
        // live frame and with the captured copy.
        return client.gameRenderer.graphics.image.getRGB(10, 10);
    }

    static AvatarRenderState avatar() {
        return DeathCameraTest.body();
    }

    @Test
    @Order(1)
    void worldEntryFliesDownFromAboveAndAnyInputClosesTheArrival() {
        LumevaleCamera.config.worldEntrySeconds = 2.5;
        enter(Harness.world());
        assertInstanceOf(ArrivalScreen.class, client.gui.screen());
        Vec3 eye = client.player.getEyePosition(1F);
        // The entry starts at pitch 82 with worldEntryHeight 18, so the camera begins 18 × sin 82°
        // ≈ 17.8 blocks above the eye.
        assertEquals(82, Harness.camera().xRot(), 0.1);
        assertEquals(eye.y + 18 * Math.sin(Math.toRadians(82)), Harness.camera().position().y, 0.1, "worldEntryHeight 18");
        // The first move only sets the baseline; 2 px keeps the screen, 4 px closes it.
        client.mouseHandler.onMove(1, 0);
        client.mouseHandler.onMove(2, 0);
        assertInstanceOf(ArrivalScreen.class, client.gui.screen());
        client.mouseHandler.onMove(0, 4);
        assertNull(client.gui.screen());
        Harness.ticks(1);
        // One tick after the arrival closes, the camera must be back at the eye, within 1e-3
        // blocks.
        assertEquals(0, eye.distanceTo(Harness.camera().position()), 1e-3);

        // The next three entries check other ways out of the arrival: a tap of key code 4, one
        // point of damage, and a second setLevel while already in a world.
        enter(Harness.world());
        Harness.tap(4);
        assertNull(client.gui.screen());
        enter(Harness.world());
        client.player.hurt(1);
        Harness.ticks(1);
        assertNull(client.gui.screen());
        enter(Harness.world());
        client.setLevel(Harness.world(), SPAWN);
        Harness.ticks(1);
        assertNull(client.gui.screen());
    }

    @Test
    @Order(2)
    void arrivalAfterRespawnFliesFromTheDeathExitPoseToThePlayer() throws InterruptedException {
        DeathCameraTest.join();
        var config = LumevaleCamera.config;
        config.respawnSeconds = 0.6;
        LocalPlayer player = dieAndRespawn();
        assertInstanceOf(ArrivalScreen.class, client.gui.screen());
        Vec3 eye = player.getEyePosition(1F);
        // DeathTransition frame 3 leaves the camera 8 blocks out at pitch 82.
        assertTrue(Harness.camera().position().y > eye.y + 6, "starts at the exit pose: " + Harness.camera().position().y);
        // height starts at the largest double, so the first frame always passes. Every later frame
        // must be no higher than the one before, with 1e-6 of slack for rounding.
        double height = Double.MAX_VALUE;
        for (int i = 0; i < 200 && client.gui.screen() != null; i++) {
            assertTrue(Harness.camera().position().y <= height + 1e-6, "descends");
            height = Harness.camera().position().y;
            Harness.ticks(1);
            Thread.sleep(10);
        }
        // Once the screen closes, the camera is attached at the eye again, and this respawn in
        // open ground is not the compact kind.
        assertNull(client.gui.screen());
        assertEquals(0, eye.distanceTo(Harness.camera().position()), 1e-3);
        assertFalse(Harness.camera().isDetached());
        assertFalse(LumevaleCamera.CAMERA.compactArrival());

        // In a one-block shaft under a roof the exit pose is pulled in, so the arrival is the compact one.
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
                for (int y = 64; y <= 66; y++)
                    if (y == 66 || x != 0 || z != 0) Harness.set(client.level, x, y, z, Blocks.STONE.defaultBlockState());
        // With respawnSeconds at 3, a close within the 1.2 s played below can only come from the
        // compact arrival's own shorter length, not from the configured one.
        config.respawnSeconds = 3;
        dieAndRespawn();
        Harness.ticks(3);
        assertTrue(LumevaleCamera.CAMERA.compactArrival());
        assertTrue(Harness.camera().position().y < 66, "stays under the roof");
        Harness.play(1.2);
        assertNull(client.gui.screen(), "the compact arrival takes at most 0.6 s");
    }

    @Test
    @Order(3)
    void headFollowsTheCameraWithinItsLimitAndIsCentredDuringTheArrival() throws InterruptedException {
        enter(Harness.world());
        // The player looks 40 degrees down while the arrival runs, yet the drawn head must read
        // pitch 0.
        client.player.setXRot(40);
        Harness.ticks(1);
        assertEquals(0F, avatar().xRot, "centred during the arrival");
        // Tapping key code 4 ends the arrival, as in the first test, before the head-follow checks
        // begin.
        Harness.tap(4);

        // A yaw limit of 30 with no easing, and F5 (code 62) out of first person, so the drawn
        // head can be read against the body.
        LumevaleCamera.config.headYawLimit = 30;
        LumevaleCamera.config.transitionSeconds = 0;
        Harness.tap(62);
        Harness.ticks(3);
        // 600 px of mouse turn the player to yaw 90. The body lags more than 30 degrees behind, so
        // the head yaw is held at the 30 limit. The pitch of 40 is within headDownLimit's default
        // of 45, so it shows unclamped.
        client.mouseHandler.onMove(600, 0);
        Harness.play(0.8);
        assertEquals(90, client.player.getYRot(), 0.01);
        assertTrue(client.player.getYRot() - client.player.yBodyRot > 30, "the body lags behind");
        assertEquals(30, avatar().yRot, 0.5);
        assertEquals(40, avatar().xRot, 0.5);
    }

    @Test
    @Order(4)
    void respawnSceneDrawsTheLastDeathFrameOverLoadingAndFadesItOut() throws Exception {
        DeathCameraTest.join();
        var config = LumevaleCamera.config;
        config.respawnSeconds = 5;
        Level next = Harness.world();
        // loadedChunks -1 keeps the next level unloaded, so respawn stays on LevelLoadingScreen
        // until 16 is set further down.
        next.loadedChunks = -1;
        client.getSingleplayerServer().respawnLevel = next;
        dieAndRespawn();
        assertInstanceOf(LevelLoadingScreen.class, client.gui.screen());
        Harness.ticks(1);
        RenderTarget main = client.gameRenderer.mainRenderTarget();
        // The captured copy is RespawnScene's private static field frame, read by reflection so
        // its pixels can be compared with the main target.
        var field = RespawnScene.class.getDeclaredField("frame");
        field.setAccessible(true);
        RenderTarget copy = (RenderTarget) field.get(null);
        assertArrayEquals(main.getColorTexture().pixels, copy.getColorTexture().pixels);
        // level keeps the live frame's first pixel, the value pixel() reads wherever the copy is
        // drawn unchanged.
        int level = main.getColorTexture().pixels[0];
        assertEquals(level, pixel(), "the copy in place of the loading screen");

        // The captured frame is painted red to tell it from the live one; once the level loads the
        // arrival draws it with the fading alpha, then frees it.
        Arrays.fill(copy.getColorTexture().pixels, 0xFFFF0000);
        Harness.ticks(1);
        assertEquals(0xFFFF0000, pixel());
        next.loadedChunks = 16;
        int faded = 0;
        // The loop runs at most 400 ticks while respawnBlend stays above 0.96. Each tick rounds
        // sceneOpacity to an 8-bit alpha and skips fully opaque or clear ticks. It then checks the
        // red channel blends the copy's 255 with the live red within 2; for alpha 0.5 and a live
        // red of 40 that is 255 × 0.5 + 40 × 0.5 = 147.5. faded must count at least one blended
        // tick.
        for (int i = 0; i < 400 && LumevaleCamera.CAMERA.respawnBlend() > 0.96; i++) {
            Harness.ticks(1);
            double alpha = Math.round(DeathTransition.sceneOpacity(LumevaleCamera.CAMERA.respawnBlend()) * 255) / 255D;
            if (alpha <= 0 || alpha >= 1) continue;
            faded++;
            assertEquals(255 * alpha + (level >> 16 & 255) * (1 - alpha), pixel() >> 16 & 255, 2);
        }
        assertTrue(faded > 0);
        // One tick after the fade, the live frame shows again and the copy has been freed.
        Harness.ticks(1);
        assertEquals(level, pixel());
        assertFalse(RespawnScene.allocated());

        // Held past six seconds the loading screen is the game's own again; closing the renderer
        // frees the copy.
        next = Harness.world();
        next.loadedChunks = -1;
        client.getSingleplayerServer().respawnLevel = next;
        dieAndRespawn();
        // Loading never finishes here. At 5.5 s the copy is still drawn; 0.7 s later the pixel
        // reads 0xFF1A1C20, while the copy stays allocated until gameRenderer.close().
        Harness.play(5.5);
        assertEquals(level, pixel());
        Harness.play(0.7);
        assertEquals(0xFF1A1C20, pixel());
        assertTrue(RespawnScene.allocated());
        client.gameRenderer.close();
        assertFalse(RespawnScene.allocated());
    }
}
