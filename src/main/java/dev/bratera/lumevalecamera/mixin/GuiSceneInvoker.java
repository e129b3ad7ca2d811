/*
 * Exposes GuiGraphicsExtractor's private innerBlit as a generated invoker for blitting any GPU
 * texture view with a chosen pipeline, sampler, rectangle, UV range and color. Arguments are
 * ordered x0, x1, y0, y1, then u0, u1, v0, v1.
 */
package dev.bratera.lumevalecamera.mixin;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GuiGraphicsExtractor.class)
public interface GuiSceneInvoker {
    @Invoker("innerBlit")
    void bpSceneBlit(
            RenderPipeline pipeline,
            GpuTextureView texture,
            GpuSampler sampler,
            int x0,
            int x1,
            int y0,
            int y1,
            float u0,
            float u1,
            float v0,
            float v1,
            int color
    );
}
