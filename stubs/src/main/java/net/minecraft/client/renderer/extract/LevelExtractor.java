// Stand-in for the game's LevelExtractor (Minecraft client): collects the entities in view and the
// targeted block into the level's frame state.
package net.minecraft.client.renderer.extract;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class LevelExtractor {
    private final LevelRenderer levelRenderer;

    public LevelExtractor(LevelRenderer levelRenderer) {
        this.levelRenderer = levelRenderer;
    }

    public void extractVisibleEntities(Camera camera, Frustum frustum, DeltaTracker tracker, LevelRenderState state) {
        Minecraft client = Minecraft.getInstance();
        state.entityRenderStates.clear();
        // Culls by raw bounding box; the game asks each entity's renderer whether to draw it.
        for (Entity entity : client.level.entitiesForRendering())
            if ((entity != client.getCameraEntity() || camera.isDetached()) && frustum.isVisible(entity.getBoundingBox()))
                state.entityRenderStates.add(levelRenderer.entityRenderDispatcher().extractEntity(entity, tracker.getGameTimeDeltaPartialTick(true)));
        state.lastEntityRenderStateCount = state.entityRenderStates.size();
    }

    public void extractBlockOutline(Camera camera, LevelRenderState state) {
        HitResult hit = Minecraft.getInstance().hitResult;
        // Holds no position or shape, unlike the game's outline state.
        state.blockOutlineRenderState = hit instanceof BlockHitResult && hit.getType() == HitResult.Type.BLOCK ? new BlockOutlineRenderState() : null;
    }
}
