// Stand-in for Forge 47 (not its code): only what the mod and the stand-in host call.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private static Path gameDir = Path.of("").toAbsolutePath();

    /** The loader sets the game directory before it loads the mods. */
    public static void setup(Path dir) {
        gameDir = dir.toAbsolutePath();
    }

    /** The config folder is created when missing. */
    public Path get() {
        if (this == GAMEDIR) return gameDir;
        try {
            return Files.createDirectories(gameDir.resolve("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
