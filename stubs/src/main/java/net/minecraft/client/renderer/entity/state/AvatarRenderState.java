// Stand-in for the game's AvatarRenderState (Minecraft client): a player-like avatar's frame state.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;

public class AvatarRenderState extends HumanoidRenderState {
    public boolean isAutoSpinAttack;
    public Component scoreText;
}
