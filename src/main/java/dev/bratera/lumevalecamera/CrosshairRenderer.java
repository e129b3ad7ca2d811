/*
 * Draws the crosshair and tracks how far it has opened. opening() eases a shared static gap toward
 * the config's target once per call using elapsed wall-clock time. draw() turns a config plus an
 * opening into one of two things: the game's crosshair sprite split apart by that opening, or a
 * list of rectangles (arms, dot, rings). The rectangles are filled in a 15 by 15 local box centred
 * on pixel 7 and scaled about its centre.
 */
package dev.bratera.lumevalecamera;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class CrosshairRenderer {
    /**
     * Smoothed opening in pixels, kept across frames; opening() advances it and currentOpening()
     * only reads it.
     */
    private static double gap = 3;
    /**
     * System.nanoTime of the previous opening() call; 0 means none yet, so the first step uses
     * zero elapsed time.
     */
    private static long last;

    public static double currentOpening() {
        return gap;
    }

    public static double opening(Minecraft client, CrosshairContext context) {
        CrosshairConfig crosshair = LumevaleCamera.config.crosshair;
        long now = System.nanoTime();
        // Elapsed seconds are capped at 0.1, so a 2-second stall moves the gap only as far as one
        // 0.1 s step would.
        double dt = last == 0 ? 0 : CameraMath.clamp((now - last) * 1.0e-9, 0, 0.1);
        last = now;
        boolean stable = LumevaleCamera.CAMERA.stableFishingAim(client) && !LumevaleCamera.CAMERA.cursorAim(client);
        // During stable fishing aim without cursor aim, the target is computed as if unfocused,
        // motionless and at full attack strength, so movement and swings do not widen it.
        double target = crosshair.targetOpening(stable ? false : context.focused(), stable ? 0 : client.player.getDeltaMovement().horizontalDistance(), stable ? 1 : client.player.getAttackStrengthScale(0));
        // While the game is paused, zero elapsed time is passed, so paused time never counts
        // toward the ease.
        gap = CameraMath.follow(gap, target, crosshair.speed, client.isPaused() ? 0 : dt);
        return gap;
    }

    private record Rect(int x, int y, int w, int h) {
    }

    public static void draw(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, CrosshairConfig crosshair, double opening) {
        draw(graphics, pipeline, sprite, x, y, width, height, crosshair, opening, crosshair.style, crosshair.color);
    }

    public static void draw(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, CrosshairConfig crosshair, double opening, int style, String customColor) {
        int alpha = (int) Math.round(crosshair.opacity * 255);
        // Alpha goes in the top byte and the hex string supplies RGB; opacity 0.5 rounds to alpha
        // 128, so white becomes 0x80FFFFFF.
        int color = (alpha << 24) | Integer.parseInt(customColor, 16);
        int gap = (int) Math.round(opening);
        graphics.pose().pushMatrix();
        // Translating to the box centre, scaling, then translating back scales the crosshair about
        // 7.5, 7.5 rather than its corner.
        graphics.pose().translate(x + 7.5f, y + 7.5f);
        graphics.pose().scale((float) crosshair.scale, (float) crosshair.scale);
        graphics.pose().translate(-7.5f, -7.5f);
        if (style <= 1) {
            // With invertNative, the caller's pipeline draws the sprite white at the chosen alpha;
            // otherwise the plain textured pipeline tints it with the colour.
            RenderPipeline texturedPipeline = crosshair.invertNative ? pipeline : RenderPipelines.GUI_TEXTURED;
            int texturedColor = crosshair.invertNative ? ((alpha << 24) | 0xFFFFFF) : color;
            if (style == 0 || gap == 0) {
                graphics.blitSprite(texturedPipeline, sprite, 0, 0, 15, 15, texturedColor);
            } else {
                // The sprite is cut into five pieces: left and right halves (columns 0-6 and
                // 8-14), the top and bottom of column 7, and the fixed centre pixel. Each outer
                // piece moves out by gap, so gap 2 puts the left half at x -2 and the right half
                // at x 10.
                graphics.blitSprite(texturedPipeline, sprite, 15, 15, 0, 0, -gap, 0, 7, 15, texturedColor);
                graphics.blitSprite(texturedPipeline, sprite, 15, 15, 8, 0, 8 + gap, 0, 7, 15, texturedColor);
                graphics.blitSprite(texturedPipeline, sprite, 15, 15, 7, 0, 7, -gap, 1, 7, texturedColor);
                graphics.blitSprite(texturedPipeline, sprite, 15, 15, 7, 8, 7, 8 + gap, 1, 7, texturedColor);
                graphics.blitSprite(texturedPipeline, sprite, 15, 15, 7, 7, 7, 7, 1, 1, texturedColor);
            }
            // Popped here because the early return would otherwise leave the pushed matrix on the
            // stack.
            graphics.pose().popMatrix();
            return;
        }
        List<Rect> shapes = new ArrayList<>();
        int thickness = (int) Math.round(crosshair.thickness);
        int inner = (int) Math.round(crosshair.closedGap + opening);
        int lengthX = (int) Math.round(crosshair.lengthX);
        int lengthY = (int) Math.round(crosshair.lengthY);
        if (style == 4) {
            dot(shapes, (int) Math.round(crosshair.dotSize));
        } else if (style >= 5 && style <= 7) {
            int radius = (int) Math.round(crosshair.radius + opening);
            // Ring styles keep each pixel whose distance from the centre lies in (radius -
            // thickness, radius]. Distance is Euclidean for style 5, Chebyshev for 6 and Manhattan
            // for 7. Style 6 with radius 3 and thickness 1 keeps the 24 border pixels of a 7 by 7
            // square.
            for (int dy = -radius; dy <= radius; dy++) for (int dx = -radius; dx <= radius; dx++) {
                double distance = style == 5 ? Math.hypot(dx, dy) : style == 6 ? Math.max(Math.abs(dx), Math.abs(dy)) : Math.abs(dx) + Math.abs(dy);
                if (radius > 0 && distance <= radius && distance > radius - thickness) shapes.add(new Rect(7 + dx, 7 + dy, 1, 1));
            }
        } else arms(shapes, style == 3 ? thickness : lengthX, style == 3 ? thickness : lengthY, thickness, inner, style == 8);
        if (crosshair.dot && style != 4) dot(shapes, (int) Math.round(crosshair.dotSize));
        // Each outline rectangle is grown by outlineWidth on every side and filled before the
        // shapes, so the shape fill covers its middle and leaves a border. Outline alpha is 255
        // times both opacities, truncated, so 0.5 and 0.8 give 102.
        if (crosshair.outline) {
            int out = (int) Math.round(crosshair.outlineWidth);
            int outlineColor = ((int) (255 * crosshair.outlineOpacity * crosshair.opacity) << 24) | Integer.parseInt(crosshair.outlineColor, 16);
            for (Rect rect : shapes) graphics.fill(rect.x - out, rect.y - out, rect.x + rect.w + out, rect.y + rect.h + out, outlineColor);
        }
        for (Rect rect : shapes) graphics.fill(rect.x, rect.y, rect.x + rect.w, rect.y + rect.h, color);
        // Outer arms use a separate list, so they get no outline; their gap is also widened by the
        // opening, and their alpha is scaled by outerOpacity.
        if (crosshair.outer) {
            List<Rect> outer = new ArrayList<>();
            arms(outer, (int) Math.round(crosshair.outerLength), (int) Math.round(crosshair.outerLength), (int) Math.round(crosshair.outerThickness), (int) Math.round(crosshair.outerGap + opening), style == 8);
            int outerColor = ((int) (alpha * crosshair.outerOpacity) << 24) | Integer.parseInt(customColor, 16);
            for (Rect rect : outer) graphics.fill(rect.x, rect.y, rect.x + rect.w, rect.y + rect.h, outerColor);
        }
        graphics.pose().popMatrix();
    }

    private static void dot(List<Rect> shapes, int size) {
        // Centres a square on pixel 7: size 2 covers pixels 6-7 and size 3 covers 6-8; a size of 0
        // or less adds nothing.
        if (size > 0) shapes.add(new Rect(7 - size / 2, 7 - size / 2, size, size));
    }

    private static void arms(List<Rect> shapes, int lengthX, int lengthY, int thickness, int inner, boolean topSplit) {
        if (thickness <= 0) return;
        // The band is centred on pixel 7, so thickness 2 gives start 6 and end 8. With inner 3 and
        // length 4, the left arm runs from -1 to 3 and the right from 11 to 15, leaving three
        // pixels clear on each side.
        int start = 7 - thickness / 2;
        int end = start + thickness;
        if (lengthX > 0) {
            shapes.add(new Rect(start - inner - lengthX, start, lengthX, thickness));
            shapes.add(new Rect(end + inner, start, lengthX, thickness));
        }
        if (lengthY > 0) {
            if (!topSplit) shapes.add(new Rect(start, start - inner - lengthY, thickness, lengthY));
            shapes.add(new Rect(start, end + inner, thickness, lengthY));
        }
    }
}
