/*
 * Starts the client with the mod and checks each key mapping's default key and category. It then
 * builds a stone wall in a world, switches to the shoulder camera and checks where the camera
 * sits. Finally it checks that holding the settings key opens the settings screen.
 */
package dev.bratera.lumevalecamera;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void clientStartLoadsTheModAndItsCameraPlacesTheShot() {
        var client = Harness.client;
        assertNotNull(LumevaleCamera.config);
        var names = List.of("presets", "settings", "free", "tripod", "look", "shoulder", "zoom", "distance",
                "cover_target", "rotate_view");
        // The default key for each name, in the same order as names.
        var keys = List.of(63, 64, 65, 66, 226, 25, 6, 29, 10, 21);
        for (int i = 0; i < names.size(); i++) {
            String name = "key.lumevale_camera." + names.get(i);
            KeyMapping mapping = KeyMapping.ALL.stream().filter(k -> k.name.equals(name)).findFirst().orElseThrow();
            assertEquals(keys.get(i), mapping.key, name);
            assertEquals("lumevale_camera:camera", mapping.category.id().toString());
        }

        Level level = Harness.world();
        for (int x = -3; x <= 3; x++)
            for (int y = 64; y <= 67; y++) Harness.set(level, x, y, -2, Blocks.STONE.defaultBlockState());
        Harness.join(level);
        // A zero transition places the camera without easing.
        LumevaleCamera.config.transitionSeconds = 0;
        // Three taps of key 62 must end on the back third-person view with the shoulder shot on.
        for (int i = 0; i < 3; i++) Harness.tap(62);
        Harness.ticks(5);
        assertEquals(CameraType.THIRD_PERSON_BACK, client.options.getCameraType());
        assertTrue(LumevaleCamera.CAMERA.shoulder());
        Vec3 eye = client.player.getEyePosition(1F), at = Harness.camera().position();
        // The camera must lie between the eye and the wall face at z -1.
        assertTrue(at.z < eye.z && at.z > -1, "behind the player, in front of the wall: " + at.z);
        assertTrue(Math.abs(at.x - eye.x) > 0.1, "beside the player: " + at.x);

        // Key 64 is held across a tick before it is released.
        client.keyboardHandler.keyPress(64, true);
        Harness.ticks(1);
        client.keyboardHandler.keyPress(64, false);
        assertInstanceOf(CameraSettingsScreen.class, client.gui.screen());
    }
}
