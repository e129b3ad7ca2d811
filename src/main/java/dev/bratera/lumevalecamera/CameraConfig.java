package dev.bratera.lumevalecamera;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Everything the mod saves, in config/lumevale_camera.json. Number ranges match the settings
 * screen; validate() forces them after loading.
 */
public final class CameraConfig {
    public static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();

    /** A shoulder camera. Distance, side and height are in blocks; pitch and fovOffset in degrees. */
    public static final class Preset {
        public String name;
        public double distance, side, height, pitch, fovOffset;
        /**
         * fixedPitch holds pitch instead of following the mouse (Dungeon); sideView also frames
         * from the side. aimMode 0 uses the general cursorAim, 1 is a centred aim, 2 a free cursor.
         */
        public boolean fixedPitch, sideView;
        public int aimMode;

        public Preset(String name, double distance, double side, double height, double pitch, double fovOffset, boolean fixedPitch) {
            this.name = name; this.distance = distance; this.side = side; this.height = height; this.pitch = pitch; this.fovOffset = fovOffset; this.fixedPitch = fixedPitch;
        }
    }

    public boolean enabled = true, collision = true, rightShoulder = true;
    public double transitionSeconds = 0.5, rotationSmoothing = 0.1;
    /** preset indexes presets and is kept in range; F6 cycles it. */
    public int preset = 0;
    public List<Preset> presets = presets();
    /** The F5 cycle, in order. Never empty. */
    public List<CameraView> views = CameraView.defaults();
    public double thirdDistance = 4;

    // Aiming with items. Distances are blocks; aimDistance is a fraction of the normal distance.
    public boolean aimAssist = true, bowCamera = true, crossbowCamera = true, tridentCamera = true, throwableCamera = false, fishingCamera = false;
    public double aimDistance = 0.65, bowDistance = 2.2, bowSide = 0.75, crossbowDistance = 2.4, crossbowSide = 0.75, tridentDistance = 2.8, tridentSide = 0.7, bowShake = 0.35;

    // Mounts, Elytra and teleports.
    public boolean smoothMount = true, horseAcceleration = true, horseBraking = true, motionElytra = true, motionMounted = true, teleportSmooth = true;
    public double mountTransition = 0.45, horseGallop = 1, horseStart = 1, horseBrake = 1, horseShake = 1, elytraMotion = 1, mountedMotion = 0.6, teleportSeconds = 0.35;

    // Walking motion; the defaults are the Suave scale (0.4) of the settings screen's motion cycle.
    public boolean motionFirst = true, motionThird = true;
    public double rollDegrees = 0.96, turnRoll = 0.32, pitchDegrees = 0.64, walkBob = 0.012, idleSway = 0.048, motionSmoothing = 0.25;

    // Dungeon cover fading, head follow and aim.
    public boolean dungeonVisibility = true, fadeLeaves = true, fadeRoofs = true, headFollow = true, dungeonTrajectory = true, stableWeaponAim = true;
    public boolean hideFlightAim = true, hideCreativeFlightAim = false, cursorAim = true, orbit360 = true, freelookToggle = false, freelookThirdPerson = true;
    public double coverOpacity = 0.2, coverInspectOpacity = 0.5, coverRadius = 3, coverRange = 6;
    public double headYawLimit = 60, headUpLimit = 35, headDownLimit = 45, headSmooth = 0.25;

    // Free camera (F8) and tripod (F9). freeSpeed is blocks per second.
    public double freeSpeed = 10, freeBoost = 2.5, freeSmoothing = 0.25, freeRange = 128;
    public boolean freeCollision = true, exitOnDamage = true;

    // Distance key and zoom.
    public boolean distanceAutoReturn = false, zoomEnabled = true, zoomToggle = false;
    public double zoomFactor = 3, zoomSeconds = 0.2;

    // Context: automatic shoulder, stability, recentring, scenery and ambience.
    public boolean autoShoulder = false, buildStability = true, recenterCamera = true, followMargin = true, sceneRecognition = false, sunsetOnly = true, afkVariety = true;
    public boolean landscapeReveal = false, landscapeFraming = false, adaptiveCamera = false, interactionCamera = true, thunderReaction = true, stormSway = true, waterEntry = true, livingCamera = true, afkCamera = true;
    public double shoulderDelay = 0.8, stabilityStrength = 0.7, recenterDelay = 2.5, recenterSpeed = 60, followRadius = 0.35, revealFov = 6, landscapeSide = 0.9, runDistance = 1.15, adaptiveAimSide = 0.75, environmentStrength = 1, afkSeconds = 60;

    // Death, respawn and world entry. deathPose and deathTransition use -1 for the automatic choice.
    public boolean deathCamera = true, worldEntryCamera = true, worldEntryMultiplayer = false, automaticDeathSequence = true;
    public int deathPose = -1, deathTransition = -1;
    public double deathIntroSeconds = 1.5, deathDistance = 6, deathApproachSeconds = 1.2, respawnSeconds = 1.8, worldEntrySeconds = 2.5, worldEntryHeight = 18;

    public CrosshairConfig crosshair = new CrosshairConfig();
    /** Name of the crosshair in use; savedCrosshairs holds share codes, paired by index with savedCrosshairNames. */
    public String crosshairName = CrosshairConfig.PRESETS[0];
    public List<String> savedCrosshairs = new ArrayList<>(), savedCrosshairNames = new ArrayList<>();
    public ItemEffectsConfig itemEffects = new ItemEffectsConfig();
    public TravelConfig travel = new TravelConfig();
    public ReactionConfig reactions = new ReactionConfig();

    /** The four factory presets: free shoulder, a wider shoulder, Dungeon and 2D side view. */
    private static List<Preset> presets() {
        Preset side = new Preset("Lateral 2D", 10, 0, 0.2, 6, -12, true);
        side.sideView = true;
        return new ArrayList<>(List.of(new Preset("Ombro", 4, 0.65, 0, 0, 0, false), new Preset("Ombro aberto", 6.5, 1.1, 0.25, 0, 4, false), new Preset("Dungeon", 16, 0, 0, 58, 0, true), side));
    }

    public Preset current() { return presets.get(preset); }

    /**
     * Null becomes the fallback; control characters go, runs of spaces become one, the ends are
     * trimmed and the result is cut to 40 characters. A blank result gives the fallback.
     */
    public static String cleanName(String value, String fallback) {
        String clean = value == null ? "" : value.replaceAll("\\p{Cntrl}", "").replaceAll("\\s+", " ").strip();
        clean = clean.substring(0, Math.min(40, clean.length())).strip();
        return clean.isEmpty() ? fallback : clean;
    }

    private static Path file() { return FabricLoader.getInstance().getConfigDir().resolve("lumevale_camera.json"); }

    /** A missing, unreadable or broken file gives the defaults; the result is always validated. */
    public static CameraConfig load() {
        Path path = file();
        CameraConfig config = null;
        if (Files.exists(path)) try { config = JSON.fromJson(Files.readString(path), CameraConfig.class); }
        catch (Exception e) { LumevaleCamera.LOG.warn("Could not read {}, using defaults", path, e); }
        if (config == null) config = new CameraConfig();
        config.validate();
        return config;
    }

    /** Returns false when the file could not be written; the caller keeps the old config then. */
    public boolean save() {
        try {
            Files.writeString(file(), JSON.toJson(this));
            return true;
        } catch (Exception e) {
            LumevaleCamera.LOG.warn("Could not save the camera config", e);
            return false;
        }
    }

    /**
     * Clamps numbers to the settings screen's ranges and repairs what a hand-edited file can
     * break: null sections and lists, an empty preset or view list, an out-of-range preset index
     * and unpaired saved crosshairs.
     */
    public void validate() {
        transitionSeconds = CameraMath.clamp(transitionSeconds, 0, 1.5); rotationSmoothing = CameraMath.clamp(rotationSmoothing, 0, 0.6); thirdDistance = CameraMath.clamp(thirdDistance, DistanceAdjustment.MIN, DistanceAdjustment.MAX);
        aimDistance = CameraMath.clamp(aimDistance, 0.25, 1); bowDistance = CameraMath.clamp(bowDistance, 0.5, 4); bowSide = CameraMath.clamp(bowSide, 0, 1.5); crossbowDistance = CameraMath.clamp(crossbowDistance, 0.5, 4); crossbowSide = CameraMath.clamp(crossbowSide, 0, 1.5); tridentDistance = CameraMath.clamp(tridentDistance, 0.5, 4); tridentSide = CameraMath.clamp(tridentSide, 0, 1.5); bowShake = CameraMath.clamp(bowShake, 0, 1);
        mountTransition = CameraMath.clamp(mountTransition, 0, 1.5); horseGallop = CameraMath.clamp(horseGallop, 0, 1.5); horseStart = CameraMath.clamp(horseStart, 0, 1.5); horseBrake = CameraMath.clamp(horseBrake, 0, 1.5); horseShake = CameraMath.clamp(horseShake, 0, 1.5); elytraMotion = CameraMath.clamp(elytraMotion, 0, 2); mountedMotion = CameraMath.clamp(mountedMotion, 0, 2); teleportSeconds = CameraMath.clamp(teleportSeconds, 0, 0.8);
        rollDegrees = CameraMath.clamp(rollDegrees, 0, 6); turnRoll = CameraMath.clamp(turnRoll, 0, 2); pitchDegrees = CameraMath.clamp(pitchDegrees, 0, 5); idleSway = CameraMath.clamp(idleSway, 0, 0.6); walkBob = CameraMath.clamp(walkBob, 0, 0.08); motionSmoothing = CameraMath.clamp(motionSmoothing, 0.04, 1);
        coverOpacity = CameraMath.clamp(coverOpacity, 0, 0.8); coverInspectOpacity = CameraMath.clamp(coverInspectOpacity, 0.1, 0.8); coverRadius = CameraMath.clamp(coverRadius, 1.5, 8); coverRange = CameraMath.clamp(coverRange, 2, 10);
        headYawLimit = CameraMath.clamp(headYawLimit, 0, 80); headUpLimit = CameraMath.clamp(headUpLimit, 0, 60); headDownLimit = CameraMath.clamp(headDownLimit, 0, 70); headSmooth = CameraMath.clamp(headSmooth, 0.08, 1.5);
        freeSpeed = CameraMath.clamp(freeSpeed, 0.5, 30); freeBoost = CameraMath.clamp(freeBoost, 1, 6); freeSmoothing = CameraMath.clamp(freeSmoothing, 0, 1); freeRange = CameraMath.clamp(freeRange, 8, 192); zoomFactor = CameraMath.clamp(zoomFactor, 1.1, 8); zoomSeconds = CameraMath.clamp(zoomSeconds, 0, 1);
        shoulderDelay = CameraMath.clamp(shoulderDelay, 0.2, 3); stabilityStrength = CameraMath.clamp(stabilityStrength, 0, 1); recenterDelay = CameraMath.clamp(recenterDelay, 0, 10); recenterSpeed = CameraMath.clamp(recenterSpeed, 5, 180); followRadius = CameraMath.clamp(followRadius, 0, 0.7); revealFov = CameraMath.clamp(revealFov, 0, 12); landscapeSide = CameraMath.clamp(landscapeSide, 0, 1.8); runDistance = CameraMath.clamp(runDistance, 1, 1.6); adaptiveAimSide = CameraMath.clamp(adaptiveAimSide, 0, 1.5); environmentStrength = CameraMath.clamp(environmentStrength, 0, 2); afkSeconds = CameraMath.clamp(afkSeconds, 15, 300);
        deathIntroSeconds = CameraMath.clamp(deathIntroSeconds, 0, 3); deathDistance = CameraMath.clamp(deathDistance, 3, 12); deathApproachSeconds = CameraMath.clamp(deathApproachSeconds, 0.2, 2); respawnSeconds = CameraMath.clamp(respawnSeconds, 0, 5); worldEntrySeconds = CameraMath.clamp(worldEntrySeconds, 0, 6); worldEntryHeight = CameraMath.clamp(worldEntryHeight, 4, 64);
        // The screens index label arrays with deathPose + 1 and deathTransition + 1.
        deathPose = Math.max(-1, Math.min(DeathPoses.count() - 1, deathPose)); deathTransition = Math.max(-1, Math.min(DeathTransition.COUNT - 1, deathTransition));
        if (presets != null) presets.removeIf(Objects::isNull);
        if (presets == null || presets.isEmpty()) presets = presets();
        // Same ranges as the preset rows of the settings screen; the screens index labels by aimMode.
        for (Preset p : presets) { p.name = cleanName(p.name, "Preset"); p.aimMode = Math.max(0, Math.min(2, p.aimMode)); p.distance = CameraMath.clamp(p.distance, DistanceAdjustment.MIN, DistanceAdjustment.MAX); p.side = CameraMath.clamp(p.side, 0, 2); p.height = CameraMath.clamp(p.height, -0.5, 2); p.pitch = CameraMath.clamp(p.pitch, -70, 75); p.fovOffset = CameraMath.clamp(p.fovOffset, -25, 25); }
        preset = Math.max(0, Math.min(presets.size() - 1, preset));
        if (views != null) views.removeIf(Objects::isNull);
        if (views == null || views.isEmpty()) views = CameraView.defaults();
        views.forEach(CameraView::validate);
        if (crosshair == null) crosshair = new CrosshairConfig();
        crosshair.validate();
        crosshairName = cleanName(crosshairName, CrosshairConfig.PRESETS[0]);
        if (savedCrosshairs == null) savedCrosshairs = new ArrayList<>();
        if (savedCrosshairNames == null) savedCrosshairNames = new ArrayList<>();
        // Codes and names are read by the same index, so both lists are cut to the shorter one.
        int saved = Math.min(savedCrosshairs.size(), savedCrosshairNames.size());
        savedCrosshairs = new ArrayList<>(savedCrosshairs.subList(0, saved));
        savedCrosshairNames = new ArrayList<>(savedCrosshairNames.subList(0, saved));
        savedCrosshairNames.replaceAll(name -> cleanName(name, CrosshairConfig.PRESETS[0]));
        // The gallery reads every code, so pairs whose code no longer reads are dropped.
        for (int index = saved - 1; index >= 0; index--) try { CrosshairShare.read(savedCrosshairs.get(index)); } catch (IllegalArgumentException e) { savedCrosshairs.remove(index); savedCrosshairNames.remove(index); }
        if (itemEffects == null) itemEffects = new ItemEffectsConfig();
        itemEffects.validate();
        if (travel == null) travel = new TravelConfig();
        travel.validate();
        if (reactions == null) reactions = new ReactionConfig();
        reactions.validate();
    }
}
