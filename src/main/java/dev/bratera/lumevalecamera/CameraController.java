/*
 * Computes the client camera pose: tick runs once per game tick to consume key bindings and track
 * mount, damage, teleport and death changes, while apply runs each rendered frame to build a
 * position, angles and roll and hand them to CameraAccess through applyPose. Helper objects
 * (cinematic, items, travel, reactions, horse, environment, following) are ticked and advanced
 * alongside, and their frame offsets are summed into the pose and into fov. Both tick and apply
 * first call synchronizeOwner, which resets all state when the level or player instance changes
 * and turns a death into a respawn arrival. beginPick and endPick temporarily rotate the player
 * toward the aim point and must be paired. The last* fields keep the previous frame's pose, and
 * later transitions, death exits and mount blends start from it.
 */
package dev.bratera.lumevalecamera;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public final class CameraController {
	/**
	 * Last seen level, compared by identity together with owner in synchronizeOwner to detect a
	 * world or player change.
	 */
	private Object level;
	public final ItemEffects items = new ItemEffects();
	public final WorldReactions reactions = new WorldReactions();
	public final HorseMotion horse = new HorseMotion();
	/**
	 * lastEye is the eye position from the latest apply; when the mount changes, tick subtracts
	 * the new eye from it to get mountOffset, the jump the camera has to fade out.
	 */
	private Vec3 lastEye = Vec3.ZERO, mountOffset = Vec3.ZERO;
	/**
	 * Seconds since the last mount change, advanced by apply. Starting at 10 makes the clamped
	 * ratio in mountBlend saturate for any transition of up to 10 seconds.
	 */
	private double mountAge = 10;
	private double mountFromYaw, mountFromPitch;

	/**
	 * Weight of the pre-mount pose, derived from the age ratio: with a 0.5 s transition and
	 * mountAge 0.25 the clamped ratio is 0.5 and the result is 1 minus its eased value. A
	 * non-positive transition or disabled smoothing gives 0, which also avoids dividing by zero.
	 */
	public double mountBlend() {
		var config = LumevaleCamera.config;
		return config.smoothMount && config.mountTransition > 0
				? 1D - CameraMath.ease(CameraMath.clamp(mountAge / config.mountTransition, 0, 1)) : 0;
	}

	/**
	 * Owns the cinematic timers; the small methods below only forward to it, so their meaning
	 * lives in CinematicEffects.
	 */
	private final CinematicEffects cinematic = new CinematicEffects();

	public boolean afkCinematic() {
		return cinematic.afk();
	}

	public double interactionBlend() {
		return cinematic.interaction();
	}

	public double thunderImpulse() {
		return cinematic.thunder();
	}

	public double waterImpulse() {
		return cinematic.dive();
	}

	public void userActivity() {
		cinematic.activity();
	}

	public void beginDeathReturn() {
		cinematic.beginReturn();
	}

	public double deathReturn() {
		return cinematic.deathReturn();
	}

	public boolean deathReturnReady() {
		return cinematic.returnReady();
	}

	public double respawnBlend() {
		return cinematic.respawnBlend();
	}

	public void cancelArrival() {
		cinematic.cancelRespawn();
	}

	/**
	 * Hands are hidden while the death camera shows a dead player, while an arrival blend runs, or
	 * whenever the last applied pose was detached.
	 */
	public boolean hideHands(Minecraft minecraft) {
		return active(minecraft) && (minecraft.player.isDeadOrDying() && LumevaleCamera.config.deathCamera
				|| respawnBlend() > 0 || detached);
	}

	public boolean enteringWorld() {
		return cinematic.worldEntry() && respawnBlend() > 0;
	}

	/**
	 * Pose the camera had when the death was first seen in apply; deathKnown makes it captured
	 * once per death, and reset clears it.
	 */
	private Vec3 deathStart = Vec3.ZERO;
	private double deathYaw, deathPitch;
	/**
	 * deathNotified is set by onDeath so the next player swap counts as a respawn;
	 * arrivalSpaceKnown and arrivalCompact are decided once per arrival, as soon as the player's
	 * chunk is loaded.
	 */
	private boolean deathKnown, deathNotified, deathSheltered, arrivalSpaceKnown, arrivalCompact;
	private int deathStyle;
	/**
	 * Exit angles, field of view and offset recorded at death and reused as the starting pose of
	 * the respawn arrival; pitch 82 and fov 70 apply until a death has been recorded.
	 */
	private double deathExitYaw, deathExitPitch = 82, arrivalFromYaw, arrivalFromPitch = 82, deathExitFov = 70,
			lastFov = 70;
	private Vec3 deathExitOffset = new Vec3(0, 8, 0);
	/**
	 * Holds the close-up death pose so the arrival can start from it relative to the respawned
	 * body.
	 */
	private final DeathShot closeDeathShot = new DeathShot();

	public int deathStyle() {
		return deathStyle;
	}

	public boolean compactArrival() {
		return arrivalCompact;
	}

	/**
	 * A close return targets the head: either the chosen style frames the head, or the death
	 * happened under cover, where onDeath marks the death as sheltered.
	 */
	private boolean closeReturn() {
		return DeathTransition.frame(deathStyle).head() || deathSheltered;
	}

	/**
	 * True while either the death exit or the respawn blend is running; checks config for null
	 * because it may be asked before any config is loaded.
	 */
	public boolean transitionLoading() {
		return LumevaleCamera.config != null && LumevaleCamera.config.enabled
				&& (cinematic.deathReturn() > 0 || cinematic.respawnBlend() > 0);
	}

	/**
	 * Plans the death exit from the current view. Sheltered means no sky above the block over the
	 * player, or any dimension other than the overworld. The planned offset lies style.distance
	 * blocks behind the camera along the exit angles, shifted sideways by style.side; apply later
	 * overwrites these values frame by frame until RespawnScene reports the exit rendered.
	 */
	public void onDeath() {
		RespawnScene.beginDeath();
		var client = Minecraft.getInstance();
		deathSheltered = client.player != null && client.level != null
				&& (!client.level.canSeeSky(client.player.blockPosition().above())
						|| client.level.dimension() != Level.OVERWORLD);
		deathNotified = true;
		// Game time is passed to DeathTransition.choose, and 0 when there is no level.
		deathStyle = DeathTransition.choose(LumevaleCamera.config.deathTransition,
				client.level == null ? 0L : client.level.getGameTime());
		var style = DeathTransition.frame(deathStyle);
		deathExitYaw = lastYaw + style.orbit();
		deathExitPitch = style.pitch();
		deathExitFov = lastFov;
		deathExitOffset = Vec3.directionFromRotation((float) deathExitPitch, (float) deathExitYaw)
				.scale(-style.distance()).add(right(deathExitYaw).scale(style.side()));
		// Stores the planned offset together with the body yaw so the shot can later be placed
		// relative to the respawned body.
		if (client.player != null)
			closeDeathShot.capture(deathExitOffset.x, deathExitOffset.y, deathExitOffset.z, deathExitYaw,
					deathExitPitch, DeathShot.body(client.player.yBodyRot, 0, 0));
	}

	public final HeadFollow head = new HeadFollow();
	public final TravelEffects travel = new TravelEffects();
	private final EnvironmentCamera environment = new EnvironmentCamera();
	private final FollowBehavior following = new FollowBehavior();
	/**
	 * World point found by the last beginPick ray; launchPitch aims the projectile arc at it.
	 */
	private Vec3 selectedAimTarget = Vec3.ZERO;
	/**
	 * mouseIdle counts seconds since the mouse last moved; stability rises toward the configured
	 * strength while breaking or placing blocks and damps motion effects; sceneScale multiplies
	 * shoulder distance.
	 */
	private double mouseIdle, stability, sceneScale = 1D, recenterTarget, fishingBlend, fishingClearance;
	private final FishingFocus fishingFocus = new FishingFocus();
	private boolean recentering;
	/**
	 * Anchor that lags behind the eye inside followRadius; followKnown false means it is re-seeded
	 * from the eye next time.
	 */
	private Vec3 followAnchor = Vec3.ZERO;
	private boolean followKnown;
	/**
	 * Shoulder side actually used this frame; auto shoulder may differ from config.rightShoulder.
	 */
	private boolean effectiveRight = true;

	public String sceneName() {
		return environment.scene().name();
	}

	public boolean sunsetObserved() {
		return cinematic.sunset();
	}

	public int afkFrame() {
		return cinematic.afkFrame();
	}

	public double stability() {
		return stability;
	}

	public boolean effectiveRight() {
		return effectiveRight;
	}

	public boolean openLandscape() {
		return environment.open();
	}

	public double landscapeReveal() {
		return environment.reveal();
	}

	/**
	 * Old position minus new position after a smoothed teleport; apply adds a shrinking share of
	 * it so the camera glides instead of jumping.
	 */
	private Vec3 teleportOffset = Vec3.ZERO;
	/**
	 * adaptiveClearance below zero means no clearance has been measured yet.
	 */
	private double teleportElapsed, horseImpulse, adaptiveClearance = -1;
	private Entity previousMount;
	private boolean previousRearing;
	/**
	 * Ticks left in a 15-tick window after the horse last reared; a dismount within it triggers a
	 * full shake impulse.
	 */
	private int rearingRecent;
	private Entity owner;
	/**
	 * free and tripod are mutually exclusive: toggleFree sets exactly one, exitDetached clears
	 * both.
	 */
	private boolean initialized, free, tripod, looking, zooming;
	/**
	 * Camera types to restore when detached mode or freelook ends; null means nothing to restore.
	 */
	private CameraType beforeDetached, beforeLook;
	/**
	 * Zero means no previous frame, so apply uses a default 1/60 s step.
	 */
	private long lastNanos;
	/**
	 * yaw and pitch are the smoothed camera angles, or the free camera's own angles in detached
	 * mode; lookYaw/lookPitch are freelook offsets; zoomScale divides the field of view;
	 * previousYaw measures turn rate.
	 */
	private double yaw, pitch, lookYaw, lookPitch, roll, motionPitch, phase, zoomScale = 1D, fovShift, previousYaw;
	private float health;
	private int hurtTime;
	private boolean shoulderMode, orbitReady;
	private boolean pickRotated;
	private final DistanceAdjustment distanceAdjustment = new DistanceAdjustment();
	private boolean distanceChord;
	private int activeView = -1;
	private boolean directTransition;
	/**
	 * Cursor position as screen fractions, 0.5 being the center.
	 */
	private double transitionElapsed, startYaw, startPitch, cursorX = 0.5, cursorY = 0.5;
	private Vec3 startOffset = Vec3.ZERO;
	/**
	 * orbitYaw/orbitPitch steer the camera independently of the player's rotation; aimYaw/aimPitch
	 * hold the last pick result.
	 */
	private double orbitYaw, orbitPitch, aimYaw, aimPitch;
	/**
	 * Player rotation saved by beginPick and put back by endPick.
	 */
	private float savedYaw, savedPitch, savedOldYaw, savedOldPitch;
	/**
	 * lastPlayer is the player position at the previous tick, used to spot large jumps;
	 * freePosition and freeVelocity drive the detached camera.
	 */
	private Vec3 anchor = Vec3.ZERO, freePosition = Vec3.ZERO, freeVelocity = Vec3.ZERO, lastPlayer = Vec3.ZERO;
	/**
	 * Each transition steps a value toward a target over time; reset snaps it, which apply does
	 * when a direct transition ends.
	 */
	private final CameraMath.Transition distance = new CameraMath.Transition(),
			side = new CameraMath.Transition(),
			height = new CameraMath.Transition(),
			front = new CameraMath.Transition(),
			fixedPitch = new CameraMath.Transition();
	/**
	 * Pose recorded by applyPose; startTransition, death and mount blends start from these values.
	 */
	public Vec3 lastPosition = Vec3.ZERO;
	public double lastYaw, lastPitch, lastRoll, lastDistance;
	public boolean detached;

	public boolean flying() {
		return free;
	}

	public boolean tripod() {
		return tripod;
	}

	public void previewAngle(double delta) {
		orbitYaw = CameraMath.wrap(orbitYaw + delta);
	}

	/**
	 * Setting orbitReady stops ensureOrbit from replacing the restored angles with the player's.
	 */
	public void restorePreviewAngle(double orbitYaw, double orbitPitch) {
		this.orbitYaw = orbitYaw;
		this.orbitPitch = orbitPitch;
		orbitReady = true;
	}

	public boolean looking() {
		return looking;
	}

	public boolean shoulder() {
		return shoulderMode;
	}

	/**
	 * Orbit mode means mouse input turns orbitYaw instead of the player; it needs 360 orbit or
	 * cursor aim, the back view, and no riding, gliding, freelook or detached camera.
	 */
	public boolean orbit(Minecraft minecraft) {
		return active(minecraft) && shoulderMode && (LumevaleCamera.config.orbit360 || cursorAim(minecraft)) && !free
				&& !tripod && !looking && minecraft.options.getCameraType() == CameraType.THIRD_PERSON_BACK
				&& !minecraft.player.isPassenger() && !minecraft.player.isFallFlying();
	}

	/**
	 * Uses the active view's own preset when the index is in range and that view carries one;
	 * otherwise falls back to the configured current preset.
	 */
	public CameraConfig.Preset activePreset() {
		var config = LumevaleCamera.config;
		return activeView >= 0 && activeView < config.views.size() && config.views.get(activeView).camera != null
				? config.views.get(activeView).camera
				: config.current();
	}

	public int activeView() {
		return activeView;
	}

	public boolean cursorAim(Minecraft minecraft) {
		return active(minecraft) && shoulderMode && minecraft.options.getCameraType() == CameraType.THIRD_PERSON_BACK
				&& !free && !tripod && !looking && !minecraft.player.isPassenger() && !minecraft.player.isFallFlying()
				&& FollowBehavior.cursor(activePreset().aimMode, activePreset().fixedPitch,
						LumevaleCamera.config.cursorAim);
	}

	/**
	 * Same conditions as cursorAim without the preset's cursor requirement, so picking can use the
	 * camera direction in any shoulder setup.
	 */
	private boolean cameraAim(Minecraft minecraft) {
		return active(minecraft) && shoulderMode && minecraft.options.getCameraType() == CameraType.THIRD_PERSON_BACK
				&& !free && !tripod && !looking && !minecraft.player.isPassenger() && !minecraft.player.isFallFlying();
	}

	public double cursorX() {
		return cursorX;
	}

	public double cursorY() {
		return cursorY;
	}

	/**
	 * Keeps the cursor 2% away from every screen edge.
	 */
	public void cursorPosition(double x, double y) {
		cursorX = CameraMath.clamp(x, 0.02, 0.98);
		cursorY = CameraMath.clamp(y, 0.02, 0.98);
	}

	/**
	 * Numbers perspectives as 1 first person, 3 mirrored front, 4 shoulder and 2 plain back view;
	 * the mirrored check comes before the shoulder check.
	 */
	public int perspective(Minecraft minecraft) {
		return minecraft.options.getCameraType().isFirstPerson() ? 1
				: minecraft.options.getCameraType().isMirrored() ? 3 : shoulderMode ? 4 : 2;
	}

	/**
	 * Blocks interaction in detached or freelook mode, or while a teleport offset longer than 0.01
	 * blocks is still fading.
	 */
	public boolean blockInteraction() {
		return free || looking || teleportOffset.lengthSqr() > 0.0001;
	}

	/**
	 * Requires the camera entity to be the local player, so viewing through any other entity
	 * disables every effect.
	 */
	public boolean active(Minecraft minecraft) {
		return LumevaleCamera.config != null && LumevaleCamera.config.enabled
				&& minecraft.player != null && minecraft.level != null
				&& minecraft.getCameraEntity() == minecraft.player;
	}

	/**
	 * Clears all per-session camera state. A saved detached type is restored before a saved
	 * freelook type, and both are then forgotten so a second reset restores nothing.
	 */
	public void reset(Minecraft minecraft) {
		fishingFocus.reset();
		fishingClearance = 0;
		reactions.reset();
		horse.reset();
		arrivalCompact = false;
		arrivalSpaceKnown = false;
		deathNotified = false;
		deathKnown = false;
		LocalDeathBody.clear();
		mountOffset = Vec3.ZERO;
		mountAge = 10;
		lastEye = Vec3.ZERO;
		DungeonVisibility.active = false;
		DungeonVisibility.fade = 0;
		head.reset();
		travel.reset();
		items.reset();
		cinematic.reset();
		environment.reset();
		following.reset();
		fishingBlend = 0;
		stability = mouseIdle = 0;
		sceneScale = 1D;
		followKnown = false;
		// Finishing first lets a distance adjustment in progress be saved before its state is
		// cleared.
		finishDistance();
		distanceAdjustment.clear();
		distanceChord = false;
		teleportOffset = Vec3.ZERO;
		teleportElapsed = horseImpulse = 0;
		adaptiveClearance = -1;
		previousMount = null;
		previousRearing = false;
		rearingRecent = 0;
		if (beforeDetached != null)
			minecraft.options.setCameraType(beforeDetached);
		else if (beforeLook != null)
			minecraft.options.setCameraType(beforeLook);
		beforeLook = beforeDetached = null;
		detached = initialized = zooming = looking = tripod = free = false;
		fovShift = phase = motionPitch = roll = lookPitch = lookYaw = 0;
		zoomScale = 1D;
		freeVelocity = Vec3.ZERO;
		lastNanos = 0;
		distance.reset(0);
		side.reset(0);
		height.reset(0);
		front.reset(0);
		fixedPitch.reset(0);
		recentering = pickRotated = orbitReady = false;
		activeView = -1;
		directTransition = false;
		cursorY = 0.5;
		cursorX = 0.5;
	}

	/**
	 * Does nothing while the same level and player instances persist. The respawn and first-join
	 * tests run before reset because reset clears deathNotified and the cinematic state they read.
	 */
	private void synchronizeOwner(Minecraft minecraft) {
		if (minecraft.level == level && minecraft.player == owner)
			return;
		// A respawn is recognized from onDeath's flag, the cinematic death state, or the old
		// player still dying, and only with the death camera enabled.
		var respawned = minecraft.player != null && minecraft.level != null
				&& (deathNotified || cinematic.wasDead()
						|| owner instanceof LocalPlayer player && player.isDeadOrDying())
				&& LumevaleCamera.config.deathCamera;
		int savedView = activeView;
		boolean savedShoulder = shoulderMode;
		// A first join means no previous owner or level; it applies to an unpublished singleplayer
		// world, or to multiplayer when enabled.
		var joinedWorld = owner == null && level == null && minecraft.player != null && minecraft.level != null
				&& LumevaleCamera.config.worldEntryCamera
				&& (minecraft.getSingleplayerServer() != null && !minecraft.getSingleplayerServer().isPublished()
						|| LumevaleCamera.config.worldEntryMultiplayer);
		reset(minecraft);
		// The arrival starts from the recorded death exit angles and keeps the view the player had
		// chosen.
		if (respawned) {
			cinematic.respawn();
			arrivalFromYaw = deathExitYaw;
			arrivalFromPitch = deathExitPitch;
			activeView = savedView;
			shoulderMode = savedShoulder;
		} else if (joinedWorld)
			cinematic.enterWorld();
		level = minecraft.level;
		owner = minecraft.player;
		// Baselines health and hurt time so the next tick does not mistake the new player for one
		// that took damage.
		if (minecraft.player != null) {
			lastPlayer = minecraft.player.position();
			health = minecraft.player.getHealth();
			hurtTime = minecraft.player.hurtTime;
		}
	}

	public void tick(Minecraft minecraft) {
		synchronizeOwner(minecraft);
		// While inactive, any leftover camera state is reset once, which also restores a saved
		// camera type.
		if (!active(minecraft)) {
			if (initialized || free || tripod || looking || cinematic.respawnBlend() > 0)
				reset(minecraft);
			return;
		}
		// Keeps an ArrivalScreen open during the respawn blend whenever no other screen is shown.
		if (cinematic.respawnBlend() > 0 && minecraft.gui.screen() == null && !minecraft.player.isDeadOrDying())
			minecraft.gui.setScreen(new ArrivalScreen());
		cinematic.tick(minecraft);
		items.tick(minecraft);
		travel.tick(minecraft);
		reactions.tick(minecraft);
		// Dead or sleeping players leave detached and freelook modes, and key input is skipped for
		// that tick.
		if (minecraft.player.isDeadOrDying() || minecraft.player.isSleeping()) {
			this.horse.reset();
			finishDistance();
			if (free || tripod)
				exitDetached(minecraft);
			if (looking)
				setLooking(minecraft, false);
			return;
		}
		var config = LumevaleCamera.config;
		var vehicle = minecraft.player.getVehicle();
		var rearing = vehicle instanceof AbstractHorse horse && horse.isStanding();
		this.horse.tick(vehicle instanceof AbstractHorse, vehicle != null && vehicle.onGround(),
				vehicle == null ? 0 : vehicle.getDeltaMovement().horizontalDistance(),
				minecraft.gui.screen() == null && !free && !tripod && !looking);
		// Rearing starts a 0.45 impulse on its first tick and refreshes the 15-tick window;
		// dismounting a horse within the window without sneaking sets the impulse to 1.
		if (rearing) {
			rearingRecent = 15;
			if (!previousRearing)
				horseImpulse = 0.45;
		} else
			rearingRecent = Math.max(0, rearingRecent - 1);
		if (previousMount instanceof AbstractHorse && vehicle == null && rearingRecent > 0
				&& !minecraft.options.keyShift.isDown())
			horseImpulse = 1D;
		// On mount change the camera keeps the old eye offset and angles and fades them out over
		// the mount transition.
		if (vehicle != previousMount && initialized && config.smoothMount) {
			mountOffset = lastEye.subtract(minecraft.player.getEyePosition());
			// The offset is capped at 4 blocks; a 6 block drop becomes a 4 block offset along the
			// same direction.
			if (mountOffset.length() > 4)
				mountOffset = mountOffset.normalize().scale(4);
			mountFromYaw = lastYaw;
			mountFromPitch = lastPitch;
			mountAge = 0;
		}
		previousMount = vehicle;
		previousRearing = rearing;
		// A move of more than 16 blocks (256 squared) with no smoothed teleport in progress resets
		// the camera instead of sweeping across.
		if (minecraft.player.position().distanceToSqr(lastPlayer) > 256 && teleportOffset.lengthSqr() < 0.0001)
			reset(minecraft);
		lastPlayer = minecraft.player.position();
		// Damage is detected by lower health or a higher hurt time than the previous tick's
		// values.
		if (config.exitOnDamage && (minecraft.player.getHealth() < health || minecraft.player.hurtTime > hurtTime)
				&& (free || tripod)) {
			exitDetached(minecraft);
			notify(minecraft, "Câmera restaurada: você recebeu dano.");
		}
		health = minecraft.player.getHealth();
		hurtTime = minecraft.player.hurtTime;
		// Environment analysis runs only for a live shoulder camera without a fixed-pitch preset
		// and with no screen open; otherwise its results are cleared.
		if ((config.adaptiveCamera || config.landscapeReveal || config.landscapeFraming || config.autoShoulder
				|| config.sceneRecognition) && shoulderMode && !free && !tripod && !looking
				&& !activePreset().fixedPitch && minecraft.gui.screen() == null)
			environment.tick(minecraft, lastYaw);
		else
			environment.reset();
		if (orbit(minecraft) && minecraft.player.isUsingItem())
			prepareInteraction(minecraft);
		// Leaving the back view by other means drops shoulder mode so the orbit angles get
		// re-seeded later.
		if (!free && !tripod && !looking
				&& minecraft.options.getCameraType() != CameraType.THIRD_PERSON_BACK)
			shoulderMode = orbitReady = false;
		// An open screen stops distance adjustment, freelook and zoom before any keys are read.
		if (minecraft.gui.screen() != null) {
			finishDistance();
			distanceChord = false;
			setLooking(minecraft, false);
			zooming = false;
			return;
		}
		// The chord is either of two raw key codes held together with the adjust-distance key.
		distanceInput(minecraft, LumevaleCamera.adjustDistance.isDown(),
				InputConstants.isKeyDown(224) || InputConstants.isKeyDown(228));
		// Each consumeClick loop handles every press queued since the last tick.
		while (LumevaleCamera.free.consumeClick())
			toggleFree(minecraft, false);
		while (LumevaleCamera.tripod.consumeClick())
			toggleFree(minecraft, true);
		while (LumevaleCamera.presets.consumeClick())
			cyclePreset(minecraft);
		// Flips the side currently shown rather than the stored one, so a toggle after auto
		// shoulder moved the camera always visibly switches.
		while (LumevaleCamera.shoulder.consumeClick()) {
			config.rightShoulder = !effectiveRight;
			following.manual(config.rightShoulder);
			config.save();
			notify(minecraft, config.rightShoulder ? "Câmera à direita" : "Câmera à esquerda");
		}
		// In hold mode queued clicks are drained so they cannot pile up for a later switch to
		// toggle mode.
		if (config.freelookToggle)
			while (LumevaleCamera.look.consumeClick())
				setLooking(minecraft, !looking);
		else {
			while (LumevaleCamera.look.consumeClick()) {
			}
			setLooking(minecraft, LumevaleCamera.look.isDown());
		}
		if (config.zoomToggle)
			while (LumevaleCamera.zoom.consumeClick())
				zooming = !zooming;
		else {
			while (LumevaleCamera.zoom.consumeClick()) {
			}
			zooming = LumevaleCamera.zoom.isDown();
		}
		if (!config.zoomEnabled)
			zooming = false;
	}

	/**
	 * Only teleports within the same level and player are smoothed. During an arrival the anchors
	 * are just rebased; moves under 2 blocks are ignored.
	 */
	public void onTeleport(Minecraft minecraft) {
		if (!active(minecraft) || minecraft.level != level || minecraft.player != owner)
			return;
		if (cinematic.respawnBlend() > 0) {
			lastPlayer = minecraft.player.position();
			anchor = minecraft.player.getEyePosition();
			return;
		}
		if (!initialized)
			return;
		var delta = lastPlayer.subtract(minecraft.player.position());
		var distance = delta.length();
		if (distance < 2)
			return;
		finishDistance();
		var config = LumevaleCamera.config;
		// Detached modes, death, disabled smoothing, zero duration or a jump over 64 blocks reset
		// instead of gliding.
		if (free || tripod || minecraft.player.isDeadOrDying() || !config.teleportSmooth
				|| config.teleportSeconds <= 0 || distance > 64) {
			reset(minecraft);
			lastPlayer = minecraft.player.position();
			return;
		}
		// The offset is old minus new, so adding it fully reproduces the old view: teleporting 10
		// blocks east stores 10 blocks west, which apply shrinks to zero.
		teleportOffset = delta;
		teleportElapsed = 0;
		lastPlayer = minecraft.player.position();
	}

	public boolean teleporting() {
		return teleportOffset.lengthSqr() > 0.0001;
	}

	public void cyclePreset(Minecraft minecraft) {
		finishDistance();
		var config = LumevaleCamera.config;
		// Wraps to the first preset after the last one.
		config.preset = (config.preset + 1) % config.presets.size();
		config.save();
		if (free || tripod)
			exitDetached(minecraft);
		selectShoulder(minecraft);
		notify(minecraft, UiText.s("Câmera: %s", UiText.s(config.current().name)));
	}

	public void selectShoulder(Minecraft minecraft) {
		finishDistance();
		startTransition(minecraft);
		activeView = -1;
		shoulderMode = true;
		minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
		// Side-view presets force a re-seed so the orbit starts at yaw 90.
		if (activePreset().sideView)
			orbitReady = false;
		ensureOrbit(minecraft);
	}

	/**
	 * Records the current pose relative to the interpolated eye so apply can blend straight into
	 * the new view; nothing happens before the first frame.
	 */
	private void startTransition(Minecraft minecraft) {
		if (!initialized || minecraft.player == null)
			return;
		startOffset = lastPosition.subtract(minecraft.player.getEyePosition(minecraft.getDeltaTracker()
				.getGameTimeDeltaPartialTick(true)));
		startYaw = lastYaw;
		startPitch = lastPitch;
		transitionElapsed = 0;
		directTransition = true;
	}

	/**
	 * Maps the current camera type to a view kind (0 first person, 2 front, 3 shoulder, 1 back),
	 * keeps the active view if it matches that kind, otherwise picks the first view of that kind,
	 * and then advances one view.
	 */
	public CameraType nextPerspective(CameraType type) {
		cinematic.activity();
		var minecraft = Minecraft.getInstance();
		if (!active(minecraft))
			return type.cycle();
		if (free || tripod) {
			exitDetached(minecraft);
			return minecraft.options.getCameraType();
		}
		if (looking) {
			setLooking(minecraft, false);
			type = minecraft.options.getCameraType();
		}
		var views = LumevaleCamera.config.views;
		var kind = type.isFirstPerson() ? 0 : type.isMirrored() ? 2 : shoulderMode ? 3 : 1;
		if (activeView < 0 || activeView >= views.size() || views.get(activeView).kind != kind) {
			activeView = -1;
			for (var index = 0; index < views.size(); index++)
				if (views.get(index).kind == kind) {
					activeView = index;
					break;
				}
		}
		// When no view matches, activeView stays -1 and the next index is 0.
		return selectView(minecraft, (activeView + 1) % views.size());
	}

	public CameraType selectView(Minecraft minecraft, int index) {
		finishDistance();
		startTransition(minecraft);
		// Out-of-range indexes are clamped to the nearest valid view.
		activeView = Math.max(0, Math.min(index, LumevaleCamera.config.views.size() - 1));
		var view = LumevaleCamera.config.views.get(activeView);
		// Entering first person copies the last camera angles into the player, current and
		// previous, so the view does not jump; pitch is limited to ±89.
		if (view.kind == 0 && initialized) {
			minecraft.player.setYRot((float) lastYaw);
			minecraft.player.yRotO = (float) lastYaw;
			minecraft.player.setXRot((float) CameraMath.clamp(lastPitch, -89, 89));
			minecraft.player.xRotO = minecraft.player.getXRot();
			front.reset(0);
			fixedPitch.reset(0);
			lookPitch = lookYaw = 0;
		}
		// Assigns shoulderMode from the view kind and branches on it.
		if (shoulderMode = view.kind == 3) {
			if (activePreset().sideView)
				orbitReady = false;
			ensureOrbit(minecraft);
		} else
			orbitReady = false;
		// Every view change recenters the cursor.
		cursorX = cursorY = 0.5;
		return view.kind == 0 ? CameraType.FIRST_PERSON
				: view.kind == 2 ? CameraType.THIRD_PERSON_FRONT : CameraType.THIRD_PERSON_BACK;
	}

	private void ensureOrbit(Minecraft minecraft) {
		if (orbitReady || minecraft.player == null)
			return;
		// Side-view presets start the orbit at yaw 90; others start at the player's rotation.
		orbitYaw = activePreset().sideView ? 90 : minecraft.player.getYRot();
		orbitPitch = minecraft.player.getXRot();
		orbitReady = true;
	}

	/**
	 * Turns movement input given relative to the orbit camera into input relative to the player,
	 * turning the player at most 36 degrees per call toward the intended heading.
	 */
	public Vec2 movement(Vec2 input) {
		var minecraft = Minecraft.getInstance();
		if (!orbit(minecraft) || minecraft.gui.screen() != null || minecraft.player.isUsingItem()
				|| input.lengthSquared() < 0.000001)
			return input;
		ensureOrbit(minecraft);
		var player = minecraft.player;
		// Intent is the input in world space: forward along the orbit yaw, sideways against the
		// right vector.
		var intent = Vec3.directionFromRotation(0, (float) orbitYaw).scale(input.y)
				.subtract(right(orbitYaw).scale(input.x));
		// Inverts directionFromRotation's horizontal mapping, so an intent of (0,0,1) gives
		// heading 0.
		var heading = Math.toDegrees(Math.atan2(-intent.x, intent.z));
		// With heading 0 and player yaw 90, the wrapped difference -90 is clamped to -36 and the
		// player turns to 54.
		player.setYRot(
				(float) (player.getYRot() + CameraMath.clamp(CameraMath.wrap(heading - player.getYRot()), -36, 36)));
		// Re-expresses the intent along the player's new forward and right axes so the world
		// direction of movement is unchanged.
		return new Vec2((float) -intent.dot(right(player.getYRot())),
				(float) intent.dot(Vec3.directionFromRotation(0, player.getYRot())));
	}

	/**
	 * Points the player at what the camera or cursor targets so vanilla picking and use act on it.
	 * Skipped while already rotated, so the saved rotation is never overwritten before endPick.
	 */
	public void beginPick(Minecraft minecraft, float partialTick) {
		if ((!cameraAim(minecraft) && !weaponAiming(minecraft)) || pickRotated || cinematic.afk())
			return;
		var player = minecraft.player;
		var camera = minecraft.gameRenderer.mainCamera();
		var start = camera.position();
		var direction = Vec3.directionFromRotation(camera.xRot(), camera.yRot());
		if (cursorAim(minecraft)) {
			// Offsets the view direction by the cursor using the tangent of half the field of
			// view, widened by the aspect ratio horizontally; cursorX 0.75 shifts by half a
			// tangent along the negated left vector.
			var half = Math.tan(Math.toRadians(camera.getFov()) * 0.5);
			var aspect = (double) minecraft.getWindow().getWidth() / Math.max(1, minecraft.getWindow().getHeight());
			var left = camera.leftVector();
			var up = camera.upVector();
			direction = direction
					.add(new Vec3(left.x(), left.y(), left.z()).scale(-(cursorX * 2 - 1) * half * aspect))
					.add(new Vec3(up.x(), up.y(), up.z()).scale((1 - cursorY * 2) * half)).normalize();
		}
		// The ray reaches 64 blocks. Entities count only if closer than the block hit, since the
		// squared block distance bounds the search.
		var end = start.add(direction.scale(64D));
		var best = DungeonVisibility.pick(minecraft, start, end).getLocation();
		var blockDistance = start.distanceToSqr(best);
		// The player, its fishing hook, spectators and non-pickable entities are excluded.
		var entity = ProjectileUtil.getEntityHitResult(player, start, end, new AABB(start, end).inflate(1),
				candidate -> candidate != player && candidate != player.fishing && !candidate.isSpectator()
						&& candidate.isPickable(),
				blockDistance);
		if (entity != null)
			best = entity.getLocation();
		selectedAimTarget = best;
		// Aim angles are measured from the player's eye, not the camera, so the player faces the
		// picked point.
		var aim = best.subtract(player.getEyePosition(partialTick));
		aimYaw = Math.toDegrees(Math.atan2(-aim.x, aim.z));
		aimPitch = -Math.toDegrees(Math.atan2(aim.y, aim.horizontalDistance()));
		savedYaw = player.getYRot();
		savedPitch = player.getXRot();
		savedOldYaw = player.yRotO;
		savedOldPitch = player.xRotO;
		pickRotated = true;
		// Both current and previous rotations are set so interpolation cannot blend back to the
		// old angles.
		player.setYRot((float) aimYaw);
		player.yRotO = (float) aimYaw;
		player.setXRot((float) aimPitch);
		player.xRotO = (float) aimPitch;
	}

	public void endPick(Minecraft minecraft) {
		if (pickRotated && minecraft.player != null) {
			var player = minecraft.player;
			player.setYRot(savedYaw);
			player.setXRot(savedPitch);
			player.yRotO = savedOldYaw;
			player.xRotO = savedOldPitch;
		}
		pickRotated = false;
	}

	/**
	 * Solves the launch pitch needed to reach the picked point for projectiles it knows by
	 * registry path, using speed, gravity and drag; other items, and crossbows loaded with
	 * fireworks, keep the straight aim pitch.
	 */
	private double launchPitch(Minecraft minecraft) {
		if (!cursorAim(minecraft) || !LumevaleCamera.config.dungeonTrajectory)
			return aimPitch;
		var player = minecraft.player;
		// Prefers the item in use, then a main-hand item of a known kind, then the offhand.
		var held = player.isUsingItem() ? player.getUseItem()
				: itemKind(player.getMainHandItem()) != WeaponAim.Kind.NONE ? player.getMainHandItem()
						: player.getOffhandItem();
		var id = BuiltInRegistries.ITEM.getKey(held.getItem()).getPath();
		var speed = 0D;
		var gravity = 0.03;
		var drag = 0.99;
		var bias = 0D;
		switch (id) {
			case "bow" -> {
				// Bow speed scales with draw time: full power gives 3.
				speed = BowItem.getPowerForTime(player.getTicksUsingItem()) * 3;
				gravity = 0.05;
			}
			case "crossbow" -> {
				var projectiles = held.get(DataComponents.CHARGED_PROJECTILES);
				if (projectiles != null && projectiles.contains(Items.FIREWORK_ROCKET))
					return aimPitch;
				speed = 3.15;
				gravity = 0.05;
			}
			case "trident" -> {
				speed = 2.5;
				gravity = 0.05;
			}
			case "snowball", "egg", "blue_egg", "brown_egg", "ender_pearl" -> speed = 1.5;
			// Potions and experience bottles add a -20 degree bias for their raised throw.
			case "splash_potion", "lingering_potion" -> {
				speed = 0.5;
				gravity = 0.05;
				bias = -20;
			}
			case "experience_bottle" -> {
				speed = 0.7;
				gravity = 0.07;
				bias = -20;
			}
			default -> {
				return aimPitch;
			}
		}
		// Measures from 0.1 below the eye, roughly where projectiles start.
		var direction = selectedAimTarget.subtract(player.getEyePosition().add(0, -0.1, 0));
		return CameraMath.clamp(ProjectileAim.inputPitch(ProjectileAim.pitch(direction.horizontalDistance(),
				direction.y, speed, gravity, drag), bias), -89, 89);
	}

	/**
	 * Refreshes the aim with a pick that is immediately undone when none is active, then rotates
	 * the player persistently toward it, using the arc pitch where launchPitch computes one.
	 * Stable fishing aim leaves the rotation untouched.
	 */
	public void prepareInteraction(Minecraft minecraft) {
		if (stableFishingAim(minecraft))
			return;
		if (!cameraAim(minecraft) && !weaponAiming(minecraft))
			return;
		if (!pickRotated) {
			beginPick(minecraft, 1);
			endPick(minecraft);
		}
		minecraft.player.setYRot((float) aimYaw);
		minecraft.player.setXRot((float) launchPitch(minecraft));
	}

	/**
	 * Freelook is ignored in detached modes. It may switch first person to the back view and puts
	 * the earlier camera type back when it ends.
	 */
	public void setLooking(Minecraft minecraft, boolean looking) {
		if (looking == this.looking || free || tripod)
			return;
		if (looking) {
			beforeLook = minecraft.options.getCameraType();
			if (LumevaleCamera.config.freelookThirdPerson && beforeLook.isFirstPerson())
				minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
		} else {
			if (beforeLook != null)
				minecraft.options.setCameraType(beforeLook);
			beforeLook = null;
		}
		this.looking = looking;
	}

	/**
	 * The same key toggles detached mode off. Otherwise the free camera or tripod starts at the
	 * current camera pose with no velocity, after freelook is ended.
	 */
	public void toggleFree(Minecraft minecraft, boolean tripod) {
		if (!active(minecraft) || minecraft.player.isDeadOrDying())
			return;
		cinematic.activity();
		finishDistance();
		if (free || this.tripod) {
			exitDetached(minecraft);
			return;
		}
		setLooking(minecraft, false);
		lookPitch = lookYaw = 0;
		beforeDetached = minecraft.options.getCameraType();
		var camera = minecraft.gameRenderer.mainCamera();
		freePosition = camera.position();
		yaw = camera.yRot();
		pitch = camera.xRot();
		freeVelocity = Vec3.ZERO;
		free = !tripod;
		this.tripod = tripod;
		minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
		notify(minecraft,
				tripod ? "Tripé: câmera parada; você continua andando. F9 para voltar."
						: "Câmera livre: WASD, espaço e agachar; F8 para voltar.");
	}

	/**
	 * Clearing initialized makes the next apply re-seed angles and anchor from the player, so the
	 * attached view resumes without a jump.
	 */
	public void exitDetached(Minecraft minecraft) {
		if (beforeDetached != null)
			minecraft.options.setCameraType(beforeDetached);
		beforeDetached = null;
		tripod = free = false;
		freeVelocity = Vec3.ZERO;
		initialized = false;
		lastNanos = 0;
	}

	/**
	 * Any movement cancels idle, respawn and dragon effects and stops recentering. Input goes to
	 * the first matching mode: free camera, freelook, cursor, then orbit; returning true tells the
	 * caller the movement was consumed.
	 */
	public boolean mouse(double dx, double dy) {
		if (dx != 0 || dy != 0) {
			items.mouse();
			reactions.motion.cancelDragon();
			cinematic.cancelRespawn();
			cinematic.activity();
			mouseIdle = 0;
			recentering = false;
			fishingFocus.reset();
		}
		var client = Minecraft.getInstance();
		if (!active(client) || client.gui.screen() != null)
			return false;
		if (free) {
			// 0.15 degrees per mouse unit, with free pitch limited to ±89.5.
			yaw += dx * 0.15D;
			pitch = CameraMath.clamp(pitch + dy * 0.15D, -89.5D, 89.5D);
			return true;
		}
		if (looking) {
			lookYaw = CameraMath.wrap(lookYaw + dx * 0.15D);
			// Keeps player pitch plus freelook pitch within ±89: at player pitch 30 the freelook
			// range is -119 to 59.
			lookPitch = CameraMath.clamp(lookPitch + dy * 0.15D, -89 - client.player.getXRot(),
					89 - client.player.getXRot());
			return true;
		}
		if (cursorAim(client) && !LumevaleCamera.rotateView.isDown()) {
			// Moves the cursor by the fraction of the scaled screen, with floors of 320 by 180 so
			// tiny windows do not make it jump: 100 units on a width of 480 moves about 0.21.
			cursorPosition(cursorX + dx / Math.max(320, client.getWindow().getGuiScaledWidth()),
					cursorY + dy / Math.max(180, client.getWindow().getGuiScaledHeight()));
			return true;
		}
		if (!orbit(client))
			return false;
		ensureOrbit(client);
		orbitYaw = CameraMath.wrap(orbitYaw + dx * 0.15D);
		orbitPitch = CameraMath.clamp(orbitPitch + dy * 0.15D, -89, 89);
		return true;
	}

	/**
	 * Scroll first adjusts camera distance while the adjust key is held, then free camera speed,
	 * then zoom; each step multiplies by 1.12 per unit, so two units give about 1.25 times.
	 */
	public boolean scroll(double delta) {
		if (delta != 0)
			cinematic.activity();
		var client = Minecraft.getInstance();
		if (!active(client) || client.gui.screen() != null)
			return false;
		var config = LumevaleCamera.config;
		if (LumevaleCamera.adjustDistance.isDown() && canAdjustDistance(client)) {
			if (distanceChord)
				return true;
			var target = distanceTarget();
			// Switching between preset and config as target finishes and saves the previous
			// adjustment first.
			if (distanceAdjustment.active() && !distanceAdjustment.sameTarget(target))
				finishDistance();
			distanceAdjustment.adjust(target, configuredDistance(), delta,
					config.distanceAutoReturn, value -> setDistance(target, value));
			return true;
		}
		if (free) {
			config.freeSpeed = CameraMath.clamp(config.freeSpeed * Math.pow(1.12D, delta), 0.5D, 30D);
			return true;
		}
		if (zooming && config.zoomEnabled) {
			config.zoomFactor = CameraMath.clamp(config.zoomFactor * Math.pow(1.12D, delta), 1.1D, 8D);
			return true;
		}
		return false;
	}

	private boolean canAdjustDistance(Minecraft minecraft) {
		return active(minecraft) && !minecraft.options.getCameraType().isFirstPerson() && !free && !tripod
				&& !looking;
	}

	/**
	 * The distance lives on the active preset in shoulder mode and on the config otherwise;
	 * setDistance writes back to whichever object was chosen.
	 */
	private Object distanceTarget() {
		return shoulderMode ? activePreset() : LumevaleCamera.config;
	}

	public double configuredDistance() {
		return shoulderMode ? activePreset().distance : LumevaleCamera.config.thirdDistance;
	}

	private static void setDistance(Object target, double value) {
		if (target instanceof CameraConfig.Preset preset)
			preset.distance = value;
		else
			((CameraConfig) target).thirdDistance = value;
	}

	/**
	 * Saves only when the adjustment reports that it finished something.
	 */
	private void finishDistance() {
		if (distanceAdjustment.finish() && LumevaleCamera.config != null)
			LumevaleCamera.config.save();
	}

	/**
	 * Ends adjustment when the key is released or adjusting is not allowed. The chord restores the
	 * earlier distance once per press, because distanceChord remembers it was already held.
	 */
	private void distanceInput(Minecraft minecraft, boolean down, boolean chord) {
		if (!down || !canAdjustDistance(minecraft))
			finishDistance();
		if (down && chord && !distanceChord && canAdjustDistance(minecraft)) {
			var target = distanceTarget();
			if (distanceAdjustment.restore(target, value -> setDistance(target, value))) {
				LumevaleCamera.config.save();
				notify(minecraft, "Distância anterior restaurada.");
			}
		}
		distanceChord = down && chord;
	}

	private static WeaponAim.Kind itemKind(ItemStack stack) {
		var item = stack.getItem();
		if (item == Items.BOW)
			return WeaponAim.Kind.BOW;
		if (item == Items.CROSSBOW)
			return WeaponAim.Kind.CROSSBOW;
		if (item == Items.TRIDENT)
			return WeaponAim.Kind.TRIDENT;
		if (item == Items.FISHING_ROD)
			return WeaponAim.Kind.FISHING;
		// Throwable kinds are delegated to ItemEffects; unrecognized items give NONE.
		var kind = ItemEffects.kind(stack);
		if (kind != null)
			switch (kind) {
				case PEARL, SNOWBALL, EGG, EXPERIENCE, SPLASH, LINGERING, WIND, FIREWORK, EYE -> {
					return WeaponAim.Kind.THROWABLE;
				}
				default -> {
				}
			}
		return WeaponAim.Kind.NONE;
	}

	/**
	 * The offhand is considered only when the main hand holds nothing recognized.
	 */
	public WeaponAim.Kind weaponKind(Minecraft minecraft) {
		if (!active(minecraft) || minecraft.options.getCameraType() != CameraType.THIRD_PERSON_BACK || free
				|| tripod || looking)
			return WeaponAim.Kind.NONE;
		var player = minecraft.player;
		var config = LumevaleCamera.config;
		var main = player.getMainHandItem();
		var off = player.getOffhandItem();
		var held = itemKind(main) == WeaponAim.Kind.NONE ? off : main;
		// Fishing camera alone enables assisted fishing; otherwise fishing focus must be allowed
		// with a positive limit and a cast hook.
		var assistedFishing = config.fishingCamera || config.itemEffects.fishingFocus
				&& config.itemEffects.allows(ItemEffectsConfig.Kind.FISHING, false)
				&& config.itemEffects.limit > 0 && player.fishing != null;
		return WeaponAim.select(itemKind(held), itemKind(player.getUseItem()), player.isUsingItem(),
				CrossbowItem.isCharged(held),
				config.bowCamera, config.crossbowCamera, config.tridentCamera, config.throwableCamera,
				assistedFishing);
	}

	public boolean headFollowing(Minecraft minecraft) {
		return active(minecraft) && cinematic.respawnBlend() <= 0 && LumevaleCamera.config.headFollow
				&& !minecraft.options.getCameraType().isFirstPerson() && !free && !tripod
				&& !minecraft.player.isDeadOrDying() && !minecraft.player.isSleeping()
				&& !minecraft.player.isFallFlying() && !minecraft.player.isSwimming()
				&& !minecraft.player.isAutoSpinAttack();
	}

	public boolean stableWeaponAim(Minecraft minecraft) {
		if (!active(minecraft) || !LumevaleCamera.config.stableWeaponAim || free || tripod || looking)
			return false;
		var player = minecraft.player;
		// While using an item, only projectile kinds count; otherwise a throwable or charged
		// crossbow in either hand does.
		if (player.isUsingItem()) {
			var kind = itemKind(player.getUseItem());
			return kind == WeaponAim.Kind.BOW || kind == WeaponAim.Kind.CROSSBOW
					|| kind == WeaponAim.Kind.TRIDENT || kind == WeaponAim.Kind.THROWABLE;
		}
		for (var stack : new ItemStack[] { player.getMainHandItem(), player.getOffhandItem() }) {
			var kind = itemKind(stack);
			if (kind == WeaponAim.Kind.THROWABLE
					|| kind == WeaponAim.Kind.CROSSBOW && CrossbowItem.isCharged(stack))
				return true;
		}
		return false;
	}

	public boolean hideFlightAim(Minecraft minecraft) {
		var config = LumevaleCamera.config;
		return active(minecraft) && (config.hideFlightAim && minecraft.player.isFallFlying()
				|| config.hideCreativeFlightAim && minecraft.player.getAbilities().flying)
				&& !minecraft.player.isUsingItem() && !minecraft.options.keyAttack.isDown()
				&& !minecraft.options.keyUse.isDown();
	}

	private boolean weaponAiming(Minecraft minecraft) {
		return weaponKind(minecraft) != WeaponAim.Kind.NONE;
	}

	public boolean stableFishingAim(Minecraft minecraft) {
		return active(minecraft) && LumevaleCamera.config.itemEffects.fishingStableAim && minecraft.player.fishing != null
				&& !minecraft.options.keyAttack.isDown() && !minecraft.player.isUsingItem()
				&& (minecraft.player.getMainHandItem().is(Items.FISHING_ROD)
						|| minecraft.player.getOffhandItem().is(Items.FISHING_ROD));
	}

	/**
	 * Kinds without their own setting, such as throwables, use the bow values.
	 */
	private double weaponDistance(WeaponAim.Kind kind) {
		var config = LumevaleCamera.config;
		return switch (kind) {
			case CROSSBOW -> config.crossbowDistance;
			case TRIDENT -> config.tridentDistance;
			case FISHING -> config.itemEffects.fishingDistance;
			default -> config.bowDistance;
		};
	}

	private double weaponSide(WeaponAim.Kind kind) {
		var config = LumevaleCamera.config;
		return switch (kind) {
			case CROSSBOW -> config.crossbowSide;
			case TRIDENT -> config.tridentSide;
			case FISHING -> config.itemEffects.fishingSide;
			default -> config.bowSide;
		};
	}

	public float fov(float base) {
		var player = Minecraft.getInstance().player;
		// Scoping keeps the vanilla field of view untouched.
		if (player != null && player.isScoping())
			return base;
		// All effect shifts are added before dividing by zoom: base 70 with zoom 2 gives 35,
		// limited to 10 to 150.
		var adjusted = CameraMath
				.clamp((base + fovShift + items.frame.fov() + items.flight.frame.fov()
						+ travel.motion.frame.fov() + reactions.motion.frame.fov()
						+ horse.frame.fov()) / zoomScale, 10D, 150D);
		// While dying, the current value is recorded so the arrival can start from it.
		if (player != null && player.isDeadOrDying() && LumevaleCamera.config.deathCamera && !RespawnScene.exitRendered())
			deathExitFov = adjusted;
		// A respawn arrival blends from the death exit field of view; a first world entry does
		// not.
		if (cinematic.respawnBlend() > 0 && !cinematic.worldEntry())
			adjusted += (deathExitFov - adjusted) * DeathTransition.arrivalMatch(cinematic.respawnBlend(), true);
		lastFov = adjusted;
		return (float) adjusted;
	}

	/**
	 * Runs each frame; returns early through the death, sleep, attached and free paths, each
	 * ending in applyPose.
	 */
	public void apply(Camera camera, CameraAccess access, float partialTick) {
		var client = Minecraft.getInstance();
		synchronizeOwner(client);
		if (!active(client))
			return;
		var config = LumevaleCamera.config;
		var player = client.player;
		var preset = activePreset();
		var now = System.nanoTime();
		// Frame time comes from nanoTime, capped at 0.1 s so stalls do not make effects leap; the
		// first frame assumes 1/60 s.
		var delta = lastNanos == 0 ? 1D / 60D : CameraMath.clamp((now - lastNanos) * 0.000000001D, 0D, 0.1D);
		lastNanos = now;
		// Time stops while paused except under ArrivalScreen, so the arrival can still play.
		if (client.isPaused() && !(client.gui.screen() instanceof ArrivalScreen))
			delta = 0;
		// These modes return before the normal travel update further down, so it is advanced here
		// with motion off.
		if (free || tripod || player.isDeadOrDying() || player.isSleeping())
			travel.motion.advance(config.travel, false, false, 0, delta);
		cinematic.advance(client, delta);
		items.advance(client, delta);
		reactions.advance(client, delta);
		mouseIdle += delta;
		mountAge += delta;
		// Stability builds while attack or use is held on a targeted block, rising with smoothing
		// time 0.08 and falling with 0.35.
		var shaking = config.buildStability && client.gui.screen() == null && client.hitResult != null
				&& client.hitResult.getType() == HitResult.Type.BLOCK
				&& (client.options.keyAttack.isDown() || client.options.keyUse.isDown());
		stability = CameraMath.follow(stability, shaking ? config.stabilityStrength : 0, shaking ? 0.08 : 0.35,
				delta);
		// Recentering starts after the mouse idles for the configured delay while moving, locks
		// the player yaw as target, and stops once the player nearly stands still.
		if (config.recenterCamera && orbit(client) && !preset.fixedPitch && !looking
				&& client.gui.screen() == null && !player.isUsingItem() && !cinematic.afk()
				&& mouseIdle >= config.recenterDelay
				&& player.getDeltaMovement().horizontalDistance() > 0.025) {
			if (!recentering) {
				recentering = true;
				recenterTarget = player.getYRot();
			}
			orbitYaw = FollowBehavior.recenter(orbitYaw, recenterTarget, config.recenterSpeed, delta);
		} else if (player.getDeltaMovement().horizontalDistance() < 0.01)
			recentering = false;
		// Auto shoulder uses measured side space only when not using an item or building;
		// otherwise equal space of 3 on both sides keeps the configured side.
		if (config.autoShoulder && shoulderMode && !preset.fixedPitch) {
			if (client.gui.screen() == null && !player.isUsingItem() && stability < 0.1)
				effectiveRight = following.shoulder(config.rightShoulder, true, environment.rightSpace(),
						environment.leftSpace(), config.shoulderDelay, delta);
		} else
			effectiveRight = following.shoulder(config.rightShoulder, false, 3, 3, config.shoulderDelay, delta);
		var eye = player.getEyePosition(partialTick);
		lastEye = eye;
		// Death path: blends from the first seen pose to a fixed overhead shot above the body over
		// 1.6 s of death time, then toward the style's exit shot as the exit progresses.
		if (player.isDeadOrDying()) {
			if (config.deathCamera) {
				var lastDeathCenter = LocalDeathBody.center(client, partialTick);
				if (!deathKnown) {
					deathKnown = true;
					deathStart = initialized ? lastPosition : camera.position();
					deathYaw = initialized ? lastYaw : camera.yRot();
					deathPitch = initialized ? lastPitch : camera.xRot();
				}
				var transition = CameraMath.ease(CameraMath.clamp(cinematic.deathTime() / 1.6, 0, 1));
				var exit = cinematic.deathReturn();
				// In water the distance is capped at 3.6.
				var baseDistance = player.isInWater() ? Math.min(3.6, config.deathDistance) : config.deathDistance;
				var fixedTarget = lastDeathCenter
						.subtract(Vec3.directionFromRotation(82, (float) deathYaw).scale(baseDistance));
				var closeTarget = LocalDeathBody.head(client, partialTick);
				// A sheltered death whose style does not frame the head falls back to style 0.
				var style = DeathTransition.frame(
						deathSheltered && !DeathTransition.frame(deathStyle).head() ? 0 : deathStyle);
				var exitYaw = deathYaw + style.orbit() * exit;
				var head = closeReturn();
				var exitBase = head ? closeTarget : lastDeathCenter;
				var exitTarget = exitBase
						.subtract(Vec3.directionFromRotation((float) style.pitch(), (float) exitYaw)
								.scale(style.distance()))
						.add(right(exitYaw).scale(style.side()));
				// Both targets are passed through LocalDeathBody.aboveLava before blending.
				var safeFixed = LocalDeathBody.aboveLava(client, fixedTarget);
				var safeExit = LocalDeathBody.aboveLava(client, exitTarget);
				var desired = deathStart.lerp(safeFixed, transition).lerp(safeExit, exit);
				var collided = collide(client, eye, desired, player);
				if (LocalDeathBody.inLava())
					collided = LocalDeathBody.aboveLava(client, collided);
				// A close return shifts the look point from the body center to the head as the
				// exit advances.
				var look = lastDeathCenter.lerp(closeTarget, head ? exit : 0).subtract(collided);
				var baseYaw = Math.toDegrees(Math.atan2(-look.x, look.z));
				var basePitch = Math.toDegrees(Math.atan2(-look.y, look.horizontalDistance()));
				// Otherwise the pitch is driven to -89 over the last 45% of the exit: at exit
				// 0.775 the eased input is 0.5.
				if (!head)
					basePitch += (-89 - basePitch)
							* CameraMath.ease(CameraMath.clamp((exit - 0.55) / 0.45, 0, 1));
				applyPose(access, collided, deathYaw + CameraMath.wrap(baseYaw - deathYaw) * transition,
						deathPitch + (basePitch - deathPitch) * transition, 0, true, eye);
				// Until the exit is rendered, the live pose becomes the recorded exit that the
				// arrival starts from.
				if (!RespawnScene.exitRendered()) {
					deathExitOffset = collided.subtract(exitBase);
					deathExitFov = lastFov;
					deathExitYaw = lastYaw;
					deathExitPitch = lastPitch;
					if (head)
						closeDeathShot.capture(deathExitOffset.x, deathExitOffset.y, deathExitOffset.z, lastYaw,
								lastPitch, LocalDeathBody.rotation(client, partialTick));
				}
			}
			return;
		}
		if (player.isSleeping()) {
			if (config.interactionCamera) {
				// Sleeping only nudges the vanilla camera 0.12 blocks forward and lowers fov by 2,
				// both scaled by the interaction blend.
				fovShift = -2 * cinematic.interaction();
				var target = camera.position()
						.add(Vec3.directionFromRotation(camera.xRot(), camera.yRot())
								.scale(0.12 * cinematic.interaction()));
				applyPose(access, collide(client, camera.position(), target, player), camera.yRot(),
						camera.xRot(), 0, camera.isDetached(), eye);
			}
			return;
		}
		double yaw = player.getViewYRot(partialTick);
		double pitch = player.getViewXRot(partialTick);
		var frontCamera = client.options.getCameraType().isFirstPerson();
		// Orbit angles replace the player's rotation for a shoulder back view in orbit or cursor
		// mode.
		var orbitAim = shoulderMode && !frontCamera && !client.options.getCameraType().isMirrored();
		if (orbitAim && (config.orbit360 || cursorAim(client)) && !free && !tripod
				&& !player.isPassenger() && !player.isFallFlying()) {
			ensureOrbit(client);
			yaw = orbitYaw;
			pitch = orbitPitch;
		}
		// The first frame after init or exitDetached seeds the anchor and angles so smoothing
		// starts from the current view.
		if (!initialized) {
			anchor = eye;
			previousYaw = yaw;
			if (!free && !tripod)
				this.yaw = yaw;
			if (!free && !tripod)
				this.pitch = pitch;
			initialized = true;
		}
		zoomScale = CameraMath.follow(zoomScale, zooming && config.zoomEnabled ? config.zoomFactor : 1D,
				config.zoomSeconds, delta);
		environment.advance(delta);
		// Landscape reveal widens fov and distance only in shoulder mode while no item is in use.
		var openReveal = orbitAim && config.landscapeReveal && !player.isUsingItem() ? environment.reveal() : 0D;
		fovShift = CameraMath.follow(fovShift, (orbitAim ? preset.fovOffset : 0)
				+ openReveal * config.revealFov - 2 * cinematic.interaction(),
				config.transitionSeconds, delta);
		if (!free && !tripod) {
			if (!looking) {
				lookYaw = CameraMath.follow(lookYaw, 0, config.transitionSeconds, delta);
				lookPitch = CameraMath.follow(lookPitch, 0, config.transitionSeconds, delta);
			}
			// The front transition runs 0 to 180 as the view mirrors, and the factor (1 -
			// frontYaw / 90) in the pitch below flips the pitch sign along the way. At 0 it is 1,
			// at 90 it is 0 (pitch flattened mid-swing), at 180 it is -1.
			var frontYaw = front.step(client.options.getCameraType().isMirrored() ? 180 : 0,
					config.transitionSeconds, delta);
			// Aiming needs a weapon kind and aim assist, or fishing; fixed-pitch presets ignore
			// weapons in shoulder mode.
			var weapon = weaponKind(client);
			var aiming = weapon != WeaponAim.Kind.NONE && (!orbitAim || !preset.fixedPitch)
					&& (config.aimAssist || weapon == WeaponAim.Kind.FISHING);
			var fishingAim = aiming && weapon == WeaponAim.Kind.FISHING;
			fishingBlend = CameraMath.follow(fishingBlend, fishingAim ? 1 : 0,
					config.itemEffects.fishingTransition, delta);
			// Release assist applies to real weapons only, never to fishing.
			var releaseAssist = aiming && config.aimAssist && !fishingAim;
			var assist = config.adaptiveCamera && orbitAim && !preset.fixedPitch && !looking;
			sceneScale = CameraMath.follow(sceneScale, config.sceneRecognition && orbitAim && !preset.fixedPitch
					? environment.sceneDistance() : 1D, 0.8, delta);
			// Example: scene scale 1, sprint run distance 1.2 and full reveal give 1.2 × 1.15 =
			// 1.38.
			var adaptiveDistance = sceneScale * (assist && !releaseAssist && player.isSprinting()
					? config.runDistance : 1D) * (1D + openReveal * 0.15);
			// Side priority: adaptive aim side, then landscape side in open terrain, then the
			// preset's side.
			var desiredSide = assist && releaseAssist ? config.adaptiveAimSide
					: config.landscapeFraming && environment.open() && !preset.fixedPitch && !releaseAssist
							? config.landscapeSide : preset.side;
			var wallShift = assist ? environment.wallShift() : 0D;
			// First person has zero distance; aiming caps distance at the weapon's setting.
			var desiredDistance = frontCamera ? 0
					: (orbitAim ? preset.distance : config.thirdDistance)
							* (releaseAssist ? config.aimDistance : adaptiveDistance);
			if (aiming)
				desiredDistance = Math.min(desiredDistance, weaponDistance(weapon));
			// Interaction shortens distance by up to 12%, and idle cinematics enforce a minimum.
			desiredDistance *= 1D - 0.12 * cinematic.interaction();
			if (cinematic.afk())
				desiredDistance = Math.max(desiredDistance, cinematic.afkDistance());
			// Transition time blends from the normal time to the larger of normal and fishing
			// time: 0.4 and 1.0 at blend 0.5 give 0.7.
			var transitionTime = config.transitionSeconds + (Math
					.max(config.transitionSeconds, config.itemEffects.fishingTransition) - config.transitionSeconds)
					* fishingBlend;
			var dynamicDistance = distance.step(desiredDistance, transitionTime, delta);
			// Item back-offsets may shorten distance but never below 0.25.
			if (!frontCamera && (!orbitAim || !preset.fixedPitch))
				dynamicDistance = Math.max(0.25,
						dynamicDistance + items.frame.back() + items.flight.frame.back());
			// The sign selects the shoulder: negative sides go left.
			var dynamicSide = side.step(aiming ? weaponSide(weapon) * ((effectiveRight ? 1 : -1))
					: orbitAim ? desiredSide * ((effectiveRight ? 1 : -1)) + wallShift : 0, transitionTime,
					delta);
			var desiredHeight = fishingAim ? config.itemEffects.fishingHeight
					: orbitAim ? preset.height : 0D;
			var dynamicHeight = height.step(desiredHeight, transitionTime, delta);
			if (!frontCamera && (!orbitAim || !preset.fixedPitch))
				dynamicHeight += items.frame.lift() + items.flight.frame.lift();
			// Blend from 0 to 1 into the preset's fixed pitch, replacing the player's pitch as it
			// rises.
			var topDown = fixedPitch.step(orbitAim && preset.fixedPitch ? 1 : 0, config.transitionSeconds, delta);
			var baseYaw = yaw + lookYaw + frontYaw + cinematic.afkAngle();
			var basePitch = CameraMath
					.clamp((pitch + lookPitch) * (1 - frontYaw / 90) * (1 - topDown) + preset.pitch * topDown
							+ cinematic.afkPitch(), -89D, 89D);
			if (orbitAim && preset.fixedPitch && config.dungeonVisibility && !frontCamera)
				basePitch = DungeonVisibility.clearancePitch(client, eye, basePitch, dynamicDistance);
			// Just after mounting, the angles are pulled back toward the pre-mount angles by the
			// mount blend.
			var mountAmount = mountBlend();
			baseYaw += CameraMath.wrap(mountFromYaw - baseYaw) * mountAmount;
			basePitch += (mountFromPitch - basePitch) * mountAmount;
			// Freelook bypasses rotation smoothing; dungeon fixed-pitch views smooth pitch for at
			// least 0.5.
			this.yaw = CameraMath.angle(this.yaw, baseYaw, looking ? 0 : config.rotationSmoothing, delta);
			this.pitch = CameraMath.follow(this.pitch, basePitch, looking ? 0
					: orbitAim && preset.fixedPitch && config.dungeonVisibility
							? Math.max(0.5, config.rotationSmoothing)
							: config.rotationSmoothing, delta);
			var motionEnabled = frontCamera ? config.motionFirst : config.motionThird;
			// Riding and gliding use their own motion scales, or none when disabled.
			var motionScale = player.isPassenger()
					? config.motionMounted ? config.mountedMotion : 0
					: player.isFallFlying()
							? config.motionElytra ? config.elytraMotion : 0 : 1D;
			var dynamicMotion = motionEnabled && motionScale > 0;
			var motionAmount = motionScale * (1D - items.frame.quiet());
			var velocity = player.isPassenger() ? player.getVehicle().getDeltaMovement()
					: player.getDeltaMovement();
			// Velocity is split into camera-relative lateral and forward parts.
			var lateral = velocity.dot(right(yaw));
			var forward = velocity.dot(Vec3.directionFromRotation(0, (float) yaw));
			// Turn rate is normalized so 120 degrees per second gives 1: two degrees in a 1/60 s
			// frame reaches the limit.
			var turn = delta > 0.00001
					? CameraMath.clamp(CameraMath.wrap(yaw - previousYaw) / delta / 120.0, -1D, 1D) : 0D;
			previousYaw = yaw;
			// Roll leans against sideways speed and turning; pitch tilts with forward and vertical
			// speed. Both are damped by stability.
			var targetRoll = dynamicMotion
					? CameraMath.clamp(-lateral * 5.0, -1D, 1D)
							* config.rollDegrees - turn * config.turnRoll : 0D;
			var targetPitch = dynamicMotion
					? CameraMath.clamp(-forward * 4.0 - velocity.y * 1.2, -1D, 1D)
							* config.pitchDegrees : 0D;
			roll = CameraMath.follow(roll, targetRoll * (motionAmount * (1D - stability)),
					config.motionSmoothing, delta);
			motionPitch = CameraMath.follow(motionPitch, targetPitch * (motionAmount * (1D - stability)),
					config.motionSmoothing, delta);
			phase += delta;
			// Idle sway fades to zero at a horizontal speed of 1/15 block per tick.
			var swayRamp = Math.max(0D, 1D - velocity.horizontalDistance() * 15D);
			var sway = dynamicMotion
					? Math.sin(phase * 1.3) * config.idleSway * swayRamp * motionAmount : 0D;
			var bob = dynamicMotion && player.onGround()
					? Math.sin(phase * 10.0) * config.walkBob * motionAmount
							* Math.min(1, velocity.horizontalDistance() * 5) : 0D;
			// The horse impulse decays exponentially: after 0.1 s about 41% remains.
			horseImpulse *= Math.exp(-delta * 9);
			var shake = config.motionMounted && dynamicMotion ? horseImpulse * config.horseShake : 0D;
			horse.advance(dynamicMotion && client.gui.screen() == null && !looking, frontCamera,
					config.horseGallop, config.horseAcceleration ? config.horseStart : 0,
					config.horseBraking ? config.horseBrake : 0, motionAmount, delta);
			var horseFrame = horse.frame;
			if (!frontCamera)
				dynamicDistance = Math.max(0, dynamicDistance + horseFrame.back());
			var bobAmount = bob + horseFrame.vertical();
			var horsePitch = horseFrame.pitch() + Math.sin(phase * 43.0) * 1.2 * shake;
			var horseRoll = horseFrame.roll() + Math.sin(phase * 37.0) * 1.5 * shake;
			bobAmount *= 1D - stability;
			sway *= 1D - stability;
			anchor = eye;
			// Follow margin lets the player move inside a radius before the camera follows.
			if (config.followMargin && orbitAim && !preset.fixedPitch && !releaseAssist && !looking
					&& !directTransition && !player.isPassenger() && !player.isFallFlying()
					&& !cinematic.afk() && stability < 0.1 && client.gui.screen() == null) {
				// The anchor re-seeds when unknown or more than 2 blocks away (4 squared).
				if (!followKnown || followAnchor.distanceToSqr(eye) > 4) {
					followAnchor = eye;
					followKnown = true;
				}
				var overflow = eye.subtract(followAnchor);
				var horizontal = overflow.horizontalDistance();
				// Pulls the anchor just far enough to stay within the radius: radius 1 and a 1.5
				// block offset move it 0.5 toward the eye.
				if (horizontal > config.followRadius && horizontal > 0.000001)
					followAnchor = followAnchor.add(overflow.x * (1 - config.followRadius / horizontal), 0,
							overflow.z * (1 - config.followRadius / horizontal));
				followAnchor = new Vec3(followAnchor.x, eye.y, followAnchor.z);
				anchor = followAnchor;
			} else {
				followAnchor = eye;
				followKnown = false;
			}
			// Places the camera behind the anchor along the smoothed angles, then sideways and up.
			var forwardAxis = Vec3.directionFromRotation((float) this.pitch, (float) this.yaw);
			var dynamicPosition = anchor.subtract(forwardAxis.scale(dynamicDistance))
					.add(right(this.yaw).scale(dynamicSide + cinematic.living()))
					.add(0, dynamicHeight + bobAmount + cinematic.vertical(), 0);
			// A direct transition blends from the recorded start offset to the target pose
			// computed without smoothing, then snaps every transition to its final value so
			// smoothing continues from there.
			if (directTransition) {
				transitionElapsed += delta;
				var t = config.transitionSeconds <= 0 ? 1D : CameraMath
						.clamp(transitionElapsed / config.transitionSeconds, 0D, 1D);
				var e = CameraMath.ease(t);
				var finalYaw = yaw + lookYaw + (client.options.getCameraType().isMirrored() ? 180 : 0);
				var finalPitch = orbitAim && preset.fixedPitch ? preset.pitch
						: (pitch + lookPitch) * (client.options.getCameraType().isMirrored() ? -1 : 1);
				var finalDistance = desiredDistance;
				var finalSide = aiming ? weaponSide(weapon) * ((effectiveRight ? 1 : -1))
						: orbitAim ? desiredSide * ((effectiveRight ? 1 : -1)) + wallShift : 0;
				var finalHeight = desiredHeight;
				var finalPose = Vec3.directionFromRotation((float) finalPitch, (float) finalYaw).scale(-finalDistance)
						.add(right(finalYaw).scale(finalSide)).add(0, finalHeight, 0);
				dynamicPosition = eye.add(startOffset.lerp(finalPose, e));
				this.yaw = startYaw + CameraMath.wrap(finalYaw - startYaw) * e;
				this.pitch = startPitch + (finalPitch - startPitch) * e;
				if (t >= 1) {
					directTransition = false;
					distance.reset(finalDistance);
					side.reset(finalSide);
					height.reset(finalHeight);
					front.reset(client.options.getCameraType().isMirrored() ? 180 : 0);
					fixedPitch.reset(orbitAim && preset.fixedPitch ? 1 : 0);
				}
			}
			var poseYawDelta = 0D;
			var poseOffsetPitch = 0D;
			var arrivalRoll = 0D;
			var onLook = false;
			// Arrival after respawn or world entry: a compact space goes straight to the normal
			// pose, a close return swings around the body from the recorded shot, and otherwise
			// the camera blends from the exit target toward the normal pose.
			if (cinematic.respawnBlend() > 0) {
				var firstArrival = cinematic.worldEntry();
				var fraction = DeathTransition.arrivalMatch(cinematic.respawnBlend(), !firstArrival);
				var fromYaw = firstArrival ? this.yaw : arrivalFromYaw;
				var fromPitch = firstArrival ? 82D : arrivalFromPitch;
				var closeEntry = !firstArrival && closeReturn();
				var subject = firstArrival ? eye
						: closeEntry ? player.getPosition(partialTick).add(0,
								DeathPoses.HEAD_CENTER * player.getScale(), 0)
								: eye.add(0, -0.77, 0);
				var offset = deathExitOffset;
				if (closeEntry) {
					var shot = closeDeathShot
							.at(DeathShot.upright(player.yBodyRotO, player.yBodyRot, partialTick));
					if (shot != null) {
						offset = new Vec3(shot.offset().x, shot.offset().y, shot.offset().z);
						fromYaw = shot.yaw();
						fromPitch = shot.pitch();
						arrivalRoll = shot.roll() * fraction;
					}
				}
				var target = firstArrival
						? subject.subtract(Vec3.directionFromRotation(82, (float) fromYaw)
								.scale(config.worldEntryHeight))
						: subject.add(offset);
				// Checked once, as soon as the player's chunk is loaded: if collision would move
				// the target by more than 0.18 blocks, the arrival is treated as compact.
				if (!arrivalSpaceKnown && cinematic.respawnBlend() < 1
						&& client.level.getChunkSource().hasChunk(
								player.blockPosition().getX() >> 4, player.blockPosition().getZ() >> 4)) {
					arrivalCompact = target.distanceTo(collide(client, eye, target, player)) > 0.18;
					arrivalSpaceKnown = true;
				}
				Vec3 into;
				if (arrivalCompact) {
					arrivalRoll = 0;
					into = collide(client, eye, dynamicPosition, player);
				} else if (closeEntry) {
					// Transit time runs 0 to 1 as the blend falls from 0.96 to 0: a blend of 0.48
					// gives 0.5.
					var transitTime = CameraMath
							.clamp(1 - cinematic.respawnBlend() / 0.96, 0D, 1D);
					var externalPose = dynamicPosition;
					var swing = frontCamera
							? subject.add(Vec3.directionFromRotation((float) this.pitch, (float) this.yaw)
									.scale(Math.max(0.8, offset.length()))) : externalPose;
					var sourcePose = swing.subtract(subject);
					var relative = DeathShot.arrivalArc(
							new Vector3d(offset.x, offset.y, offset.z),
							new Vector3d(sourcePose.x, sourcePose.y, sourcePose.z),
							frontCamera ? CameraMath.clamp(transitTime / 0.7, 0D, 1D) : transitTime);
					into = subject.add(relative.x, relative.y, relative.z);
					if (frontCamera) {
						var swingTime = CameraMath
								.clamp((transitTime - 0.7) / 0.3, 0D, 1D);
						into = into.lerp(externalPose, CameraMath.ease(swingTime));
					}
					var look = subject.subtract(into);
					var targetYaw = Math.toDegrees(Math.atan2(-look.x, look.z));
					var lookPitchTarget = Math.toDegrees(Math.atan2(-look.y, look.horizontalDistance()));
					// The view keeps looking at the subject, then recenters after 65% of transit,
					// or after 25% in first person.
					var recentre = CameraMath.ease(CameraMath
							.clamp((transitTime - (frontCamera ? 0.25 : 0.65))
									/ (frontCamera ? 0.45 : 0.35), 0D, 1D));
					poseYawDelta = CameraMath.wrap(targetYaw - this.yaw) * (1 - recentre);
					poseOffsetPitch = (lookPitchTarget - this.pitch) * (1 - recentre);
					arrivalRoll *= 1 - CameraMath.ease(CameraMath.clamp(transitTime / 0.65, 0D, 1D));
					// In first person the look offset stops applying once the swing back into the
					// head begins at 70%.
					onLook = !frontCamera || transitTime < 0.7;
				} else {
					into = dynamicPosition.lerp(target, fraction);
					poseYawDelta = CameraMath.wrap(fromYaw - this.yaw) * fraction;
					poseOffsetPitch = (fromPitch - this.pitch) * fraction;
				}
				dynamicPosition = collide(client, eye, into, player);
			}
			// Teleport glide: the stored offset shrinks along an eased curve, and the result is
			// collision-checked.
			if (teleporting()) {
				teleportElapsed += delta;
				var t = config.teleportSeconds <= 0 ? 1D
						: CameraMath.clamp(teleportElapsed / config.teleportSeconds, 0D, 1D);
				var traveled = dynamicPosition.add(teleportOffset.scale(1D - CameraMath.ease(t)));
				if (t >= 1)
					teleportOffset = Vec3.ZERO;
				dynamicPosition = collide(client, eye, traveled, player);
			}
			// If the hook is in water and a block lies between camera and float, the camera shifts
			// sideways by up to 0.65 and up by 0.3 to keep it visible, rising faster than it falls
			// back.
			var floatTrack = fishingAim && player.fishing != null && items.floatInWater();
			var wallBetween = floatTrack && config.itemEffects.fishingKeepVisible
					&& player.getBoundingBox().inflate(0.16)
							.clip(dynamicPosition, player.fishing.getPosition(partialTick)).isPresent();
			fishingClearance = CameraMath.follow(fishingClearance, wallBetween ? 1 : 0, wallBetween ? 0.45 : 1.2,
					delta);
			if (fishingAim)
				dynamicPosition = dynamicPosition.add(right(this.yaw)
						.scale((dynamicSide < 0 ? -1 : 1) * 0.65 * fishingClearance))
						.add(0, 0.3 * fishingClearance, 0);
			// Adds the remaining mount offset.
			var finalPosition = dynamicPosition.add(mountOffset.scale(mountBlend()));
			DungeonVisibility.update(client, eye, finalPosition,
					orbitAim && preset.fixedPitch && !free && !tripod, delta);
			if (config.collision) {
				finalPosition = DungeonVisibility.active
						? DungeonVisibility.collide(client, eye, finalPosition)
						: collide(client, eye, finalPosition, player);
				// Adaptive clearance shrinks at once when walls close in but grows back smoothly:
				// from 3 down to a wall at 1.5 it becomes 1.5 immediately.
				if (config.adaptiveCamera) {
					var desired = finalPosition.distanceTo(eye);
					adaptiveClearance = adaptiveClearance < 0 ? desired
							: Math.min(desired,
									CameraMath.follow(adaptiveClearance, desired, 0.3, delta));
					if (desired > 0.001)
						finalPosition = eye.add(finalPosition.subtract(eye).scale(adaptiveClearance / desired));
				} else
					adaptiveClearance = -1;
			}
			// Item use damps travel motion at least as much as a stability of 0.85.
			travel.motion.advance(config.travel, frontCamera,
					!free && !tripod && !player.isDeadOrDying()
							&& (frontCamera ? config.motionFirst : config.motionThird),
					Math.max(stability, player.isUsingItem() ? 0.85 : 0), delta);
			var travelAmbience = travel.motion.frame;
			if (!frontCamera) {
				finalPosition = finalPosition.add(0, travelAmbience.vertical(), 0);
				if (config.collision)
					finalPosition = DungeonVisibility.active
							? DungeonVisibility.collide(client, eye, finalPosition)
							: collide(client, eye, finalPosition, player);
			}
			// Beyond 0.7 blocks from the eye (0.49 squared) the pose counts as detached.
			var translated = finalPosition.distanceToSqr(eye) > 0.49 || onLook;
			var followFloat = floatTrack && config.itemEffects.fishingTrackFloat && !player.isUsingItem();
			// Fishing focus waits while the mouse moved within 1.2 s, a screen is open, or any
			// transition runs.
			var hold = !fishingAim || looking || directTransition || teleporting() || mouseIdle < 1.2
					|| client.gui.screen() != null || client.options.keyAttack.isDown();
			var toFloat = followFloat ? player.fishing.getPosition(partialTick).subtract(finalPosition) : Vec3.ZERO;
			fishingFocus.advance(followFloat, hold, toFloat.x, toFloat.y, toFloat.z, this.yaw, this.pitch,
					config.itemEffects.fishingTransition, delta);
			// Final angles sum the smoothed view with arrival, motion, horse, fishing, travel and
			// item offsets; drawing a bow or trident adds a small shake, 65% for tridents.
			applyPose(access, finalPosition,
					this.yaw + poseYawDelta + sway + fishingFocus.yaw(),
					this.pitch + poseOffsetPitch + motionPitch
							+ horsePitch + fishingFocus.pitch() + travelAmbience.pitch()
							+ items.flight.frame.pitch() + reactions.motion.frame.pitch(),
					roll + arrivalRoll
							+ horseRoll + cinematic.roll(client) + items.frame.roll() + items.flight.frame.roll()
							+ travelAmbience.roll() + reactions.motion.frame.roll()
							+ (aiming && !fishingAim && player.isUsingItem()
									? Math.sin(phase * 17.0) * config.bowShake * (1D - items.frame.quiet())
											* (weapon == WeaponAim.Kind.TRIDENT ? 0.65 : 1D) : 0D),
					translated, eye);
			// Head follow turns toward the aim when aiming, otherwise toward the camera, measured
			// against the interpolated body yaw.
			if (headFollowing(client)) {
				var headAim = cursorAim(client) || player.isUsingItem() ? aimYaw : lastYaw;
				head.advance(CameraMath.wrap(headAim - Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot)),
						cursorAim(client) || player.isUsingItem() ? aimPitch : lastPitch, config.headYawLimit,
						config.headUpLimit, config.headDownLimit, config.headSmooth, delta);
			} else
				head.reset();
			return;
		}
		// Free camera flight: WASD along view angles, jump and sneak vertical.
		if (free && client.gui.screen() == null) {
			var forward = (client.options.keyUp.isDown() ? 1 : 0) - (client.options.keyDown.isDown() ? 1 : 0);
			var strafe = (client.options.keyRight.isDown() ? 1 : 0) - (client.options.keyLeft.isDown() ? 1 : 0);
			var upward = (client.options.keyJump.isDown() ? 1 : 0) - (client.options.keyShift.isDown() ? 1 : 0);
			var input = Vec3.directionFromRotation((float) this.pitch, (float) this.yaw).scale(forward)
					.add(right(this.yaw).scale(strafe)).add(0, upward, 0);
			// Diagonal input is normalized so it is no faster than one axis.
			if (input.lengthSqr() > 1)
				input = input.normalize();
			var target = input.scale(config.freeSpeed
					* (client.options.keySprint.isDown() ? config.freeBoost : 1D));
			// Velocity eases toward the target speed rather than jumping to it.
			freeVelocity = freeVelocity.lerp(target,
					CameraMath.follow(0, 1, config.freeSmoothing, delta));
			var moved = freePosition.add(freeVelocity.scale(delta));
			// Range is capped by render distance: at 12 chunks (12-1)*16 = 176 blocks, never below
			// 8.
			var maximumDistance = Math.min(config.freeRange,
					Math.max(8, (client.options.getEffectiveRenderDistance() - 1) * 16));
			var relative = moved.subtract(eye);
			if (relative.lengthSqr() > maximumDistance * maximumDistance)
				moved = eye.add(relative.normalize().scale(maximumDistance));
			if (config.freeCollision)
				moved = collide(client, freePosition, moved, player);
			// The camera only enters loaded chunks; otherwise it stops.
			if (client.level.hasChunkAt(BlockPos.containing(moved)))
				freePosition = moved;
			else
				freeVelocity = Vec3.ZERO;
		}
		// A tripod leaves freePosition where it was, so only its angles change.
		applyPose(access, freePosition, this.yaw, this.pitch, 0, true, eye);
	}

	private void applyPose(CameraAccess access, Vec3 position, double yaw, double pitch, double roll,
			boolean detached, Vec3 focus) {
		// Both the pose yaw and the stored yaw are wrapped so the smoothed angle cannot grow
		// without bound.
		var actualYaw = CameraMath.wrap(yaw);
		this.yaw = CameraMath.wrap(this.yaw);
		this.lastPosition = position;
		this.lastYaw = actualYaw;
		this.lastPitch = pitch;
		this.lastRoll = roll;
		this.lastDistance = position.distanceTo(focus);
		this.detached = detached;
		access.lumevale$pose(position, (float) actualYaw, (float) pitch, (float) roll, detached);
	}

	// Horizontal unit vector to the camera's right for the given yaw.
	private static Vec3 right(double yaw) {
		// At yaw 0 this is (-1, 0, 0), perpendicular to the forward vector (0, 0, 1) for the same
		// yaw.
		var radians = Math.toRadians(yaw);
		return new Vec3(-Math.cos(radians), 0, -Math.sin(radians));
	}

	// Pulls the requested position toward the eye so that none of seven slightly offset rays hits a block.
	private static Vec3 collide(Minecraft minecraft, Vec3 eye, Vec3 requested, Entity source) {
		var offset = requested.subtract(eye);
		var distance = offset.length();
		// A request at the eye needs no ray.
		if (distance < 0.00001)
			return requested;
		var minimumFraction = 1D;
		// The center ray plus six rays offset 0.14 along each axis keep the camera's edges out of
		// walls.
		for (var index = 0; index < 7; index++) {
			var sideOffset = switch (index) {
				case 1 -> new Vec3(0.14, 0, 0);
				case 2 -> new Vec3(-0.14, 0, 0);
				case 3 -> new Vec3(0, 0.14, 0);
				case 4 -> new Vec3(0, -0.14, 0);
				case 5 -> new Vec3(0, 0, 0.14);
				case 6 -> new Vec3(0, 0, -0.14);
				default -> Vec3.ZERO;
			};
			var start = eye.add(sideOffset);
			var result = minecraft.level.clip(new ClipContext(start, requested.add(sideOffset),
					ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, source));
			// Each hit limits the fraction to its distance minus a 0.16 margin: distance 4 with a
			// hit at 2.16 gives 0.5; the smallest fraction wins.
			if (result.getType() != HitResult.Type.MISS)
				minimumFraction = Math.min(minimumFraction,
						Math.max(0, (result.getLocation().distanceTo(start) - 0.16) / distance));
		}
		return eye.add(offset.scale(minimumFraction));
	}

	/**
	 * Shown in the action bar only while a player exists.
	 */
	public static void notify(Minecraft minecraft, String message) {
		if (minecraft.player != null)
			minecraft.gui.hud.setOverlayMessage(UiText.c(message), false);
	}
}
