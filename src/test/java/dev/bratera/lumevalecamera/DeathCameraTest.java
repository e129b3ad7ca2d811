package dev.bratera.lumevalecamera;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Death camera, the body in its death pose and the death screen, each from the server's kill packet. */
class DeathCameraTest {
    static final Minecraft client = Harness.client;
    /** Height of the fallen body's centre: 0.28 above the feet at y 64. */
    static final double BODY = 64.28;
    /** Every player seen since the last join; one respawn makes two. */
    static final Set<LocalPlayer> players = Collections.newSetFromMap(new IdentityHashMap<>());

    /** A fresh world with short death timings, the player standing in it. */
    static Level join() {
        var config = LumevaleCamera.config;
        config.deathIntroSeconds = 0;
        config.deathApproachSeconds = 0.2;
        config.respawnSeconds = 0.3;
        config.deathTransition = 3;
        config.deathPose = -1;
        Level level = Harness.world();
        Harness.join(level);
        players.clear();
        players.add(client.player);
        return level;
    }

    /** The player dies; the server's next tick sends the kill packet through the connection. */
    static LocalPlayer kill() {
        LocalPlayer player = client.player;
        player.setHealth(0);
        Harness.ticks(1);
        return player;
    }

    /** Runs ticks and frames for about the given real time, noting each player object. */
    static void play(double seconds) throws InterruptedException {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            Harness.ticks(1);
            players.add(client.player);
            Thread.sleep(15);
        }
    }

    /** Frames only (no tick, so no respawn) until the return animation has reached the exit pose. */
    static void returnToExit() throws InterruptedException {
        for (int i = 0; i < 200 && LumevaleCamera.CAMERA.deathReturn() < 1; i++) {
            client.frame(1F);
            Thread.sleep(10);
        }
        client.frame(1F);
    }

    static Button button(String label) {
        return client.gui.screen().children().stream().map(Button.class::cast)
                .filter(b -> b.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    /** Clicks the death screen's first button (respawn, or spectate in hardcore). */
    static void clickRespawn() {
        Button respawn = (Button) client.gui.screen().children().get(0);
        Harness.click(respawn.getX() + 5, respawn.getY() + 5);
    }

    static AvatarRenderState body() {
        return client.levelRenderer.state.entityRenderStates.stream()
                .filter(s -> s instanceof AvatarRenderState a && a.id == client.player.getId())
                .map(AvatarRenderState.class::cast).findFirst().orElseThrow();
    }

    @Test
    void deathCameraLeavesThePlayerForTheShotOverTheBodyThenTheExitPose() throws InterruptedException {
        Level level = join();
        LumevaleCamera.config.deathIntroSeconds = 3;
        Harness.set(level, 0, 65, 2, Blocks.STONE.defaultBlockState());
        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        Harness.ticks(2);
        assertNotNull(client.levelRenderer.state.blockOutlineRenderState);
        assertNotNull(client.gameRenderer.hands.mainHand);
        assertEquals(0xFFFFFFFF, client.gameRenderer.graphics.image.getRGB(427, 240), "crosshair");

        kill();
        Harness.play(1.8);
        Camera camera = Harness.camera();
        assertTrue(camera.isDetached());
        assertEquals(82, camera.xRot(), 0.5);
        assertEquals(BODY + 6 * Math.sin(Math.toRadians(82)), camera.position().y, 0.3, "deathDistance 6 over the body");
        assertNull(client.levelRenderer.state.blockOutlineRenderState);
        assertNull(client.gameRenderer.hands.mainHand);
        assertNotEquals(0xFFFFFFFF, client.gameRenderer.graphics.image.getRGB(427, 240), "no HUD");

        Harness.tap(44);
        Harness.ticks(20);
        clickRespawn();
        returnToExit();
        assertTrue(client.player.isDeadOrDying());
        // DeathTransition frame 3: 8 blocks out at pitch 82.
        assertEquals(BODY + 8 * Math.sin(Math.toRadians(82)), camera.position().y, 0.3);
    }

    @Test
    void bodyIsTheLocalAvatarInItsDeathPose() {
        join();
        LumevaleCamera.config.deathPose = 5;
        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        kill();
        Harness.ticks(20);
        AvatarRenderState body = body();
        assertEquals(5, ((DeathBodyState) body).bpDeathPose());
        assertEquals(1, ((DeathBodyState) body).bpDeathFall(), 1e-9);
        assertTrue(body.rightHandItemStack.isEmpty());
        assertTrue(body.rightHandItemState.stack.isEmpty());
        assertEquals(0F, body.deathTime);
        // Pose 5 spreads: limbs splay on Z by the pose's amounts at full fall, the head turns on Y.
        HumanoidModel model = client.levelRenderer.entityRenderDispatcher().avatarRenderer.model;
        assertEquals(1.30F, model.leftArm.zRot, 1e-6);
        assertEquals(-0.20F, model.rightArm.zRot, 1e-6);
        assertEquals(0.40F, model.leftLeg.zRot, 1e-6);
        assertEquals(0F, model.leftArm.xRot);
        assertEquals(-0.20F, model.head.yRot, 1e-6);

        // Without a configured pose, deaths on the same game tick get poses three apart.
        int[] poses = new int[2];
        for (int i = 0; i < 2; i++) {
            join();
            kill();
            poses[i] = ((DeathBodyState) body()).bpDeathPose();
        }
        assertEquals(3, Math.floorMod(poses[1] - poses[0], DeathPoses.count()));
    }

    @Test
    void deathScreenHidesItsButtonsUntilSkippedAndRespawnsOnceAfterTheReturn() throws InterruptedException {
        join();
        LumevaleCamera.config.deathIntroSeconds = 3;
        LocalPlayer dead = kill();
        assertInstanceOf(DeathScreen.class, client.gui.screen());
        Button respawn = button("Respawn"), skip = button("Pular animação");
        assertFalse(respawn.visible);
        assertTrue(skip.visible);
        Harness.tap(4);
        assertTrue(respawn.visible);
        assertFalse(skip.visible);

        Harness.ticks(20);
        clickRespawn();
        assertFalse(respawn.visible);
        clickRespawn();
        assertSame(dead, client.player, "waits for the return animation");
        assertTrue(LumevaleCamera.CAMERA.deathReturn() >= 0);
        play(1.5);
        assertNotSame(dead, client.player);
        assertFalse(client.player.isDeadOrDying());
        assertEquals(2, players.size(), "one respawn");
        assertFalse(client.gui.screen() instanceof DeathScreen);
    }

    @Test
    void automaticSequenceOpensTheDeathScreenAndRespawnsByItself() throws InterruptedException {
        join();
        client.player.showDeathScreen = false;
        LocalPlayer dead = kill();
        assertInstanceOf(DeathScreen.class, client.gui.screen());
        assertSame(dead, client.player);
        assertFalse(button("Respawn").visible);
        play(2.5);
        assertFalse(client.player.isDeadOrDying());
        assertEquals(2, players.size());

        // "Pular animação" skips the whole sequence: the respawn comes at once.
        join();
        client.player.showDeathScreen = false;
        dead = kill();
        Harness.click(213, 216);
        assertNotSame(dead, client.player);
        assertEquals(0, LumevaleCamera.CAMERA.deathReturn());
    }

    @Test
    void deathTransitionIsChosenFromTheGameTimeOrConfigAndShelterKeepsTheExitClose() throws InterruptedException {
        join();
        LumevaleCamera.config.deathTransition = -1;
        Level level = client.level;
        level.gameTime = 1000;
        kill();
        assertEquals(level.getGameTime() % DeathTransition.COUNT, LumevaleCamera.CAMERA.deathStyle());
        join();
        LumevaleCamera.config.deathTransition = 99;
        kill();
        assertEquals(DeathTransition.COUNT - 1, LumevaleCamera.CAMERA.deathStyle());

        // Under a roof the far overhead exit (frame 2: 28 blocks up) becomes the close frame 0.
        level = join();
        LumevaleCamera.config.deathTransition = 2;
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++) Harness.set(level, x, 72, z, Blocks.STONE.defaultBlockState());
        kill();
        assertEquals(2, LumevaleCamera.CAMERA.deathStyle());
        Harness.ticks(20);
        clickRespawn();
        returnToExit();
        assertEquals(BODY + 1.15 * Math.sin(Math.toRadians(82)), Harness.camera().position().y, 0.6);
    }

    @Test
    void respawnComesAfterTheTimeLimitWhenTheReturnNeverRenders() throws InterruptedException {
        join();
        LocalPlayer dead = kill();
        Harness.ticks(20);
        clickRespawn();
        // Ticks without frames: the return animation never advances.
        long start = System.nanoTime();
        while (System.nanoTime() - start < 7.5e9) {
            client.tick();
            Thread.sleep(50);
        }
        assertSame(dead, client.player);
        while (System.nanoTime() - start < 8.5e9) {
            client.tick();
            players.add(client.player);
            Thread.sleep(50);
        }
        assertFalse(client.player.isDeadOrDying());
        assertEquals(2, players.size());
    }

    @Test
    void hardcoreAndZeroRespawnTimeKeepTheGamesOwnRespawn() {
        // Hardcore: no intro, no skip button, the button respawns at once.
        Level level = join();
        level.hardcore = true;
        LocalPlayer dead = kill();
        assertTrue(button("Spectate world").visible);
        assertFalse(button("Pular animação").visible);
        Harness.ticks(20);
        clickRespawn();
        assertNotSame(dead, client.player);
        assertEquals(0, LumevaleCamera.CAMERA.deathReturn());
        // Hardcore with the immediate respawn: the kill packet respawns, no death screen.
        level = join();
        level.hardcore = true;
        client.player.showDeathScreen = false;
        dead = kill();
        assertNotSame(dead, client.player);
        assertFalse(client.gui.screen() instanceof DeathScreen);

        // A zero respawn time: the button respawns at once, and the immediate respawn stays.
        join();
        LumevaleCamera.config.respawnSeconds = 0;
        dead = kill();
        Harness.ticks(20);
        clickRespawn();
        assertNotSame(dead, client.player);
        join();
        LumevaleCamera.config.respawnSeconds = 0;
        client.player.showDeathScreen = false;
        dead = kill();
        assertNotSame(dead, client.player);
        assertFalse(client.gui.screen() instanceof DeathScreen);
    }
}
