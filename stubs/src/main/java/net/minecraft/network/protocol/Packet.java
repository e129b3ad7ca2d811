// Stand-in for the game's Packet: anything the client sends through ClientPacketListener.send.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
