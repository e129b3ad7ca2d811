// Stand-in for the game's IntegratedServer (Minecraft client): the singleplayer server, which here
// only reports the local player's death to the client and names the level it respawns the player in.
package net.minecraft.client.server;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.world.level.Level;

public class IntegratedServer {
    private final Minecraft minecraft;
    public boolean published;
    // Host side: the level the player respawns in; null keeps the current one.
    public Level respawnLevel;
    private LocalPlayer reportedDead;

    public IntegratedServer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isPublished() { return published; }

    public void tick() {
        LocalPlayer player = minecraft.player;
        if (!player.isDeadOrDying() || reportedDead == player) return;
        reportedDead = player;
        minecraft.getConnection().handlePlayerCombatKill(new ClientboundPlayerCombatKillPacket(player.getId(), Component.literal("You died!")));
    }
}
