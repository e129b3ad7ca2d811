// Stand-in for the game's LevelRenderState (Minecraft client): what the level frame will draw.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public final List<EntityRenderState> entityRenderStates = new ArrayList<>();
    public int lastEntityRenderStateCount;
    public BlockOutlineRenderState blockOutlineRenderState;
}
