// Stand-in for the game's start program (Minecraft client): starts the client with the mod, builds a
// small world, walks the player about, prints the camera pose each second, opens the mod's settings
// (F7) and saves the GUI frame as a PNG.
package net.minecraft.client.main;

import java.io.File;
import javax.imageio.ImageIO;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class Main {
    public static void main(String[] args) throws Exception {
        Minecraft client = Minecraft.start();
        Level level = new Level();
        for (int x = -8; x <= 8; x++)
            for (int z = -8; z <= 8; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
                if (z >= 2) level.setBlock(new BlockPos(x, 68, z), Blocks.STONE.defaultBlockState(), 3);
                if (z == 8) for (int y = 64; y < 68; y++) level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
            }
        client.setLevel(level, new Vec3(0.5D, 64D, -4.5D));
        for (int second = 1; second <= 4; second++) {
            if (second == 2) {
                client.keyboardHandler.keyPress(41, true);
                client.keyboardHandler.keyPress(41, false);
                client.keyboardHandler.keyPress(26, true);
            }
            if (second == 3) {
                client.keyboardHandler.keyPress(26, false);
                client.keyboardHandler.keyPress(62, true);
                client.keyboardHandler.keyPress(62, false);
            }
            for (int tick = 0; tick < 20; tick++) {
                client.tick();
                client.mouseHandler.onMove(second == 4 ? 4D : 0D, 0D);
                for (int frame = 0; frame < 3; frame++) client.frame(frame / 3F);
            }
            Camera camera = client.gameRenderer.mainCamera();
            Vec3 at = camera.position();
            System.out.printf("%ds: camera at %.2f %.2f %.2f yaw %.1f pitch %.1f fov %.1f detached %b%n", second, at.x, at.y, at.z,
                    camera.yRot(), camera.xRot(), camera.getFov(), camera.isDetached());
        }
        client.keyboardHandler.keyPress(64, true);
        client.keyboardHandler.keyPress(64, false);
        client.tick();
        client.frame(0F);
        System.out.println("screen: " + client.gui.screen());
        // The first argument, if any, is the PNG path; the game's own Main reads its arguments as
        // named launch options instead.
        File file = new File(args.length > 0 ? args[0] : "lumevale-frame.png").getAbsoluteFile();
        ImageIO.write(client.gameRenderer.graphics.image, "png", file);
        System.out.println("frame: " + file);
        client.gameRenderer.close();
    }
}
