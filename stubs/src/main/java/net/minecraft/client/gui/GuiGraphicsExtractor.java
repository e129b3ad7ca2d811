// Stand-in for the game's GuiGraphicsExtractor (Minecraft GUI drawing), written from the mod's calls.
// It paints into a BufferedImage (GUI size times the GUI scale); sprites are flat placeholders.
// The texts it draws are also kept, in order, so a test can read what a screen shows.
package net.minecraft.client.gui;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public final BufferedImage image;
    public final List<String> texts = new ArrayList<>();
    private final Graphics2D g;
    private final int width, height, scale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle2D> scissors = new ArrayDeque<>();

    public GuiGraphicsExtractor(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
        image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public Matrix3x2fStack pose() { return pose; }

    private void prepare(int color) {
        g.setTransform(AffineTransform.getScaleInstance(scale, scale));
        g.setClip(scissors.peek());
        g.transform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(new Color(color, true));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        prepare(color);
        g.fill(new Rectangle2D.Float(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0)));
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        Vector2f a = pose.transformPosition(x0, y0, new Vector2f()), b = pose.transformPosition(x1, y1, new Vector2f());
        Rectangle2D area = new Rectangle2D.Float(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
        scissors.push(scissors.isEmpty() ? area : area.createIntersection(scissors.peek()));
    }

    public void disableScissor() {
        scissors.pop();
    }

    /**
     * The Font argument is ignored here: each code point is drawn in a 9-point AWT monospaced font
     * on a 6-pixel grid, and the string is recorded in texts, which the game's class does not
     * have.
     */
    public void text(Font font, String text, int x, int y, int color) {
        texts.add(text);
        prepare(color);
        int i = 0;
        for (int codepoint : text.codePoints().toArray()) g.drawString(Character.toString(codepoint), x + Font.ADVANCE * i++, y + 7);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text.text(), x, y, color);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        blitSprite(pipeline, sprite, x, y, width, height, -1);
    }

    /**
     * The sprite is not drawn here: its area is filled with the tint colour, so the default tint
     * of -1 gives an opaque white box, while the game draws the sprite texture tinted.
     */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + height, color);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int textureWidth, int textureHeight, int u, int v, int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + height, color);
    }

    private void innerBlit(RenderPipeline pipeline, GpuTextureView texture, GpuSampler sampler, int x0, int x1, int y0, int y1, float u0, float u1, float v0, float v1, int color) {
        BufferedImage source = texture.image();
        if (source == null) { fill(x0, y0, x1, y1, color); return; }
        prepare(color);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (color >>> 24) / 255f));
        int w = source.getWidth(), h = source.getHeight();
        g.drawImage(source, x0, y0, x1, y1, Math.round(u0 * w), Math.round(v0 * h), Math.round(u1 * w), Math.round(v1 * h), null);
    }
}
