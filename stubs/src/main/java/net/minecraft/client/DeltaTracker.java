// Stand-in for the game's DeltaTracker (Minecraft client): the partial tick of the current frame.
package net.minecraft.client;

public class DeltaTracker {
    public float partialTick;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
}
