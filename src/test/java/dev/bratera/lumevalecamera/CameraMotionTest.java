/*
 * Tests of the camera effects, each driven through the game's own inputs and network handlers,
 * then measured from the rendered camera's field of view, pitch against the player, roll or
 * distance from the eyes. The helpers join a world in a chosen perspective, hold items, click, and
 * play timed frames. `peak` drives most assertions: it plays frames and returns the largest drift
 * of one reading. Most tests first check that an effect shows, then turn off its config toggle and
 * check that it no longer moves the camera. Every test starts from a fresh default config with
 * transitions set to zero.
 */
package dev.bratera.lumevalecamera;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Optional;
import java.util.function.ToDoubleFunction;

import net.minecraft.client.Camera;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.*;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each effect started the way the game starts it, read from the camera's pose and field of view. */
class CameraMotionTest {
    private static final net.minecraft.client.Minecraft client = Harness.client;
    private static final ToDoubleFunction<Camera> FOV = Camera::getFov;
    /**
     * Camera pitch minus the player's own pitch, so only the tilt the mod adds is measured.
     */
    private static final ToDoubleFunction<Camera> PITCH = c -> c.xRot() - client.player.getXRot();
    /**
     * Roll in degrees, from how far the camera's left vector leans out of the horizontal: a y of
     * 0.5 gives asin(0.5), which is 30°.
     */
    private static final ToDoubleFunction<Camera> ROLL = c -> Math.toDegrees(Math.asin(c.leftVector().y()));
    private CameraConfig config;

    @BeforeEach
    void defaults() {
        // Assigning the same new object to the mod's static field makes toggles changed by one
        // test start from defaults in the next.
        config = LumevaleCamera.config = new CameraConfig();
        config.transitionSeconds = 0;
    }

    /** A fresh world, in perspective 1 (first person) or 4 (shoulder), chosen with F5. */
    private static Level join(int perspective) throws InterruptedException {
        Level level = Harness.world();
        Harness.join(level);
        // Taps the key until the mod reports the wanted perspective, ticking after each tap so the
        // change is applied before the next check.
        while (LumevaleCamera.CAMERA.perspective(client) != perspective) {
            Harness.tap(62);
            Harness.ticks(1);
        }
        // Lets the camera settle after joining, so later readings start from a steady base.
        play(0.3);
        return level;
    }

    /**
     * Plays frames (a tick every third) for the given time as the mod counts it (each frame at
     * most 0.1 s) and returns the largest change of the reading from where it was.
     */
    private static double peak(double seconds, ToDoubleFunction<Camera> reading) throws InterruptedException {
        // The base is read before any frame, so drift that is already under way counts toward the
        // peak.
        double base = reading.applyAsDouble(Harness.camera()), most = 0, played = 0;
        long last = System.nanoTime();
        for (int frame = 0; played < seconds; frame++) {
            // One tick per three frames; frames near 10 ms make 0.5 s about 50 frames and 17
            // ticks.
            if (frame % 3 == 0) client.tick();
            client.frame(1F);
            most = Math.max(most, Math.abs(reading.applyAsDouble(Harness.camera()) - base));
            Thread.sleep(10);
            long now = System.nanoTime();
            // Frame time is capped at 0.1 s, so a stalled frame cannot end the run early: a 300 ms
            // pause still counts as 0.1 s.
            played += Math.min(0.1, (now - last) * 1e-9);
            last = now;
        }
        return most;
    }

    private static void play(double seconds) throws InterruptedException {
        // Only advances time; the FOV peak is thrown away.
        peak(seconds, FOV);
    }

    private static void hold(Item item) {
        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    /** A click, taken by the next tick. */
    private static void click(int button) {
        // Press and release land together, and the following tick turns them into one use or
        // attack.
        client.mouseHandler.onButton(button, true);
        client.mouseHandler.onButton(button, false);
        Harness.ticks(1);
    }

    private static <T extends Entity> T add(Level level, T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    private static Holder<SoundEvent> sound(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return new Holder<>(id, new SoundEvent(id));
    }

    /**
     * Holds the use button for the given ticks, then releases it and returns the FOV pulse
     * measured over the next half second.
     */
    private static double drawBow(int ticks) throws InterruptedException {
        client.mouseHandler.onButton(1, true);
        Harness.ticks(ticks);
        client.mouseHandler.onButton(1, false);
        return peak(0.5, FOV);
    }

    @Test
    void itemActionsPulseByTheirRulesAndShoulderReleaseSendsTheRotation() throws Exception {
        join(4);
        hold(Items.BOW);
        double full = drawBow(20);
        // Releasing the draw in the shoulder view must have sent the player's rotation to the
        // server.
        assertTrue(client.getConnection().sent.stream().anyMatch(p -> p instanceof ServerboundMovePlayerPacket.Rot));
        double weak = drawBow(5);
        // A 5-tick draw must still pulse, but at under half the pulse of a 20-tick draw.
        assertTrue(full > 0.3 && weak > 0.03 && weak < full * 0.5, full + " / " + weak);
        assertTrue(drawBow(2) < 0.01, "under 3 ticks gives nothing");
        config.itemEffects.rule(ItemEffectsConfig.Kind.BOW).enabled = false;
        assertTrue(drawBow(20) < 0.01);

        hold(Items.CROSSBOW);
        // Holding use for 30 ticks loads the crossbow; the later single click fires it.
        client.mouseHandler.onButton(1, true);
        Harness.ticks(30);
        client.mouseHandler.onButton(1, false);
        // The load itself may pulse, so the camera settles before the shot is measured.
        play(0.5);
        click(1);
        assertTrue(peak(0.5, FOV) > 0.3, "the loaded crossbow's shot");

        hold(Items.SNOWBALL);
        click(1);
        assertTrue(peak(0.5, FOV) > 0.1, "a thrown snowball");
        config.itemEffects.rule(ItemEffectsConfig.Kind.SNOWBALL).enabled = false;
        click(1);
        assertTrue(peak(0.5, FOV) < 0.01);
    }

    @Test
    void serverFeedbackConfirmsHitsBlocksShearsAndWind() throws Exception {
        Level level = join(1);
        var connection = client.getConnection();
        Monster monster = add(level, new Monster(level), 0.5, 64, 2.5);
        hold(Items.IRON_SPEAR);
        click(0);
        // The hit only counts once a damage event names this monster as the target and the player
        // as the source.
        connection.handleDamageEvent(new ClientboundDamageEventPacket(monster.getId(), client.player.getId()));
        assertTrue(peak(0.5, FOV) > 0.2, "confirmed spear hit");

        hold(Items.SHEARS);
        click(1);
        // The shear sound is placed at the monster's position, linking it to the use click just
        // made.
        connection.handleSoundEvent(new ClientboundSoundPacket(sound("entity.sheep.shear"), 0.5, 64, 2.5));
        assertTrue(peak(0.5, FOV) > 0.02, "shear sound at the sheared entity");

        hold(Items.SHIELD);
        client.mouseHandler.onButton(1, true);
        // The shield is raised for two ticks before the block sound arrives for the player.
        Harness.ticks(2);
        connection.handleSoundEntityEvent(new ClientboundSoundEntityPacket(sound("item.shield.block"), client.player.getId()));
        assertTrue(peak(0.5, FOV) > 0.2, "shield block");
        client.mouseHandler.onButton(1, false);

        // A wind burst at 3.5 on z, with a knockback vector, triggers the wind-charge impulse.
        var wind = new ClientboundExplodePacket(new Vec3(0.5, 64, 3.5), 1.2F, Optional.of(new Vec3(0, 0.2, -0.8)),
                sound("entity.wind_charge.wind_burst"));
        connection.handleExplosion(wind);
        assertTrue(peak(0.5, FOV) > 0.2, "wind impulse");
        // With the WIND rule off, the same packet must leave the FOV unmoved.
        config.itemEffects.rule(ItemEffectsConfig.Kind.WIND).enabled = false;
        connection.handleExplosion(wind);
        assertTrue(peak(0.5, FOV) < 0.01);
    }

    /**
     * Settles for 0.3 s, then feeds a plain explosion at height 64 and returns the FOV peak over
     * 0.6 s.
     */
    private static double blast(double x, double z, float power) throws InterruptedException {
        play(0.3);
        client.getConnection().handleExplosion(new ClientboundExplodePacket(new Vec3(x, 64, z), power, Optional.empty(),
                sound("entity.generic.explode")));
        return peak(0.6, FOV);
    }

    @Test
    void explosionsShakeByDistanceAndPowerAndTheDyingDragonIsSeen() throws Exception {
        Level level = join(1);
        assertTrue(blast(0.5, 5.5, 4) > 0.2);
        // Power 4 at 25.5 on z gives no shake, while power 8 at the same spot gives one, so reach
        // grows with power.
        assertTrue(blast(0.5, 25.5, 4) < 0.01, "beyond the radius of its power");
        assertTrue(blast(0.5, 25.5, 8) > 0.02);
        config.reactions.explosions = false;
        assertTrue(blast(0.5, 5.5, 4) < 0.01);

        // A dragon at zero health 30 blocks out must still be seen dying, with an FOV swing above
        // one degree.
        add(level, new EnderDragon(level), 0.5, 70, 30).setHealth(0);
        assertTrue(peak(1.2, FOV) > 1);
        config.reactions.dragon = false;
        play(0.2);
        add(level, new EnderDragon(level), 0.5, 70, 30).setHealth(0);
        assertTrue(peak(1.2, FOV) < 0.01);
    }

    @Test
    void aBlastWithinTwoBlocksOfARememberedCrystalIsACrystalBlast() throws Exception {
        Level level = join(1);
        EndCrystal crystal = add(level, new EndCrystal(level), 6.5, 64, 6.5);
        // The crystal stays five ticks so the mod can note where it was, then it is removed before
        // the blasts.
        Harness.ticks(5);
        level.removeEntity(crystal);
        config.reactions.crystals = false;
        // From the crystal at 6.5 on z: 8.3 is 1.8 blocks away and 8.7 is 2.2, on either side of
        // the two-block limit.
        assertTrue(blast(6.5, 8.3, 4) < 0.01, "1.8 blocks away: a crystal blast, its toggle off");
        assertTrue(blast(6.5, 8.7, 4) > 0.05, "2.2 blocks away: a plain explosion");
    }

    @Test
    void travelFollowsItsRules() throws Exception {
        Level level = join(1);
        client.keyboardHandler.keyPress(225, true);
        // 0.1575 is 0.35 × 0.45, so the CROUCH rule's strength here works out to 0.45.
        assertEquals(0.1575, peak(1, PITCH), 0.02, "crouching tilts by 0.35 times the rule's strength");
        config.travel.rule(TravelConfig.Kind.CROUCH).enabled = false;
        play(0.5);
        // The pitch must stay still and must also have come back to zero, not stuck at the old
        // tilt.
        assertTrue(peak(0.5, PITCH) < 0.01 && Math.abs(PITCH.applyAsDouble(Harness.camera())) < 0.01);
        client.keyboardHandler.keyPress(225, false);

        // A 33 × 33 floor of soul sand under the player, at y 63.
        for (int x = -16; x <= 16; x++)
            for (int z = -16; z <= 16; z++) Harness.set(level, x, 63, z, Blocks.SOUL_SAND.defaultBlockState());
        client.keyboardHandler.keyPress(26, true);
        double soul = peak(2, PITCH);
        config.travel.rule(TravelConfig.Kind.SOUL).enabled = false;
        double plain = peak(2, PITCH);
        client.keyboardHandler.keyPress(26, false);
        // Soul sand sway must beat the same walk with its rule off by more than 0.04 degrees.
        assertTrue(soul > plain + 0.04, "walking on soul sand sways by the SOUL rule: " + soul + " " + plain);
        client.player.setPos(0.5, 64, 0.5);

        // A 3 × 3 × 3 block of water around the player's spot; 240 ticks submerged drain the air
        // enough to trigger the effect.
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
                for (int y = 64; y <= 66; y++) Harness.set(level, x, y, z, Blocks.WATER.defaultBlockState());
        Harness.ticks(240);
        assertTrue(peak(1, PITCH) > 0.05, "running out of air under water");
        config.travel.rule(TravelConfig.Kind.AIR).enabled = false;
        play(0.5);
        assertTrue(peak(1, PITCH) < 0.01);
    }

    @Test
    void horseGaitRearingLeavingAndElytraFlight() throws Exception {
        Level level = join(1);
        AbstractHorse horse = add(level, new AbstractHorse(level), 0.5, 64, 2.5);
        // Turns the view down toward the horse standing 2 blocks ahead, so the use click mounts
        // it.
        client.mouseHandler.onMove(0, 200);
        Harness.ticks(1);
        click(1);
        play(0.6);
        assertTrue(client.player.isPassenger());
        horse.setOnGround(true);
        // A grounded horse moving 0.3 per tick gives the gait sway.
        horse.setDeltaMovement(new Vec3(0, 0, 0.3));
        assertTrue(peak(1, PITCH) > 0.5, "gait");
        horse.setDeltaMovement(Vec3.ZERO);
        play(1);
        // Setting the rearing flag directly, with the horse still, gives the rearing pitch.
        horse.standing = true;
        assertTrue(peak(0.3, PITCH) > 0.1, "rearing");
        horse.standing = false;
        config.motionMounted = false;
        play(0.5);
        // Mounted motion is off, so the same gait must leave the pitch still.
        horse.setDeltaMovement(new Vec3(0, 0, 0.3));
        assertTrue(peak(1, PITCH) < 0.01);
        config.motionMounted = true;
        horse.setDeltaMovement(Vec3.ZERO);
        play(0.5);
        client.keyboardHandler.keyPress(225, true);
        Harness.ticks(1);
        client.keyboardHandler.keyPress(225, false);
        assertFalse(client.player.isPassenger());
        // Right after dismounting, the camera is still more than 0.2 above the eyes, since it
        // eases down instead of jumping.
        assertTrue(Harness.camera().position().y - client.player.getEyePosition().y > 0.2, "eases down from the saddle");
        level.removeEntity(horse);

        client.player.setPos(0.5, 120, 0.5);
        client.player.setOnGround(false);
        // Starting a glide 120 high, off the ground, gives the takeoff FOV swing.
        client.player.fallFlying = true;
        assertTrue(peak(0.5, FOV) > 1, "takeoff");
        play(0.3);
        hold(Items.FIREWORK_ROCKET);
        click(1);
        assertTrue(peak(0.4, FOV) > 2, "firework boost while gliding");
        // Steps up to 150 × 0.02 s, about 3 s, until the FOV dips under 69 as the glide lands.
        double least = 70;
        for (int i = 0; i < 150 && least > 69; i++) {
            play(0.02);
            least = Math.min(least, Harness.camera().getFov());
        }
        assertTrue(client.player.onGround() && least < 69, "landing");
        config.motionElytra = false;
        play(0.5);
        client.player.setPos(0.5, 120, 0.5);
        client.player.setOnGround(false);
        client.player.fallFlying = true;
        assertTrue(peak(0.5, FOV) < 0.01);
    }

    @Test
    void theBobberIsFramedAndWeaponsAimFromTheirDistance() throws Exception {
        Level level = join(4);
        // A 9 × 10 patch of water ahead of the player, for the bobber to land in.
        for (int x = -4; x <= 4; x++)
            for (int z = 3; z <= 12; z++) Harness.set(level, x, 63, z, Blocks.WATER.defaultBlockState());
        hold(Items.FISHING_ROD);
        click(1);
        // 2.5 s gives the bobber time to fly and settle in the water.
        play(2.5);
        assertTrue(client.player.fishing.isInWater());
        Camera camera = Harness.camera();
        // Fishing focus pulls the shoulder camera to within 2.2 blocks and turns it more than 5°
        // down.
        assertTrue(camera.position().distanceTo(client.player.getEyePosition()) < 2.2);
        assertTrue(PITCH.applyAsDouble(camera) > 5, "turned down toward the float: " + PITCH.applyAsDouble(camera));
        config.itemEffects.fishingFocus = false;
        play(1);
        assertTrue(camera.position().distanceTo(client.player.getEyePosition()) > 3.5);
        assertTrue(Math.abs(PITCH.applyAsDouble(camera)) < 1);

        hold(Items.BOW);
        client.mouseHandler.onButton(1, true);
        play(0.5);
        // Drawing a bow in the shoulder view pulls the camera to within 2.6 blocks; with bowCamera
        // off it stays beyond 3.5.
        assertTrue(camera.position().distanceTo(client.player.getEyePosition()) < 2.6);
        client.mouseHandler.onButton(1, false);
        config.bowCamera = false;
        client.mouseHandler.onButton(1, true);
        play(0.5);
        assertTrue(camera.position().distanceTo(client.player.getEyePosition()) > 3.5);
        client.mouseHandler.onButton(1, false);
    }

    @Test
    void ambientInteractionThunderAndIdleCamera() throws Exception {
        Level level = join(1);
        Harness.set(level, 0, 64, 2, Blocks.CHEST.defaultBlockState());
        // Looks down at the chest placed 2 blocks ahead so the use click opens it.
        client.mouseHandler.onMove(0, 200);
        Harness.ticks(1);
        click(1);
        assertNotNull(client.gui.screen());
        assertTrue(peak(1, FOV) > 1.5, "container open");
        // The screen is closed by hand before the next click; an open screen would take the click.
        client.gui.setScreen(null);
        config.interactionCamera = false;
        play(1);
        click(1);
        assertTrue(peak(1, FOV) < 0.01);
        client.gui.setScreen(null);

        LightningBolt bolt = add(level, new LightningBolt(level), 4, 64, 4);
        assertTrue(peak(0.5, ROLL) > 0.1, "thunder");
        level.removeEntity(bolt);
        config.thunderReaction = false;
        play(0.5);
        // A bolt 4 blocks off on x and z rolls the camera; the thunder toggle must stop that.
        add(level, new LightningBolt(level), 4, 64, 4);
        assertTrue(peak(0.5, ROLL) < 0.01);

        // A 1-second idle limit, and 60 idle ticks, go past it before the pull-out is checked.
        config.afkSeconds = 1;
        Harness.ticks(60);
        play(0.5);
        assertTrue(Harness.camera().position().distanceTo(client.player.getEyePosition()) > 2, "idle camera pulls out");
        config.afkCamera = false;
        play(1);
        // With the idle camera off, the camera must come back within 0.1 of the eyes.
        assertTrue(Harness.camera().position().distanceTo(client.player.getEyePosition()) < 0.1);
    }

    /**
     * Sends a server move shifted dx on x, renders one frame, and returns how far the camera is
     * from the new eye spot.
     */
    private static double glide(double dx) {
        Vec3 to = client.player.position().add(dx, 0, 0);
        client.getConnection().handleMovePlayer(new ClientboundPlayerPositionPacket(to, 0, 0));
        client.frame(1F);
        return Harness.camera().position().distanceTo(client.player.getEyePosition());
    }

    @Test
    void teleportsFrom2To64BlocksGlide() throws Exception {
        join(1);
        assertTrue(glide(10) > 3, "glides from where it was");
        play(0.5);
        assertTrue(Harness.camera().position().distanceTo(client.player.getEyePosition()) < 0.01);
        // 1.9 blocks is under the 2-block floor, so the camera jumps with the player.
        assertTrue(glide(1.9) < 0.01, "short moves are ignored");
        play(0.2);
        assertTrue(glide(-60) > 10);
        play(0.5);
        // 66 blocks is past the 64-block ceiling, so the camera resets instead of gliding.
        assertTrue(glide(66) < 0.01, "long moves reset");
        play(0.2);
        config.teleportSmooth = false;
        // With smoothing off, even a 10-block move, which would glide, snaps.
        assertTrue(glide(-10) < 0.01);
    }
}
