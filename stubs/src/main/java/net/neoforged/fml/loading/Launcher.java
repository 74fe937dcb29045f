// Stand-in of a mod launcher: applies the mod's mixin config (named in neoforge.mods.toml) with the real
// Mixin library, then starts the stand-in game in a class loader that transforms the game's and the
// mod's classes. Each start gets fresh classes, so a JVM can start the game more than once (tests).
package net.neoforged.fml.loading;

import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
    private static IMixinTransformer transformer;
    private static Path modRoot;
    private static String mixinPackage;

    static {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.showShortLogName", "true");
    }

    public static synchronized void run(Path gameDir, BufferedReader input) throws Exception {
        if (transformer == null) boot();
        ClassLoader game = new TransformingClassLoader(Launcher.class.getClassLoader(), transformer);
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(game);
        try {
            Class.forName("net.minecraft.client.Minecraft", true, game)
                    .getMethod("run", Path.class, BufferedReader.class).invoke(null, gameDir, input);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static void boot() throws Exception {
        ClassLoader loader = Launcher.class.getClassLoader();
        URL toml = loader.getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No mod on the class path (META-INF/neoforge.mods.toml)");
        modRoot = classPathRoot(toml, "META-INF/neoforge.mods.toml");
        String config;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8))) {
            // Only the first config = "..." match is used, so a second [[mixins]] entry is never
            // applied. NeoForge applies every config listed in neoforge.mods.toml.
            Matcher matcher = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"").matcher(String.join("\n", in.lines().toList()));
            if (!matcher.find()) throw new IllegalStateException("No [[mixins]] config in neoforge.mods.toml");
            config = matcher.group(1);
        }
        try (InputStreamReader in = new InputStreamReader(loader.getResourceAsStream(config), StandardCharsets.UTF_8)) {
            mixinPackage = JsonParser.parseReader(in).getAsJsonObject().get("package").getAsString();
        }
        MixinBootstrap.init();
        Mixins.addConfiguration(config);
        MixinService.phaseSwitch.accept(MixinEnvironment.Phase.DEFAULT);
        transformer = MixinService.factory.createTransformer();
    }

    /** The class path entry (a folder or a jar's root) that holds {@code name}, found at {@code resource}. */
    public static Path classPathRoot(URL resource, String name) throws Exception {
        String url = resource.toString();
        if (url.startsWith("jar:"))
            return FileSystems.newFileSystem(Path.of(new URL(url.substring(4, url.indexOf("!/"))).toURI())).getPath("/");
        Path path = Path.of(resource.toURI());
        for (String ignored : name.split("/")) path = path.getParent();
        return path;
    }

    public static Path modRoot() {
        return modRoot;
    }

    public static String mixinPackage() {
        return mixinPackage;
    }

    private Launcher() {
    }
}
