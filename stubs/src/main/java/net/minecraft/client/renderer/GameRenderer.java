// Stand-in for the game's GameRenderer (Minecraft client): per frame it picks the target, places the
// camera, extracts and draws the level with a real GL program, then the HUD or the open screen.
package net.minecraft.client.renderer;

import static org.lwjgl.opengl.GL33C.*;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.backend.opengl.GlShaderCompiler;
import com.mojang.renderpearl.backend.opengl.GlStateManager;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Window;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    private static final String VERTEX = "#version 330 core\nvoid main() {\n    vec2 p = vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);\n"
            + "    gl_Position = vec4(p * 2.0 - 1.0, 0.0, 1.0);\n}\n";
    private static final String FRAGMENT = "#version 330 core\nout vec4 fragColor;\nvoid main(void) {\n"
            + "    fragColor = vec4(0.47, 0.65, 1.0, 1.0);\n}\n";
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final TextureTarget mainRenderTarget;
    public final FirstPersonHandsAndItemsRenderer hands = new FirstPersonHandsAndItemsRenderer();
    public final int program;
    private final int vertexArray;
    public GuiGraphicsExtractor graphics;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        Window window = minecraft.getWindow();
        mainRenderTarget = new TextureTarget("Main", window.getWidth(), window.getHeight(), GpuFormat.RGBA8, null);
        int vertex = GlShaderCompiler.compileShader("rendertype_solid", "vertex", VERTEX);
        int fragment = GlShaderCompiler.compileShader("rendertype_solid", "fragment", FRAGMENT);
        program = glCreateProgram();
        glAttachShader(program, vertex);
        glAttachShader(program, fragment);
        glLinkProgram(program);
        if (glGetProgrami(program, GL_LINK_STATUS) == 0) throw new IllegalStateException(glGetProgramInfoLog(program));
        glDeleteShader(vertex);
        glDeleteShader(fragment);
        vertexArray = glGenVertexArrays();
    }

    // Blocks within 4.5, entities within 3 and nearer than the block.
    public void pick(float partialTick) {
        Entity entity = minecraft.getCameraEntity();
        Vec3 eye = entity.getEyePosition(partialTick);
        Vec3 view = entity.getViewVector(partialTick);
        HitResult block = minecraft.level.clip(new ClipContext(eye, eye.add(view.scale(4.5D)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, entity));
        double reach = block.getType() == HitResult.Type.MISS ? 3D : Math.min(3D, eye.distanceTo(block.getLocation()));
        Vec3 end = eye.add(view.scale(3D));
        EntityHitResult target = ProjectileUtil.getEntityHitResult(entity, eye, end, entity.getBoundingBox().expandTowards(view.scale(3D)).inflate(1D),
                candidate -> !candidate.isSpectator() && candidate.isPickable(), reach * reach);
        minecraft.hitResult = target != null ? target : block;
    }

    public void render(DeltaTracker tracker, boolean renderLevel) {
        float partialTick = tracker.getGameTimeDeltaPartialTick(true);
        if (renderLevel && minecraft.level != null) {
            pick(partialTick);
            mainCamera.setup(minecraft.level, minecraft.getCameraEntity(), !minecraft.options.getCameraType().isFirstPerson(),
                    minecraft.options.getCameraType().isMirrored(), partialTick);
            renderLevel(tracker);
        }
        Window window = minecraft.getWindow();
        graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight(), window.getWidth() / window.getGuiScaledWidth());
        paintLevel();
        minecraft.gui.extractRenderState(graphics, tracker);
    }

    public void renderLevel(DeltaTracker tracker) {
        LevelRenderer levelRenderer = minecraft.levelRenderer;
        LevelRenderState state = levelRenderer.state;
        mainCamera.extractRenderState(state.cameraRenderState, tracker);
        levelRenderer.extractor.extractVisibleEntities(mainCamera,
                new Frustum(mainCamera, (float) mainRenderTarget.width / mainRenderTarget.height), tracker, state);
        levelRenderer.extractor.extractBlockOutline(mainCamera, state);
        for (EntityRenderState entity : state.entityRenderStates)
            if (entity instanceof AvatarRenderState avatar) levelRenderer.entityRenderDispatcher().avatarRenderer.model.setupAnim(avatar);
        hands.mainHand = null;
        if (state.cameraRenderState.isFirstPerson) hands.submitHandsWithItems(tracker.getGameTimeDeltaPartialTick(true), minecraft.player);
        GlStateManager._glUseProgram(program);
        glBindVertexArray(vertexArray);
        // The level frame is one triangle covering the viewport in a fixed colour, with no blocks
        // or entities, unlike the game, which draws terrain and entities here.
        glDrawArrays(GL_TRIANGLES, 0, 3);
        glReadPixels(0, 0, mainRenderTarget.width, mainRenderTarget.height, GL_BGRA, GL_UNSIGNED_INT_8_8_8_8_REV,
                mainRenderTarget.getColorTexture().pixels);
        GlStateManager._glUseProgram(0);
        levelRenderer.renderedLevel = minecraft.level;
    }

    // Draws the level frame (rows bottom to top) into the GUI image, upright.
    private void paintLevel() {
        graphics.image.createGraphics().drawImage(mainRenderTarget.getColorTextureView().image(), 0, 0, graphics.image.getWidth(),
                graphics.image.getHeight(), 0, mainRenderTarget.height, mainRenderTarget.width, 0, null);
    }

    public void close() {
        GlStateManager.glDeleteProgram(program);
        glDeleteVertexArrays(vertexArray);
    }

    public RenderTarget mainRenderTarget() { return mainRenderTarget; }

    public Camera mainCamera() { return mainCamera; }
}
