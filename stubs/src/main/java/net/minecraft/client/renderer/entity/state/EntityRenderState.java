// Stand-in for the game's EntityRenderState (Minecraft client): what one entity looks like this frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;

public class EntityRenderState {
    public int id;
    public Component nameTag;
}
