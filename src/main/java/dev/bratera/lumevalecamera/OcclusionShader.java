/*
 * Rewrites opaque terrain fragment shaders so that, around the screen position of the dungeon
 * focus, fragments of eligible roof cells lying in front of the focus are discarded in a stipple
 * pattern. patch and patchIris work on shader source before compilation. upload runs for each draw
 * with the program bound: it caches uniform locations per program, counts programs that have both
 * key uniforms, and sends the focus projection, the camera basis and a CPU-sampled bit set of
 * eligible cells. sample refills that bit set when the grid moves, the level changes or 50 ms have
 * passed, and delete undoes the counting when a program goes away.
 */
package dev.bratera.lumevalecamera;

import static org.lwjgl.opengl.GL33C.*;
import static org.lwjgl.opengl.GL45C.GL_CLIP_ORIGIN;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GLCapabilities;

/**
 * Patches opaque terrain fragment shaders so that eligible roof blocks between the
 * camera and the dungeon focus are stippled away, independent of the pack's colours
 * and lighting.
 */
public final class OcclusionShader {
    /**
     * Per program id, uniform locations in this order: region, window, Iris flag (1 when the
     * renamed window uniform was found), origin, forward, left, up, size, blocks; -1 marks a
     * missing uniform.
     */
    private static final Map<Integer, int[]> locations = new HashMap<>();
    /**
     * Counts cached programs where both the region and window uniforms exist; irisPrograms is the
     * subset that uses the renamed window uniform, and supported() picks between them depending on
     * whether a shader pack is in use.
     */
    private static int programs;
    private static int irisPrograms;

    // Small CPU-built bit set of eligible roof cells around the player.
    private static final int[] blocks = new int[128];
    /**
     * World block coordinates of grid cell (0,0,0); side is the x/z width and height the number of
     * y layers, so a cell's bit index is (y*side+z)*side+x, the same layout the shader uses.
     */
    private static int originX;
    private static int originY;
    private static int originZ;
    private static int side;
    private static int height;
    /**
     * nanoTime of the last resample and the level it read; sample reuses the bit set while neither
     * these nor the grid changed within 50 ms.
     */
    private static long sampled;
    private static Object sampledLevel;

    public static boolean supported() { return irisActive() ? irisPrograms > 0 : programs > 0; }

    public static int programCount() { return programs; }

    public static int irisProgramCount() { return irisPrograms; }

    /**
     * Same as {@link #patch}, but renames the window uniform so programs patched
     * through Iris can be told apart.
     */
    public static String patchIris(String path, String stage, String source) {
        // patch returns the same instance on every skip path, so the identity check detects
        // unpatched source and leaves it untouched.
        String patched = patch(path, stage, source);
        return patched == source ? source : patched.replace(
                "bpCoverWindow", "bpCoverIrisWindow");
    }

    public static String patch(String path, String stage, String source) {
        if (source == null) return null;
        String file = path.toLowerCase(Locale.ROOT);
        String phase = stage.toLowerCase(Locale.ROOT);
        // Only opaque terrain fragment shaders are patched; shadow and translucent ones stay as they are.
        if (!phase.contains("fragment") || file.contains("shadow") || file.contains("translucent")) return source;
        if (!file.contains("terrain") && !file.contains("rendertype_solid")
                && !file.contains("rendertype_cutout")) return source;
        // Already-patched source is returned as is, so a second pass never wraps main twice.
        if (source.contains("bpCoverRegion")) return source;
        // Only the first main, written as main() or main(void), is renamed to bpOriginalTerrain;
        // the appended main runs the discard test and then calls it, so kept fragments get the
        // pack's own output unchanged.
        Matcher matcher = MAIN.matcher(source);
        if (!matcher.find()) return source;
        String wrapped = source.substring(0, matcher.start())
                + "void bpOriginalTerrain()" + source.substring(matcher.end());
        // In the appended GLSL, window.z carries the fade (0 turns everything off) and window.w
        // flips y. q is the fragment's pixel offset from the focus, and mask is 1 within 85% of
        // the radius, falling to 0 at it. depth = 1/w is view depth, and because ray has a forward
        // component of 1, origin + ray*depth lands on the fragment's grid cell. A fragment is
        // discarded only when its cell bit is set, it lies more than 0.35 nearer than the focus
        // depth, and its per-pixel stipple value is below mask times fade.
        wrapped += """

                // Camera Unbound: local roof visibility, independent of pack colors and lighting.
                uniform vec4 bpCoverRegion;
                uniform vec4 bpCoverWindow;
                uniform vec3 bpCoverOrigin;
                uniform vec3 bpCoverForward;
                uniform vec3 bpCoverLeft;
                uniform vec3 bpCoverUp;
                uniform ivec2 bpCoverSize;
                uniform uint bpCoverBlocks[128];
                void main() {
                    if (bpCoverWindow.z > 0.001 && gl_FragCoord.w > 0.0) {
                        vec2 uv = gl_FragCoord.xy / bpCoverWindow.xy;
                        if (bpCoverWindow.w < 0.0) uv.y = 1.0 - uv.y;
                        vec2 q = (uv - bpCoverRegion.xy) * bpCoverWindow.xy;
                        float radius = bpCoverRegion.z;
                        float depth = 1.0 / gl_FragCoord.w;
                        float mask = 1.0 - smoothstep(radius * 0.85, radius, length(q));
                        vec2 ndc = uv * 2.0 - 1.0;
                        vec3 ray = bpCoverForward - ndc.x * bpCoverLeft + ndc.y * bpCoverUp;
                        // Sample just inside the face. Only actual eligible roof cells can disappear.
                        // Screen depth alone also erased ground on slopes and exposed missing faces.
                        ivec3 cell = ivec3(floor(bpCoverOrigin + ray * (depth + 0.003)));
                        if (all(greaterThanEqual(cell, ivec3(0))) && cell.x < bpCoverSize.x && cell.z < bpCoverSize.x && cell.y < bpCoverSize.y) {
                            int index = (cell.y * bpCoverSize.x + cell.z) * bpCoverSize.x + cell.x;
                            bool cover = (bpCoverBlocks[index / 32] & (1u << uint(index % 32))) != 0u;
                            float stipple = fract(dot(floor(gl_FragCoord.xy), vec2(0.754877666, 0.569840296)));
                            if (cover && depth < bpCoverRegion.w - 0.35 && stipple < mask * bpCoverWindow.z) discard;
                        }
                    }
                    bpOriginalTerrain();
                }
                """;
        LumevaleCamera.LOG.info("Dungeon visibility shader: {}", path);
        return wrapped;
    }

    /**
     * Only programs that upload counted are uncounted here; Math.max keeps the counters from going
     * negative.
     */
    public static void delete(int program) {
        int[] loc = locations.remove(program);
        if (loc != null && loc[0] >= 0 && loc[1] >= 0) {
            programs = Math.max(0, programs - 1);
            if (loc[2] == 1) irisPrograms = Math.max(0, irisPrograms - 1);
        }
    }

    /**
     * glUniform calls apply to the currently bound program, so this must run while program is in
     * use. Region and window are written on every call; when the effect is off they carry zeros,
     * and a zero fade in window.z makes the shader skip discarding.
     */
    public static void upload(int program) {
        if (program <= 0) return;
        int[] loc = locations.get(program);
        if (loc == null) {
            int irisWindow = glGetUniformLocation(program, "bpCoverIrisWindow");
            loc = new int[] { glGetUniformLocation(program, "bpCoverRegion"),
                    irisWindow >= 0 ? irisWindow : glGetUniformLocation(program, "bpCoverWindow"),
                    irisWindow >= 0 ? 1 : 0,
                    glGetUniformLocation(program, "bpCoverOrigin"),
                    glGetUniformLocation(program, "bpCoverForward"),
                    glGetUniformLocation(program, "bpCoverLeft"), glGetUniformLocation(program, "bpCoverUp"),
                    glGetUniformLocation(program, "bpCoverSize"), glGetUniformLocation(program, "bpCoverBlocks[0]")
            };
            locations.put(program, loc);
            if (loc[0] >= 0 && loc[1] >= 0) {
                programs++;
                if (loc[2] == 1) irisPrograms++;
            }
        }
        // Programs lacking either key uniform, such as unpatched shaders, get nothing further.
        if (loc[0] < 0 || loc[1] < 0) return;

        Minecraft client = Minecraft.getInstance();
        float fade = 0f;
        float x = 0f;
        float y = 0f;
        float radius = 0f;
        float barrier = 0f;
        int[] viewport = new int[4];
        // Viewport width and height are later clamped to at least 1 so that the divisions below
        // cannot hit zero.
        glGetIntegerv(GL_VIEWPORT, viewport);
        if (client.player != null && client.level != null && LumevaleCamera.config.dungeonVisibility
                && DungeonVisibility.visible(client) && DungeonVisibility.fade > 0.001 && !shadowPass()) {
            Camera camera = client.gameRenderer.mainCamera();
            Vec3 delta = DungeonVisibility.focus.subtract(camera.position());
            Vector3fc forward = camera.forwardVector();
            Vector3fc left = camera.leftVector();
            Vector3fc up = camera.upVector();
            // barrier is the focus depth along the view direction; at or below 0.3 the focus is
            // beside or behind the camera, and every value stays zero.
            barrier = (float) (delta.x * forward.x() + delta.y * forward.y() + delta.z * forward.z());
            if (barrier > 0.3) {
                // Focal length in pixels, derived from the vertical field of view.
                double focal = viewport[3] / (2.0 * Math.tan(Math.toRadians(camera.getFov()) * 0.5));
                // Perspective projection of the focus to 0..1 screen coordinates; left points to
                // screen left, hence the subtraction. Example: a 1080-pixel-high viewport at 70°
                // FOV gives focal ≈ 771, so a focus 1 block to the left at depth 10 lands about 77
                // px left of centre.
                x = (float) (0.5 - (delta.x * left.x() + delta.y * left.y() + delta.z * left.z()) * focal
                        / barrier / Math.max(1, viewport[2]));
                y = (float) (0.5 + (delta.x * up.x() + delta.y * up.y() + delta.z * up.z()) * focal
                        / barrier / Math.max(1, viewport[3]));
                // Cover radius in blocks projected to pixels at the focus depth, e.g. radius 3 at
                // depth 10 with focal 771 gives about 231 px.
                radius = (float) (focal * LumevaleCamera.config.coverRadius / barrier);
                // Scaled down by DungeonVisibility.opacity(), so full opacity turns the effect
                // off.
                fade = (float) (DungeonVisibility.fade * (1.0 - DungeonVisibility.opacity()));
                sample(client);
                double half = Math.tan(Math.toRadians(camera.getFov()) * 0.5);
                double aspect = (double) viewport[2] / Math.max(1, viewport[3]);

                // The origin is the camera position relative to the grid corner, so floor() in the
                // shader yields grid indices directly. Left and up are scaled by the half-FOV
                // tangent (left also by aspect) so that ndc in -1..1 spans the view frustum.
                glUniform3f(loc[3], (float) (camera.position().x - originX),
                        (float) (camera.position().y - originY),
                        (float) (camera.position().z - originZ));
                glUniform3f(loc[4], forward.x(), forward.y(), forward.z());
                glUniform3f(loc[5], (float) (left.x() * half * aspect), (float) (left.y() * half * aspect),
                        (float) (left.z() * half * aspect));
                glUniform3f(loc[6], (float) (up.x() * half), (float) (up.y() * half), (float) (up.z() * half));
                glUniform2i(loc[7], side, height);
                // The location of element 0 takes all 128 words in one call.
                glUniform1uiv(loc[8], blocks);
            }
        }
        glUniform4f(loc[0], x, y, radius, barrier);
        // GL_CLIP_ORIGIN is queried only when GL 4.5 or ARB_clip_control is present, since older
        // contexts do not know that enum.
        GLCapabilities caps = GL.getCapabilities();
        // With an upper-left clip origin the shader flips the screen y coordinate.
        boolean upperLeft = (caps.OpenGL45 || caps.GL_ARB_clip_control)
                && glGetInteger(GL_CLIP_ORIGIN) == GL_UPPER_LEFT;
        glUniform4f(loc[1], Math.max(1, viewport[2]), Math.max(1, viewport[3]), fade,
                upperLeft ? -1f : 1f);
    }

    /**
     * Builds the grid around the player: side is 2*(ceil(coverRadius)+1)+1 cells, and layers run
     * from two blocks above floor(y) up to floor(y+coverRange). Example: coverRadius 3 gives
     * radius 4 and side 9, so 81 cells per layer; bits stop at index 4096, the capacity of the
     * 128-word array, so about 50 layers fit.
     */
    private static void sample(Minecraft client) {
        LocalPlayer player = client.player;
        CameraConfig config = LumevaleCamera.config;
        int radius = (int) Math.ceil(config.coverRadius) + 1;
        int minX = player.blockPosition().getX() - radius;
        int minY = (int) Math.floor(player.getY()) + 2;
        int minZ = player.blockPosition().getZ() - radius;
        int nextSide = radius * 2 + 1;
        // Math.max keeps height at 0 when coverRange does not reach the first layer, e.g. y 64.0
        // with range 1 gives floor(65) - 66 + 1 = 0.
        int nextHeight = Math.max(0, (int) Math.floor(player.getY() + config.coverRange) - minY + 1);
        long now = System.nanoTime();
        if (client.level == sampledLevel && minX == originX && minY == originY && minZ == originZ
                && nextSide == side && nextHeight == height && now - sampled < 50_000_000L) return;
        sampled = now;
        sampledLevel = client.level;
        originX = minX;
        originY = minY;
        originZ = minZ;
        side = nextSide;
        height = nextHeight;
        // Cleared first because the loop below only ORs bits in.
        Arrays.fill(blocks, 0);

        BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
        for (int y = 0; y < height; y++) {
            for (int z = 0; z < side; z++) {
                for (int x = 0; x < side; x++) {
                    int index = (y * side + z) * side + x;
                    if (index < 4096 && DungeonVisibility.eligible(client, position.set(
                            minX + x, minY + y, minZ + z))) blocks[index / 32] |= 1 << (index % 32);
                }
            }
        }
    }

    /**
     * The Iris classes are looked up once by reflection so the mod runs without Iris, while the
     * pack-in-use state is asked on every call. Any reflection failure reads as no pack in use.
     */
    private static boolean irisActive() {
        if (!irisChecked) {
            irisChecked = true;
            try {
                Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                irisApi = api.getMethod("getInstance").invoke(null);
                irisInUse = api.getMethod("isShaderPackInUse");
            } catch (ReflectiveOperationException ignored) {
                // Iris is not installed.
            }
        }
        if (irisInUse == null) return false;
        try {
            return (Boolean) irisInUse.invoke(irisApi);
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /**
     * Same lazy lookup for the shadow-pass flag; while it is true, upload sends zeroed values.
     */
    private static boolean shadowPass() {
        if (!shadowChecked) {
            shadowChecked = true;
            try {
                shadowPassMethod = Class.forName("net.irisshaders.iris.shadows.ShadowRenderingState")
                        .getMethod("areShadowsCurrentlyBeingRendered");
            } catch (ReflectiveOperationException ignored) {
                // Not present without Iris.
            }
        }
        if (shadowPassMethod == null) return false;
        try {
            return (Boolean) shadowPassMethod.invoke(null);
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    private static final Pattern MAIN = Pattern.compile(
            "void\\s+main\\s*\\(\\s*(?:void)?\\s*\\)");
    private static Method shadowPassMethod;
    private static Object irisApi;
    private static Method irisInUse;
    private static boolean irisChecked;
    private static boolean shadowChecked;
}
