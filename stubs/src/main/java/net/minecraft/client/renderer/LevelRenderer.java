// Stand-in for the game's LevelRenderer (Minecraft client): owns the level's frame state and the
// entity renderers.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public class LevelRenderer {
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public final LevelExtractor extractor = new LevelExtractor(this);
    public final LevelRenderState state = new LevelRenderState();
    public Object renderedLevel;

    public EntityRenderDispatcher entityRenderDispatcher() { return entityRenderDispatcher; }

    /**
     * Compares levels only; the game asks whether all visible sections are compiled.
     */
    public boolean hasRenderedAllSections() { return renderedLevel != null && renderedLevel == Minecraft.getInstance().level; }
}
