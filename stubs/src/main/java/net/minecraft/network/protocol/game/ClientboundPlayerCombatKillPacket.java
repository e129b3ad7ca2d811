// Stand-in for the game's ClientboundPlayerCombatKillPacket: a player died, with the death message.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundPlayerCombatKillPacket(int playerId, Component message) {
}
