// Stand-in for Iris's ShadowRenderingState (looked up by reflection in the mod's OcclusionShader).
package net.irisshaders.iris.shadows;

public final class ShadowRenderingState {
    public static boolean rendering;

    public static boolean areShadowsCurrentlyBeingRendered() {
        return rendering;
    }
}
