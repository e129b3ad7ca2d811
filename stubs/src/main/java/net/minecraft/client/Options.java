// Stand-in for the game's Options (Minecraft client): game keys (SDL scancodes, mouse buttons as
// -1 - button), camera type, field of view and render distance.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

public class Options {
    private static final KeyMapping.Category GAMEPLAY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "gameplay"));
    public final KeyMapping keyUp = key("key.forward", 26);
    public final KeyMapping keyLeft = key("key.left", 4);
    public final KeyMapping keyDown = key("key.back", 22);
    public final KeyMapping keyRight = key("key.right", 7);
    public final KeyMapping keyJump = key("key.jump", 44);
    public final KeyMapping keyShift = key("key.sneak", 225);
    public final KeyMapping keySprint = key("key.sprint", 224);
    public final KeyMapping keyAttack = key("key.attack", -1);
    public final KeyMapping keyUse = key("key.use", -2);
    public final KeyMapping keyTogglePerspective = key("key.togglePerspective", 62);
    public int fov = 70;
    public int renderDistance = 12;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    private static KeyMapping key(String name, int key) {
        return KeyMapping.register(new KeyMapping(name, key, GAMEPLAY));
    }

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }

    /**
     * The option is returned as set, while the game caps it at the view distance a server sends.
     */
    public int getEffectiveRenderDistance() { return renderDistance; }
}
