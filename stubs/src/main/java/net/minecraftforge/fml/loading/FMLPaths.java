// Stand-in for Forge's FMLPaths; the starter points them at the game folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private Path path;

    public static void setup(Path gameDir) {
        GAMEDIR.path = gameDir;
        CONFIGDIR.path = gameDir.resolve("config");
    }

    public Path get() {
        return path;
    }
}
