// Stand-in for the game's EntityRenderDispatcher (Minecraft client): picks the renderer for an entity
// and extracts its render state.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    public final AvatarRenderer avatarRenderer = new AvatarRenderer();

    public EntityRenderState extractEntity(Entity entity, float partialTick) {
        if (entity instanceof Avatar avatar) {
            AvatarRenderState state = new AvatarRenderState();
            avatarRenderer.extractRenderState(avatar, state, partialTick);
            return state;
        }
        // Non-avatar entities get a bare state holding only the id, unlike the game's per-type
        // renderers.
        EntityRenderState state = new EntityRenderState();
        state.id = entity.getId();
        return state;
    }
}
