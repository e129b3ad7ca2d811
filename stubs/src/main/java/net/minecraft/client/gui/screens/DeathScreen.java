// Stand-in for the game's DeathScreen (Minecraft GUI), written from the mod's calls.
// The respawn button must stay the first lambda in init() (lambda$init$0, redirected by the mod).
// The screen closes once the player is alive again or replaced (unless another screen took its place).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    private int delayTicker;
    private final Component causeOfDeath;
    private final boolean hardcore;
    private final LocalPlayer player;
    private final List<Button> exitButtons = new ArrayList<>();

    public DeathScreen(Component causeOfDeath, boolean hardcore, LocalPlayer player) {
        super(Component.literal(hardcore ? "Game over!" : "You died!"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
        this.player = player;
    }

    private boolean respawned() {
        return minecraft.gui.screen() == this && (minecraft.player != player || !player.isDeadOrDying());
    }

    @Override
    protected void init() {
        delayTicker = 0;
        exitButtons.clear();
        // Only the respawn button exists here, while the game's death screen also has a
        // title-screen button and shows the score.
        exitButtons.add(addRenderableWidget(Button.builder(Component.literal(hardcore ? "Spectate world" : "Respawn"), button -> {
            this.player.respawn();
            if (respawned()) minecraft.gui.setScreen(null);
        }).bounds(width / 2 - 100, height / 4 + 72, 200, 20).build()));
        for (Button button : exitButtons) button.active = false;
    }

    @Override
    public void tick() {
        if (++delayTicker == 20) for (Button button : exitButtons) button.active = true;
        if (respawned()) minecraft.gui.setScreen(null);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.pose().pushMatrix();
        graphics.pose().scale(2, 2);
        graphics.centeredText(font, title.getString(), width / 4, 30, 0xFFFFFFFF);
        graphics.pose().popMatrix();
        graphics.centeredText(font, causeOfDeath.getString(), width / 2, 85, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    protected boolean shouldCloseOnEsc() { return false; }
}
