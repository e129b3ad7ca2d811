/*
 * Drives the client with key, mouse and wheel events and checks what the camera controller makes
 * of them. It covers F5 view cycling, F6 presets, the V shoulder swap, the F8 free camera, the F9
 * tripod, Alt free look, C zoom and Z distance, plus shoulder orbit and aim, easing and wall
 * collision. Before each test, fresh() saves a default config with easing and walking motion off
 * and joins a new world in first person, so most offsets can be checked after a single tick. Many
 * assertions reload the config file to see exactly what the controller saved and when.
 */
package dev.bratera.lumevalecamera;

import static dev.bratera.lumevalecamera.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The keys, mouse, wheel and movement reach the camera controller through the stand-in's input. */
class CameraControlTest {
    /**
     * Key codes passed to keyPress and tap: the mod's keys plus the movement and modifier keys the
     * tests hold.
     */
    static final int F5 = 62, F6 = 63, F8 = 65, F9 = 66, ALT = 226, V = 25, C = 6, Z = 29, R = 21, W = 26, S = 22,
            SPACE = 44, SHIFT = 225, CTRL = 224;
    CameraConfig config;
    Level level;

    /** The default config without easing or walking motion, in first person in a fresh world, no key held. */
    @BeforeEach
    void fresh() {
        client.options.setCameraType(CameraType.FIRST_PERSON);
        // Any key an earlier test left held is released, so the controller starts each test with
        // none down.
        for (int key = 0; key < InputConstants.DOWN.length; key++)
            if (InputConstants.isKeyDown(key)) hold(key, false);
        config = LumevaleCamera.config = new CameraConfig();
        // Zero seconds for transitions, rotation smoothing, zoom and free smoothing make each
        // change land in one tick, since CameraMath.follow jumps straight to its target when
        // seconds is 0.
        config.transitionSeconds = config.rotationSmoothing = config.zoomSeconds = config.freeSmoothing = 0;
        // With walking motion, follow margin, recentring and the world-entry camera off, no sway,
        // drift or arrival screen moves the camera during the checks.
        config.motionFirst = config.motionThird = config.followMargin = config.recenterCamera = config.worldEntryCamera = false;
        // Saving makes the file match this config, so a later reload shows only what the test's
        // own keys changed.
        config.save();
        join(level = world());
        // joining put back a view that an unfinished free camera or look had left
        client.options.setCameraType(CameraType.FIRST_PERSON);
        ticks(1);
    }

    static void hold(int key, boolean down) {
        client.keyboardHandler.keyPress(key, down);
    }

    static void press(int key) {
        // The tick after the tap lets the controller handle the key before the assertions read its
        // state.
        tap(key);
        ticks(1);
    }

    static Vec3 eye() {
        return client.player.getEyePosition(1F);
    }

    static Vec3 offset() {
        // Offset of the camera from the eye. At yaw 0 the player faces +z, so a camera 4 blocks
        // behind reads z = -4.
        return camera().position().subtract(eye());
    }

    static String overlay() {
        return client.gui.hud.overlay.getString();
    }

    @Test
    void f6CyclesTheShoulderPresets() {
        // F6 moves from preset 0 to preset 1, "Ombro aberto" at distance 6.5, and switches to the
        // back view. The new index is saved at once, so a reload already returns 1.
        press(F6);
        assertEquals(1, config.preset);
        assertEquals(1, CameraConfig.load().preset);
        assertEquals("Câmera: Ombro aberto", overlay());
        assertEquals(CameraType.THIRD_PERSON_BACK, client.options.getCameraType());
        assertEquals(6.5, offset().horizontalDistance(), 0.8);
    }

    @Test
    void f5GoesThroughTheViewsInOrder() {
        // The default views in order are plain back at 4 blocks, front looking at the player at
        // yaw ±180, the shoulder, then first person. At yaw 0 the right shoulder's side of 0.65
        // puts the camera at x = -0.65.
        press(F5);
        assertEquals(CameraType.THIRD_PERSON_BACK, client.options.getCameraType());
        assertFalse(LumevaleCamera.CAMERA.shoulder());
        assertEquals(-4, offset().z, 0.01);
        assertEquals(0, offset().x, 0.01);
        press(F5);
        assertEquals(CameraType.THIRD_PERSON_FRONT, client.options.getCameraType());
        assertEquals(4, offset().z, 0.01);
        assertEquals(180, Math.abs(camera().yRot()), 0.01);
        press(F5);
        assertEquals(CameraType.THIRD_PERSON_BACK, client.options.getCameraType());
        assertTrue(LumevaleCamera.CAMERA.shoulder());
        assertEquals(-0.65, offset().x, 0.01);
        press(F5);
        assertEquals(CameraType.FIRST_PERSON, client.options.getCameraType());
        assertEquals(0, offset().length(), 0.01);
        assertFalse(camera().isDetached());
    }

    @Test
    void vSwapsTheShoulder() {
        // V mirrors the side offset and saves rightShoulder as false straight away.
        press(F6);
        double side = offset().x;
        press(V);
        assertEquals(-side, offset().x, 0.01);
        assertFalse(config.rightShoulder);
        assertFalse(CameraConfig.load().rightShoulder);
    }

    /** The camera's motion in one frame 0.1 s (the longest frame step) after the last, keys held. */
    static Vec3 flight(int... keys) throws InterruptedException {
        for (int key : keys) hold(key, true);
        client.frame(1F);
        Vec3 from = camera().position();
        Thread.sleep(110);
        client.frame(1F);
        for (int key : keys) hold(key, false);
        return camera().position().subtract(from);
    }

    @Test
    void f8FreeCamera() throws Exception {
        // A stone wall at z = 3 in front of the player, from x -2 to 2 and y 64 to 80, used by
        // both the pick and the free camera's collision.
        for (int x = -2; x <= 2; x++)
            for (int y = 64; y <= 80; y++) set(level, x, y, 3, Blocks.STONE.defaultBlockState());
        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE));
        press(F5);
        Vec3 start = camera().position();
        // F8 starts free flight exactly where the back view's camera was, with no jump.
        press(F8);
        assertTrue(LumevaleCamera.CAMERA.flying());
        assertEquals(0, camera().position().distanceTo(start), 0.01);
        // Each flight frame moves speed × 0.1 blocks: 10 × 0.1 = 1 with the default freeSpeed, and
        // 10 × 2.5 × 0.1 = 2.5 with the Ctrl boost.
        assertEquals(-1, flight(S).z, 1e-6);
        assertEquals(1, flight(SPACE).y, 1e-6);
        assertEquals(2.5, flight(SPACE, CTRL).y, 1e-6);
        assertEquals(-1, flight(SHIFT).y, 1e-6);
        // the player's pick still finds the wall, but attacks and uses are blocked while free
        assertEquals(new BlockPos(0, 65, 3), ((BlockHitResult) client.hitResult).getBlockPos());
        // Buttons 0 and 1 are pressed and released, yet there is no swing, the wall stays, and no
        // stone is placed at z = 2.
        for (int button = 0; button < 2; button++) {
            client.mouseHandler.onButton(button, true);
            client.mouseHandler.onButton(button, false);
        }
        ticks(1);
        assertFalse(client.player.swinging);
        assertFalse(level.getBlockState(new BlockPos(0, 65, 3)).isAir());
        assertTrue(level.getBlockState(new BlockPos(0, 65, 2)).isAir());

        // the free camera takes the movement keys: the player neither walks nor jumps
        Vec3 stands = client.player.position();
        // Boosted W for 0.8 s would carry the camera far past the wall, but free collision stops
        // it between z 2.5 and 3, short of the face at z = 3.
        hold(CTRL, true);
        hold(W, true);
        play(0.8);
        hold(W, false);
        double z = camera().position().z;
        assertTrue(z > 2.5 && z < 3, "stops at the wall: " + z);
        // freeRange 8 caps the climb: after 0.8 s of boosted rise the camera sits exactly 8 blocks
        // from the eye.
        config.freeRange = 8;
        hold(SPACE, true);
        play(0.8);
        hold(SPACE, false);
        hold(CTRL, false);
        assertEquals(8, camera().position().distanceTo(eye()), 0.01);
        assertEquals(0, client.player.position().distanceTo(stands), 1e-9);

        // Leaving free flight returns to the back view it started from, centred behind the player,
        // and W walks the player again.
        press(F8);
        assertFalse(LumevaleCamera.CAMERA.flying());
        assertEquals(CameraType.THIRD_PERSON_BACK, client.options.getCameraType());
        assertEquals(0, offset().x, 0.01);
        assertTrue(offset().z < -1, "behind the player again: " + offset().z);
        hold(W, true);
        ticks(3);
        hold(W, false);
        assertTrue(client.player.position().z > stands.z + 0.1, "walks again: " + client.player.position());
        press(F8);
        // exitOnDamage is on by default, so one point of damage ends the flight and shows the
        // restore message.
        client.player.hurt(1);
        ticks(1);
        assertFalse(LumevaleCamera.CAMERA.flying());
        assertEquals("Câmera restaurada: você recebeu dano.", overlay());
    }

    @Test
    void f9TripodStaysWhileThePlayerWalks() {
        // F9 fixes the camera in place; ten ticks of W carry the eye past z = 1.5 while the camera
        // stays within 0.001 of where it was.
        press(F9);
        assertTrue(LumevaleCamera.CAMERA.tripod());
        Vec3 at = camera().position();
        hold(W, true);
        ticks(10);
        hold(W, false);
        assertTrue(eye().z > 1.5, "walked: " + eye().z);
        assertEquals(0, camera().position().distanceTo(at), 0.001);
    }

    @Test
    void altFreeLookTurnsTheCameraNotThePlayer() {
        // Holding Alt in first person switches to the back view for free look. 600 px turn only
        // the camera, to yaw 90, which faces -x, so a camera 4 blocks behind the eye sits at x =
        // +4.
        hold(ALT, true);
        ticks(1);
        client.mouseHandler.onMove(600, 0);
        ticks(1);
        assertEquals(0, client.player.getYRot(), 0.001);
        assertEquals(90, camera().yRot(), 0.01);
        assertEquals(CameraType.THIRD_PERSON_BACK, client.options.getCameraType());
        assertEquals(4, offset().x, 0.01);
        // Releasing Alt returns to first person and puts the camera back on the player's heading
        // of 0.
        hold(ALT, false);
        ticks(1);
        assertEquals(CameraType.FIRST_PERSON, client.options.getCameraType());
        assertEquals(0, camera().yRot(), 0.01);

        // With freelookToggle, Alt latches the look. -300 px turn the camera to -45, half of the
        // 600 px that gave 90, and a second press ends it.
        config.freelookToggle = true;
        press(ALT);
        client.mouseHandler.onMove(-300, 0);
        ticks(1);
        assertEquals(-45, camera().yRot(), 0.01);
        assertEquals(0, client.player.getYRot(), 0.001);
        press(ALT);
        assertFalse(LumevaleCamera.CAMERA.looking());
        assertEquals(CameraType.FIRST_PERSON, client.options.getCameraType());
    }

    @Test
    void cZoomDividesTheFieldOfView() {
        // Holding C divides the default FOV of 70 by zoomFactor 3. A wheel step while C is held
        // multiplies the factor by 1.12, from 3 to 3.36, giving a FOV of 70 / 3.36 ≈ 20.8. The
        // step never reaches the hotbar.
        hold(C, true);
        ticks(1);
        assertEquals(70 / 3F, camera().getFov(), 0.01);
        client.mouseHandler.onScroll(1);
        ticks(1);
        assertEquals(3 * 1.12, config.zoomFactor, 1e-9);
        assertEquals(70 / 3.36F, camera().getFov(), 0.01);
        assertEquals(0, client.player.getInventory().selected);
        hold(C, false);
        ticks(1);
        assertEquals(70, camera().getFov(), 0.01);
    }

    @Test
    void zWithTheWheelChangesTheDistance() {
        // In the back view, a wheel of 2 with Z held shortens thirdDistance by 0.5 a step, from 4
        // to 3. The file keeps 4 until Z is released.
        press(F5);
        hold(Z, true);
        ticks(1);
        client.mouseHandler.onScroll(2);
        ticks(1);
        assertEquals(3, config.thirdDistance);
        assertEquals(3, offset().length(), 0.01);
        assertEquals(4, CameraConfig.load().thirdDistance);
        assertEquals(0, client.player.getInventory().selected);
        hold(Z, false);
        ticks(1);
        assertEquals(3, CameraConfig.load().thirdDistance);
        // Z with Ctrl puts back the distance from before the last change, 3 back to 4, saves it
        // and shows the message.
        hold(Z, true);
        hold(CTRL, true);
        ticks(1);
        hold(CTRL, false);
        hold(Z, false);
        ticks(1);
        assertEquals(4, config.thirdDistance);
        assertEquals(4, CameraConfig.load().thirdDistance);
        assertEquals("Distância anterior restaurada.", overlay());
    }

    @Test
    void shoulderOrbitsAndMovesThePlayerRelativeToTheCamera() {
        // In the shoulder preset the mouse turns only the camera. Holding W turns the player
        // toward the camera's heading, reaching 36 after one tick and 90 after three, and walks
        // the player along -x.
        press(F6);
        client.mouseHandler.onMove(600, 0);
        ticks(1);
        assertEquals(0, client.player.getYRot(), 0.001);
        assertEquals(90, camera().yRot(), 0.01);
        Vec3 from = client.player.position();
        hold(W, true);
        ticks(1);
        assertEquals(36, client.player.getYRot(), 0.01);
        ticks(2);
        hold(W, false);
        assertEquals(90, client.player.getYRot(), 0.01);
        Vec3 moved = client.player.position().subtract(from);
        assertTrue(moved.x < -0.2 && Math.abs(moved.z) < 0.01, "walks toward the camera heading: " + moved);

        // aimMode 2, the free cursor, makes the mouse move cursorX instead of the camera, from 0.5
        // to 0.5 + 100/427. Holding R lets -600 px turn the camera back to 0.
        config.current().aimMode = 2;
        client.mouseHandler.onMove(100, 50);
        ticks(1);
        assertEquals(90, camera().yRot(), 0.01);
        assertEquals(0.5 + 100 / 427D, LumevaleCamera.CAMERA.cursorX(), 1e-6);
        hold(R, true);
        client.mouseHandler.onMove(-600, 0);
        ticks(1);
        hold(R, false);
        assertEquals(0, camera().yRot(), 0.01);
    }

    @Test
    void shoulderAimPicksAndUsesWhereTheCameraPoints() {
        // A wall at x = -4, y 64 to 66, z -3 to 3. With the camera turned to 90, the pick follows
        // the camera along -x and hits (-4, 65, -1), while the player still faces 0.
        for (int y = 64; y <= 66; y++)
            for (int z = -3; z <= 3; z++) set(level, -4, y, z, Blocks.STONE.defaultBlockState());
        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE));
        press(F6);
        client.mouseHandler.onMove(600, 0);
        ticks(2);
        assertEquals(0, client.player.getYRot(), 0.001);
        BlockHitResult hit = (BlockHitResult) client.hitResult;
        assertEquals(new BlockPos(-4, 65, -1), hit.getBlockPos());
        // Use places the held stone against the hit face at x = -3, and the player's yaw stays 0.
        client.mouseHandler.onButton(1, true);
        client.mouseHandler.onButton(1, false);
        ticks(1);
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(-3, 65, -1)).getBlock());
        assertEquals(0, client.player.getYRot(), 0.001);
        // with cursor aim the pick follows the cursor: moved up, it finds the wall's top row
        config.current().aimMode = 2;
        client.mouseHandler.onMove(0, -10);
        ticks(2);
        assertEquals(66, ((BlockHitResult) client.hitResult).getBlockPos().getY());
        assertEquals(0, client.player.getYRot(), 0.001);
    }

    @Test
    void theCameraEasesBetweenViewsAndStopsInFrontOfAWall() throws Exception {
        // With transitionSeconds 0.5, the first tick after F5 is still under 1 block out; 0.9 s
        // later the camera has settled at the full 4.
        config.transitionSeconds = 0.5;
        press(F5);
        double early = offset().length();
        assertTrue(early < 1, "on the way out: " + early);
        play(0.9);
        assertEquals(-4, offset().z, 0.01);

        // Collision pulls the camera in front of a wall two blocks behind the player; with
        // collision off, the full -4 comes back in one tick.
        for (int x = -2; x <= 2; x++)
            for (int y = 64; y <= 67; y++) set(level, x, y, -2, Blocks.STONE.defaultBlockState());
        ticks(1);
        double z = camera().position().z;
        assertTrue(z > -1 && z < eye().z, "in front of the wall: " + z);
        config.collision = false;
        ticks(1);
        assertEquals(-4, offset().z, 0.01);
    }

    @Test
    void perspectiveCycleRules() {
        // a view list without the current kind goes to its first view
        config.views = new ArrayList<>(List.of(new CameraView("Frente", 2, null), new CameraView("Ombro", 3, null),
                new CameraView("Atrás", 1, null), new CameraView("Ombro 2", 3, null)));
        // First person is not in this list, so F5 lands on view 0, Frente, a front view; three
        // more presses reach index 3.
        press(F5);
        assertEquals(CameraType.THIRD_PERSON_FRONT, client.options.getCameraType());
        press(F5);
        press(F5);
        press(F5);
        assertEquals(3, LumevaleCamera.CAMERA.activeView());
        // the remembered view no longer matches the camera: the first view of the actual kind counts
        client.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        ticks(1);
        // The camera is a front view, and the first view of that kind is index 0, so F5 goes on to
        // index 1, Ombro, a shoulder view.
        press(F5);
        assertEquals(1, LumevaleCamera.CAMERA.activeView());
        assertTrue(LumevaleCamera.CAMERA.shoulder());
        // an empty list is never used: the config loads with the four default views
        config.views = new ArrayList<>();
        config.save();
        config = LumevaleCamera.config = CameraConfig.load();
        config.transitionSeconds = 0;
        client.options.setCameraType(CameraType.FIRST_PERSON);
        // From first person, F5 in the reloaded default list lands on view 1, the back view, as in
        // the F5 test.
        press(F5);
        assertEquals(1, LumevaleCamera.CAMERA.activeView());
        assertEquals(CameraType.THIRD_PERSON_BACK, client.options.getCameraType());
        // F5 while free ends the free camera in the view it left; while looking, it cycles from the view before
        press(F8);
        press(F5);
        assertFalse(LumevaleCamera.CAMERA.flying());
        assertEquals(CameraType.THIRD_PERSON_BACK, client.options.getCameraType());
        press(F5);
        press(F5);
        press(F5);
        assertEquals(CameraType.FIRST_PERSON, client.options.getCameraType());
        // Holding Alt in first person shows the back view. F5 during the look cycles from first
        // person, so after release the back view, index 1, stays.
        hold(ALT, true);
        ticks(1);
        assertEquals(CameraType.THIRD_PERSON_BACK, client.options.getCameraType());
        press(F5);
        hold(ALT, false);
        ticks(1);
        assertFalse(LumevaleCamera.CAMERA.looking());
        assertEquals(CameraType.THIRD_PERSON_BACK, client.options.getCameraType());
        assertEquals(1, LumevaleCamera.CAMERA.activeView());
    }

    @Test
    void distanceRules() {
        // in first person Z leaves the wheel to the hotbar
        hold(Z, true);
        ticks(1);
        // A wheel step of 1 takes the hotbar from slot 0 to slot 8, wrapping backward, and
        // thirdDistance is untouched.
        client.mouseHandler.onScroll(1);
        assertEquals(8, client.player.getInventory().selected);
        assertEquals(4, config.thirdDistance);
        hold(Z, false);
        press(F5);
        // the restore chord with nothing to restore does nothing, and the wheel is swallowed while it is held
        hold(Z, true);
        hold(CTRL, true);
        ticks(1);
        // With Z and Ctrl held the wheel is swallowed: the distance stays 4 and the hotbar stays
        // at 8.
        client.mouseHandler.onScroll(2);
        assertEquals(4, config.thirdDistance);
        assertEquals(8, client.player.getInventory().selected);
        hold(CTRL, false);
        ticks(1);
        // each step counts 0.5 from the distance before it; a later chord puts back the one before the change
        client.mouseHandler.onScroll(-2);
        // A wheel of -2 takes 4 to 5, then +1 takes it to 4.5.
        client.mouseHandler.onScroll(1);
        assertEquals(4.5, config.thirdDistance);
        hold(Z, false);
        ticks(1);
        assertEquals(4.5, CameraConfig.load().thirdDistance);
        hold(Z, true);
        hold(CTRL, true);
        // The chord puts back 4, the value before the 4.5 change, and the file follows once both
        // keys are released.
        ticks(2);
        assertEquals(4, config.thirdDistance);
        hold(CTRL, false);
        hold(Z, false);
        ticks(1);
        assertEquals(4, CameraConfig.load().thirdDistance);
        // with distanceAutoReturn the change lasts while Z is held
        config.distanceAutoReturn = true;
        hold(Z, true);
        ticks(1);
        // A wheel of 4 takes 4 to 2 while Z is held; on release the distance returns to 4, and 2
        // is never saved.
        client.mouseHandler.onScroll(4);
        assertEquals(2, config.thirdDistance);
        hold(Z, false);
        ticks(1);
        assertEquals(4, config.thirdDistance);
        assertEquals(4, CameraConfig.load().thirdDistance);
        // in the shoulder view the preset's distance changes
        press(F6);
        hold(Z, true);
        ticks(1);
        client.mouseHandler.onScroll(1);
        assertEquals(6, config.current().distance);
        hold(Z, false);
    }

    @Test
    void wheelAndToggleRules() {
        // with nothing to take it the wheel scrolls the hotbar
        client.mouseHandler.onScroll(-1);
        // A wheel of -1 moves the hotbar from slot 0 to 1.
        assertEquals(1, client.player.getInventory().selected);
        // free camera: the mouse turns the camera (pitch within 89.5) and the wheel sets the speed
        press(F8);
        // 300 px give 45 degrees of camera yaw. The 1000 px downward turn is held at 89.5, and the
        // player keeps yaw 0.
        client.mouseHandler.onMove(300, 1000);
        ticks(1);
        assertEquals(45, camera().yRot(), 0.01);
        assertEquals(89.5, camera().xRot(), 0.01);
        assertEquals(0, client.player.getYRot(), 0.001);
        hold(C, true);
        ticks(1);
        // With C held in free flight, the wheel sets freeSpeed (10 × 1.12 = 11.2) and leaves
        // zoomFactor at 3.
        client.mouseHandler.onScroll(1);
        assertEquals(11.2, config.freeSpeed, 1e-9);
        assertEquals(3, config.zoomFactor);
        hold(C, false);
        press(F8);
        // zoom toggle, and no zoom when it is off
        config.zoomToggle = true;
        // With zoomToggle, one press of C zooms to 70 / 3 and the next press returns to 70.
        press(C);
        assertEquals(70 / 3F, camera().getFov(), 0.01);
        press(C);
        assertEquals(70, camera().getFov(), 0.01);
        config.zoomEnabled = false;
        // With zoomEnabled off, C does not zoom and the wheel reaches the hotbar, taking it from 1
        // back to 0.
        press(C);
        client.mouseHandler.onScroll(1);
        assertEquals(70, camera().getFov(), 0.01);
        assertEquals(3, config.zoomFactor);
        assertEquals(0, client.player.getInventory().selected);
    }
}
