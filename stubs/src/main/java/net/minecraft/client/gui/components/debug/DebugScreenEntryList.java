// Stand-in for the game's DebugScreenEntryList (Minecraft F3 entries), written from the mod's calls.
package net.minecraft.client.gui.components.debug;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class DebugScreenEntryList {
    public static final Identifier CROSSHAIR_3D = Identifier.withDefaultNamespace("3d_crosshair");
    public final Set<Identifier> enabled = new HashSet<>();

    public boolean isCurrentlyEnabled(Identifier entry) {
        return enabled.contains(entry);
    }
}
