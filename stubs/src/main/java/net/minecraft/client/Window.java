// Stand-in for the game's window (Minecraft client, Blaze3D): an EGL surfaceless pbuffer with a real
// OpenGL 3.3 core context (Mesa), made once; sizes in pixels and in GUI units.
package net.minecraft.client;

import static org.lwjgl.egl.EGL15.*;

import java.nio.IntBuffer;
import org.lwjgl.PointerBuffer;
import org.lwjgl.egl.EGL;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.MemoryStack;

/**
 * Size and GUI scale are fixed here at 854 by 480 pixels and scale 2, giving 427 by 240 GUI units,
 * while the game's window follows the real window size and the GUI scale option.
 */
public class Window {
    private final int width = 854;
    private final int height = 480;
    private final int guiScale = 2;

    public Window() {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            long display = eglGetDisplay(EGL_DEFAULT_DISPLAY);
            IntBuffer major = stack.mallocInt(1), minor = stack.mallocInt(1), count = stack.mallocInt(1);
            if (!eglInitialize(display, major, minor)) throw new IllegalStateException("EGL unavailable (set EGL_PLATFORM=surfaceless)");
            EGL.createDisplayCapabilities(display, major.get(0), minor.get(0));
            eglBindAPI(EGL_OPENGL_API);
            PointerBuffer config = stack.mallocPointer(1);
            eglChooseConfig(display, stack.ints(EGL_SURFACE_TYPE, EGL_PBUFFER_BIT, EGL_RENDERABLE_TYPE, EGL_OPENGL_BIT, EGL_NONE), config, count);
            long surface = eglCreatePbufferSurface(display, config.get(0), stack.ints(EGL_WIDTH, width, EGL_HEIGHT, height, EGL_NONE));
            long context = eglCreateContext(display, config.get(0), EGL_NO_CONTEXT, stack.ints(EGL_CONTEXT_MAJOR_VERSION, 3,
                    EGL_CONTEXT_MINOR_VERSION, 3, EGL_CONTEXT_OPENGL_PROFILE_MASK, EGL_CONTEXT_OPENGL_CORE_PROFILE_BIT, EGL_NONE));
            if (!eglMakeCurrent(display, surface, surface, context)) throw new IllegalStateException("no GL 3.3 core context");
        }
        GL.createCapabilities();
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getGuiScaledWidth() { return width / guiScale; }

    public int getGuiScaledHeight() { return height / guiScale; }
}
