/*
 * Runs the terrain-shader patch on real GL, using shaders from the game's compiler and from both
 * of Iris's creation paths. Programs are linked here, then bound and deleted while the tests watch
 * the counts the mod keeps for patched programs. patch and patchIris are also called directly on
 * source strings to check which shader names and stages get rewritten and which come back as the
 * same instance. Counts are read at the start of a test and compared by difference, because
 * programs from the joined world and from earlier tests stay counted.
 */
package dev.bratera.lumevalecamera;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.opengl.GL33C.*;

import com.mojang.renderpearl.backend.opengl.GlShaderCompiler;
import com.mojang.renderpearl.backend.opengl.GlStateManager;

import net.irisshaders.iris.api.v0.IrisApi;
import net.irisshaders.iris.gl.shader.GlShader;
import net.irisshaders.iris.gl.shader.ShaderType;
import net.irisshaders.iris.pipeline.programs.ShaderCreator;

import org.junit.jupiter.api.Test;

/** The terrain shader patch on real GL: Iris's shaders, the patch rules and the program counts. */
class OcclusionShaderTest {
    /**
     * FRAGMENT's entry point is written "main(void)", so rewriting it checks that the patch
     * accepts that form.
     */
    private static final String VERTEX = "#version 330 core\nvoid main() {\n    gl_Position = vec4(0.0, 0.0, 0.0, 1.0);\n}\n";
    private static final String FRAGMENT = "#version 330 core\nout vec4 color;\nvoid main(void) {\n    color = vec4(1.0);\n}\n";

    static {
        // Touching the window in the static initializer makes sure the client and its GL context
        // exist before any GL call in this class.
        Harness.client.getWindow(); // the client's GL context on this thread
    }

    /**
     * The vertex half is compiled under the rendertype_solid name but in the vertex stage, which
     * the patch leaves unchanged. The link status assert reports GL's info log when linking fails.
     */
    private static int link(int fragment) {
        int program = glCreateProgram();
        glAttachShader(program, GlShaderCompiler.compileShader("rendertype_solid", "vertex", VERTEX));
        glAttachShader(program, fragment);
        glLinkProgram(program);
        assertEquals(GL_TRUE, glGetProgrami(program, GL_LINK_STATUS), glGetProgramInfoLog(program));
        return program;
    }

    @Test
    void irisTerrainShadersArePatchedWithTheIrisWindowAndCountedApart() {
        // Joining a world binds the game's own program, so programCount is above zero before the
        // pack is switched on.
        Harness.join(Harness.world()); // the game's own rendertype_solid program is bound each frame
        int programs = OcclusionShader.programCount(), iris = OcclusionShader.irisProgramCount();
        assertTrue(programs > 0 && OcclusionShader.supported());
        // The finally block clears the flag even on failure, so later tests see no shader pack in
        // use.
        IrisApi.getInstance().shaderPackInUse = true;
        try {
            // While a pack is in use, support depends on Iris programs only, and none has been
            // counted yet.
            assertFalse(OcclusionShader.supported(), "with a pack in use only Iris programs count");
            int solid = GlShader.createShader(ShaderType.FRAGMENT, "terrain_solid", FRAGMENT);
            int cutout = ShaderCreator.createShader("terrain_cutout", ShaderType.FRAGMENT, FRAGMENT);
            for (int shader : new int[] { solid, cutout }) {
                String source = glGetShaderSource(shader);
                assertTrue(source.contains("uniform vec4 bpCoverIrisWindow;") && !source.contains("bpCoverWindow"), source);
            }
            // Shadow and translucent terrain keep their source unchanged through both Iris paths.
            assertEquals(FRAGMENT, glGetShaderSource(GlShader.createShader(ShaderType.FRAGMENT, "shadow_terrain", FRAGMENT)));
            assertEquals(FRAGMENT, glGetShaderSource(ShaderCreator.createShader("terrain_translucent", ShaderType.FRAGMENT, FRAGMENT)));

            int program = link(solid);
            GlStateManager._glUseProgram(program);
            // The counts are checked once the linked program has been bound, and they rise in both
            // the overall and the Iris count.
            assertEquals(programs + 1, OcclusionShader.programCount());
            assertEquals(iris + 1, OcclusionShader.irisProgramCount());
            assertTrue(OcclusionShader.supported());
            // -1 shows that the Iris variant has no plain window uniform, only its renamed one.
            assertEquals(-1, glGetUniformLocation(program, "bpCoverWindow"));
            float[] window = new float[4];
            glGetUniformfv(program, glGetUniformLocation(program, "bpCoverIrisWindow"), window);
            // The Iris window holds the 854x480 size with 0 in the opacity slot.
            assertArrayEquals(new float[] { 854, 480, 0, 1 }, window);
            GlStateManager._glUseProgram(0);
        } finally {
            IrisApi.getInstance().shaderPackInUse = false;
        }
    }

    @Test
    void patchTouchesOnlyUnpatchedOpaqueTerrainFragmentShaders() {
        // assertSame shows that a name or stage that is not patched comes back as the very same
        // String, not as a copy.
        for (String[] kept : new String[][] { { "rendertype_entity_cutout", "fragment" }, { "rendertype_solid", "vertex" },
                { "shadow_terrain", "fragment" }, { "terrain_translucent", "fragment" }, { "rendertype_translucent", "fragment" } })
            assertSame(FRAGMENT, OcclusionShader.patch(kept[0], kept[1], FRAGMENT), kept[0] + " " + kept[1]);
        // "mainly" is not main, so a source with no main to rename is returned as it is.
        String noMain = "#version 330 core\nvoid mainly() {}\n";
        assertSame(noMain, OcclusionShader.patch("rendertype_solid", "fragment", noMain));
        assertNull(OcclusionShader.patch("rendertype_solid", "fragment", null));

        // "RenderType_Cutout" and "FRAGMENT" are still patched, so the name and stage match
        // ignores case.
        String patched = OcclusionShader.patch("RenderType_Cutout", "FRAGMENT", FRAGMENT);
        assertTrue(patched.contains("void bpOriginalTerrain() {\n    color") && !patched.contains("main(void)"), patched);
        // Splitting on the new signature with limit -1 counts every occurrence; exactly one "void
        // main()" remains after the patch.
        assertEquals(1, patched.split("void main\\(\\)", -1).length - 1, "one main, the new one");
        // Patched source is recognised and returned as the same instance, so patching twice never
        // nests the rewrite.
        assertSame(patched, OcclusionShader.patch("rendertype_cutout", "fragment", patched), "already patched");
        // Extra spaces inside the signature are still found, and the bare "terrain" name counts as
        // terrain.
        String spaced = OcclusionShader.patch("terrain", "fragment", FRAGMENT.replace("void main(void)", "void  main ( )"));
        assertTrue(spaced.contains("void bpOriginalTerrain() {"), spaced);

        assertSame(FRAGMENT, OcclusionShader.patchIris("shadow_terrain", "fragment", FRAGMENT));
        // patchIris produces the same rewrite as patch, with only the window uniform renamed.
        assertEquals(patched.replace("bpCoverWindow", "bpCoverIrisWindow"), OcclusionShader.patchIris("rendertype_cutout", "fragment", FRAGMENT));
    }

    @Test
    void deleteUndoesOnlyWhatUploadCounted() {
        int programs = OcclusionShader.programCount(), iris = OcclusionShader.irisProgramCount();
        // This test uses three programs: one game-compiled and patched, one made by Iris and
        // patched, and one whose entity name is never patched.
        int plain = link(GlShaderCompiler.compileShader("rendertype_cutout", "fragment", FRAGMENT));
        int irisProgram = link(GlShader.createShader(ShaderType.FRAGMENT, "terrain_solid", FRAGMENT));
        int unpatched = link(GlShaderCompiler.compileShader("rendertype_entity", "fragment", FRAGMENT));
        for (int program : new int[] { plain, irisProgram, unpatched }) GlStateManager._glUseProgram(program);
        GlStateManager._glUseProgram(0);
        // Only the two patched programs count once bound, and the Iris one counts in both totals.
        assertEquals(programs + 2, OcclusionShader.programCount());
        assertEquals(iris + 1, OcclusionShader.irisProgramCount());

        // Deleting the unpatched program leaves the counts alone, because it was never counted.
        GlStateManager.glDeleteProgram(unpatched);
        assertEquals(programs + 2, OcclusionShader.programCount(), "a program without the uniforms was never counted");
        GlStateManager.glDeleteProgram(plain);
        assertEquals(programs + 1, OcclusionShader.programCount());
        assertEquals(iris + 1, OcclusionShader.irisProgramCount());
        GlStateManager.glDeleteProgram(irisProgram);
        // The second delete of the same program leaves both counts where the first one put them.
        GlStateManager.glDeleteProgram(irisProgram);
        assertEquals(programs, OcclusionShader.programCount(), "deleted twice, counted down once");
        assertEquals(iris, OcclusionShader.irisProgramCount());
    }
}
