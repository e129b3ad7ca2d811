/*
 * Holds a screen that closes itself as soon as the player does anything or the arrival no longer
 * applies. Closing cancels the camera's arrival. The screen draws no background, and it pauses the
 * game only in single-player that is not opened to LAN.
 */
package dev.bratera.lumevalecamera;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.server.IntegratedServer;

public final class ArrivalScreen extends Screen {
    /**
     * These snapshots are taken at construction, which needs a player present; tick() compares the
     * live values against them.
     */
    private final Object player;
    private final Object level;
    private final float health;
    private double mx = Double.NaN, my;

    public ArrivalScreen() {
        super(UiText.c("Chegada ao mundo"));
        player = minecraft.player;
        level = minecraft.level;
        health = minecraft.player.getHealth();
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(
                UiText.c("Pular animação"),
                button -> onClose()
        ).bounds(width / 2 - 80, height - 34, 160, 20).build());
    }

    @Override
    public boolean isPauseScreen() {
        IntegratedServer server = minecraft.getSingleplayerServer();
        return server != null && !server.isPublished();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics,
                                  int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void tick() {
        // Any one condition ends the screen: a different player or level, an inactive camera,
        // dying, losing health, or a finished respawn blend.
        CameraController camera = LumevaleCamera.CAMERA;
        if (minecraft.player != player
                || minecraft.level != level
                || !camera.active(minecraft)
                || minecraft.player.isDeadOrDying()
                || minecraft.player.getHealth() < health
                || camera.respawnBlend() <= 0) {
            onClose();
        }
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        // NaN in mx means no position has been stored yet, so the first move only records one. A
        // move from (100,100) to (102,102) is about 2.83 and stays open.
        if (!Double.isNaN(mx)
                && Math.hypot(mouseX - mx, mouseY - my) > 3) {
            onClose();
            return;
        }
        mx = mouseX;
        my = mouseY;
        super.mouseMoved(mouseX, mouseY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        onClose();
        return true;
    }

    @Override
    public void onClose() {
        LumevaleCamera.CAMERA.cancelArrival();
        // The screen is cleared only while this screen is still current, so a screen that replaced
        // it is not closed.
        if (minecraft.gui.screen() == this) {
            minecraft.gui.setScreen(null);
        }
    }

    @Override
    public void removed() {
        // This also covers removal by other paths, so cancelArrival may run twice.
        LumevaleCamera.CAMERA.cancelArrival();
    }
}
