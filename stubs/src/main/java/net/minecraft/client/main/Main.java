// Stand-in of the game's main class: starts the stand-in client (--gameDir DIR) with the mod loaded
// and reads a player's input lines from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.neoforged.fml.loading.Launcher;

public final class Main {
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(".");
        // Only --gameDir is read; the game's Main parses many more options.
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        Launcher.run(gameDir.toAbsolutePath(), new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    private Main() {
    }
}
