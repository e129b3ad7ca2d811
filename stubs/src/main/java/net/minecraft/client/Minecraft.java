// Stand-in for the game's Minecraft client class: holds the window, options, input, renderers, GUI,
// level, player and connection; the host drives it with tick() and frame(partialTick).
package net.minecraft.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static Minecraft instance;
    private final Window window = new Window();
    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final Font font = new Font();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final GameRenderer gameRenderer;
    public final Gui gui;
    private final DeltaTracker deltaTracker = new DeltaTracker();
    public Level level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    private ClientPacketListener connection;
    private IntegratedServer singleplayerServer;
    private Vec3 spawn;

    private Minecraft() {
        instance = this;
        gameRenderer = new GameRenderer(this);
        gui = new Gui(this);
    }

    public static Minecraft start() {
        Minecraft client = new Minecraft();
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class))
            mod.onInitializeClient();
        return client;
    }

    public static Minecraft getInstance() { return instance; }

    // Joins a singleplayer world: the player appears at spawn.
    public void setLevel(Level level, Vec3 spawn) {
        this.level = level;
        this.spawn = spawn;
        connection = new ClientPacketListener(this);
        gameMode = new MultiPlayerGameMode(this);
        singleplayerServer = new IntegratedServer(this);
        spawnPlayer();
    }

    private void spawnPlayer() {
        player = new LocalPlayer(this, level);
        player.setPos(spawn.x, spawn.y, spawn.z);
        level.addFreshEntity(player);
    }

    // The server's answer to LocalPlayer.respawn(): a new player at spawn, in the server's respawn
    // level if it names another one (then the level loading screen shows until its chunks load).
    public void respawn() {
        level.removeEntity(player);
        Level next = singleplayerServer.respawnLevel;
        boolean moved = next != null && next != level;
        if (moved) level = next;
        spawnPlayer();
        gui.setScreen(moved ? new LevelLoadingScreen() : null);
    }

    // Leaves the world: no level, player or server until the next setLevel.
    public void disconnect() {
        gui.setScreen(null);
        level = null;
        player = null;
        connection = null;
        gameMode = null;
        singleplayerServer = null;
    }

    public void tick() {
        if (gui.screen() == null && player != null) handleKeybinds();
        if (player != null && !isPaused()) level.tickEntities();
        gui.tick();
        if (singleplayerServer != null && !isPaused()) singleplayerServer.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void frame(float partialTick) {
        deltaTracker.partialTick = partialTick;
        gameRenderer.render(deltaTracker, true);
    }

    private void handleKeybinds() {
        while (options.keyTogglePerspective.consumeClick()) options.setCameraType(options.getCameraType().cycle());
        while (options.keyAttack.consumeClick()) startAttack();
        while (options.keyUse.consumeClick()) startUseItem();
        // Only perspective, attack and use are read, and holding use or attack does nothing more,
        // whereas the game repeats use and keeps breaking while the key is held.
        if (player.isUsingItem() && !options.keyUse.isDown()) gameMode.releaseUsingItem(player);
    }

    private boolean startAttack() {
        ItemStack stack = player.getMainHandItem();
        PiercingWeapon weapon = stack.get(DataComponents.PIERCING_WEAPON);
        boolean hit = false;
        if (weapon != null) gameMode.piercingAttack(stack.get(DataComponents.SWING_ANIMATION), weapon);
        else if (hitResult instanceof EntityHitResult target) {
            gameMode.attack(player, target.getEntity());
            hit = true;
        } else if (hitResult instanceof BlockHitResult block && block.getType() == HitResult.Type.BLOCK)
            hit = gameMode.destroyBlock(block.getBlockPos());
        player.swing(InteractionHand.MAIN_HAND);
        return hit;
    }

    /**
     * No right-click delay is set and the arm does not swing, while the game waits four ticks
     * between uses and swings on a successful use.
     */
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = hitResult instanceof EntityHitResult target ? gameMode.interact(player, target.getEntity(), target, hand)
                    : hitResult instanceof BlockHitResult block && block.getType() == HitResult.Type.BLOCK ? gameMode.useItemOn(player, hand, block)
                    : InteractionResult.PASS;
            if (!result.consumesAction()) result = gameMode.useItem(player, hand);
            if (result.consumesAction()) return;
        }
    }

    public boolean isPaused() {
        return gui.screen() != null && gui.screen().isPauseScreen() && singleplayerServer != null && !singleplayerServer.isPublished();
    }

    public Window getWindow() { return window; }

    public DeltaTracker getDeltaTracker() { return deltaTracker; }

    /**
     * This is always the player, while the game returns its camera entity, which is another entity
     * while spectating one.
     */
    public Entity getCameraEntity() { return player; }

    public ClientPacketListener getConnection() { return connection; }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }
}
