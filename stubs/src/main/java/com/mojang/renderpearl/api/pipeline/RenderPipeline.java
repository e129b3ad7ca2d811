// Stand-in for the game's RenderPipeline (Blaze3D render backend): a named draw state.
package com.mojang.renderpearl.api.pipeline;

public record RenderPipeline(String name) {}
