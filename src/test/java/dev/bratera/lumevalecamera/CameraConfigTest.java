/*
 * Checks the round trip through config/lumevale_camera.json: values changed and saved come back
 * from load(), and a file cut off mid-object loads as a fresh CameraConfig. Both tests write the
 * real config file.
 */
package dev.bratera.lumevalecamera;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class CameraConfigTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("lumevale_camera.json");

    @Test
    void savedValuesAreTheOnesLoadReturns() throws Exception {
        CameraConfig config = CameraConfig.load();
        config.thirdDistance = 7.5;
        config.preset = 2;
        config.crosshair.enabled = !config.crosshair.enabled;
        assertTrue(config.save());
        CameraConfig loaded = CameraConfig.load();
        assertEquals(7.5, loaded.thirdDistance);
        assertEquals(2, loaded.preset);
        assertEquals(config.crosshair.enabled, loaded.crosshair.enabled);
        // Comparing the pretty-printed JSON of the two objects covers every field, not only the
        // three checked above.
        assertEquals(CameraConfig.JSON.toJson(config), CameraConfig.JSON.toJson(loaded));
    }

    @Test
    void brokenFileLoadsAsTheDefaults() throws Exception {
        Files.createDirectories(FILE.getParent());
        // The text ends inside the object, so parsing throws and load() falls back to new
        // CameraConfig(); the 9 is never applied.
        Files.writeString(FILE, "{ \"thirdDistance\": 9, ");
        assertEquals(CameraConfig.JSON.toJson(new CameraConfig()), CameraConfig.JSON.toJson(CameraConfig.load()));
    }
}
