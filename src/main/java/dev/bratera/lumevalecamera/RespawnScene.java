/*
 * Copies the main render target into an owned texture while the death camera returns (deathReturn
 * from 0.65 upward), and draws that copy as a translucent full-screen GUI layer whose alpha
 * follows the freeze value. beginDeath resets the flags at each death. endFrame frees the texture
 * once the death camera is inactive, or once the player is alive and the respawn blend has fallen
 * to its threshold.
 */
package dev.bratera.lumevalecamera;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.textures.FilterMode;

import dev.bratera.lumevalecamera.mixin.GuiSceneInvoker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;

/** Keeps a copy of the late death-camera frame so it can be drawn over the scene around respawn. */
public final class RespawnScene {
    private static TextureTarget frame;
    private static boolean valid;
    private static boolean exitRendered;
    /**
     * failed blocks further copies until the next beginDeath; reported shows the warning only
     * once, since it is never reset.
     */
    private static boolean failed;
    private static boolean reported;

    private RespawnScene() {
    }

    public static void beginDeath() {
        failed = false;
        exitRendered = false;
        valid = false;
    }

    public static boolean exitRendered() {
        return exitRendered;
    }

    public static boolean available() {
        return valid && frame != null;
    }

    public static boolean allocated() {
        return frame != null;
    }

    public static void capture(RenderTarget source) {
        // After the frame at deathReturn >= 1 has been copied, the stored image stays frozen.
        if (exitRendered) return;
        Minecraft client = Minecraft.getInstance();
        CameraController controller = LumevaleCamera.CAMERA;
        if (!controller.active(client) || !LumevaleCamera.config.deathCamera
                || !client.player.isDeadOrDying()) return;
        if (controller.deathReturn() < 0.65) return;
        // Set before the copy, so this frame is still copied and becomes the last one.
        if (controller.deathReturn() >= 1.0) exitRendered = true;
        if (failed) return;
        try {
            GpuFormat format = source.getColorTexture().getFormat();
            // Reallocated when size or colour format changes so that copyColorFrom works on
            // matching targets.
            if (frame == null || frame.width != source.width || frame.height != source.height
                    || frame.getColorTexture().getFormat() != format) {
                close();
                frame = new TextureTarget("Camera Unbound respawn scene", source.width,
                        source.height, format, null);
            }
            frame.copyColorFrom(source);
            valid = true;
        } catch (RuntimeException exception) {
            valid = false;
            failed = true;
            if (!reported) {
                reported = true;
                LumevaleCamera.LOG.warn("Respawn scene copy unavailable; keeping native rendering",
                        exception);
            }
        }
    }

    public static boolean draw(GuiGraphicsExtractor extractor, double freeze) {
        if (!available() || freeze <= 0) return false;
        // freeze is clamped to 0..1 and scaled to 0..255, e.g. 0.5 gives 128; values that round to
        // 0 draw nothing.
        int alpha = (int) Math.round(CameraMath.clamp(freeze, 0, 1) * 255);
        if (alpha == 0) return false;
        GuiSceneInvoker blitter = (GuiSceneInvoker) (Object) extractor;
        // The colour is white with that alpha in the top byte, so the copy keeps its colours and
        // only its opacity changes.
        blitter.bpSceneBlit(RenderPipelines.GUI_TEXTURED, frame.getColorTextureView(),
                RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR),
                0, extractor.guiWidth(), 0, extractor.guiHeight(), 0f, 1f, 1f, 0f,
                alpha << 24 | 0x00FFFFFF);
        return true;
    }

    public static void endFrame() {
        Minecraft client = Minecraft.getInstance();
        CameraController controller = LumevaleCamera.CAMERA;
        // && binds tighter than ||, so the texture is freed when the camera is inactive or the
        // death camera is off, or when the player is alive and the respawn blend is at or below
        // 0.65 (compact arrival) or 0.96.
        if (!controller.active(client) || !LumevaleCamera.config.deathCamera
                || !client.player.isDeadOrDying()
                && controller.respawnBlend() <= (controller.compactArrival() ? 0.65 : 0.96)) close();
    }

    /**
     * Also clears valid, so available() is false until the next successful capture.
     */
    public static void close() {
        if (frame != null) {
            frame.destroyBuffers();
            frame = null;
        }
        valid = false;
    }
}
