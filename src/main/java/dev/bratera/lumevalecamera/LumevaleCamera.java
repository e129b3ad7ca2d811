/*
 * Client entry point that loads the camera configuration and registers the mod's key bindings
 * under one category. It then hooks a per-tick handler that opens the settings screen on a key
 * press and advances the shared camera controller. The static config, CAMERA and key fields are
 * read elsewhere, so they only hold meaningful values after onInitializeClient has run.
 */
package dev.bratera.lumevalecamera;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LumevaleCamera implements ClientModInitializer {
    public static final Logger LOG = LoggerFactory.getLogger("Camera Unbound");
    public static CameraConfig config;
    public static final CameraController CAMERA = new CameraController();

    public static KeyMapping presets;
    public static KeyMapping settings;
    public static KeyMapping free;
    public static KeyMapping tripod;
    public static KeyMapping look;
    public static KeyMapping shoulder;
    public static KeyMapping zoom;
    public static KeyMapping rotateView;
    public static KeyMapping adjustDistance;
    public static KeyMapping coverTarget;

    @Override
    public void onInitializeClient() {
        // Assigned before the tick handler is registered, so the handler never runs with config
        // unset.
        config = CameraConfig.load();
        KeyMapping.Category category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(
                "lumevale_camera", "camera"));

        presets = key("presets", 63, category);
        settings = key("settings", 64, category);
        free = key("free", 65, category);
        tripod = key("tripod", 66, category);
        look = key("look", 226, category);
        shoulder = key("shoulder", 25, category);
        zoom = key("zoom", 6, category);
        adjustDistance = key("distance", 29, category);
        coverTarget = key("cover_target", 10, category);
        rotateView = key("rotate_view", 21, category);

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick is evaluated first, so a press is used up even when another screen is
            // already open. The settings screen opens only when no screen is showing, and it gets
            // a null parent.
            if (settings.consumeClick() && client.gui.screen() == null) {
                client.gui.setScreen(new CameraSettingsScreen(null));
            }
            // The controller ticks on every client tick, whether or not the settings key was
            // pressed.
            CAMERA.tick(client);
        });
        LOG.info("Camera Unbound 0.4.0-beta.3 — controlador independente iniciado");
    }

    private static KeyMapping key(String name, int keyCode, KeyMapping.Category category) {
        // The prefix builds the translation key, so "presets" becomes key.lumevale_camera.presets.
        return KeyMappingHelper.registerKeyMapping(new KeyMapping("key.lumevale_camera." + name,
                keyCode, category));
    }
}
