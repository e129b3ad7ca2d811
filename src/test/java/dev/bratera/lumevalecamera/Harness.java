package dev.bratera.lumevalecamera;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The client started once per test JVM (each test class runs in its own JVM), with the mod loaded
 * through the stand-in loader and its agent, and a small world to play in.
 */
final class Harness {
    static final Minecraft client = start();

    private Harness() {}

    /** Each test JVM starts from the default config. */
    private static Minecraft start() {
        try {
            Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("lumevale_camera.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Minecraft.start();
    }

    /** A stone floor at y 63 from -16 to 16; the player stands at (0.5, 64, 0.5) facing +z. */
    static Level world() {
        Level level = new Level();
        for (int x = -16; x <= 16; x++)
            for (int z = -16; z <= 16; z++) set(level, x, 63, z, Blocks.STONE.defaultBlockState());
        return level;
    }

    static void set(Level level, int x, int y, int z, BlockState state) {
        level.setBlock(new BlockPos(x, y, z), state, 3);
    }

    /** Joins the level; the world-entry camera is closed as a player's key press would. */
    static void join(Level level) {
        client.setLevel(level, new Vec3(0.5, 64, 0.5));
        ticks(1);
        if (client.gui.screen() != null) tap(41);
        ticks(1);
    }

    static void tap(int key) {
        client.keyboardHandler.keyPress(key, true);
        client.keyboardHandler.keyPress(key, false);
    }

    /** Moves the cursor to a point of the open screen (GUI units) and clicks there. */
    static void click(double x, double y) {
        client.mouseHandler.onMove(x - client.mouseHandler.xpos(), y - client.mouseHandler.ypos());
        client.mouseHandler.onButton(0, true);
        client.mouseHandler.onButton(0, false);
    }

    /** Runs ticks, each followed by one frame. */
    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            client.tick();
            client.frame(1F);
        }
    }

    /** Runs frames for about the given real time, as the mod eases by the clock. */
    static void play(double seconds) throws InterruptedException {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        int frame = 0;
        while (System.nanoTime() < end) {
            if (frame++ % 3 == 0) client.tick();
            client.frame(1F);
            Thread.sleep(16);
        }
    }

    static Camera camera() {
        return client.gameRenderer.mainCamera();
    }
}
