// Stand-in for the game's CameraRenderState (Minecraft client): the camera as the renderer sees it.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
    public boolean isFirstPerson;
}
