// Stand-in of the game client: does the game's and FML's part for the mod (loading it, registration,
// key mappings, resource reload, joining a creative single-player world, client commands), then turns
// each input line into what a player does, ticks once and prints what the player would see.
package net.minecraft.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.PreeditEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public class Minecraft {
    private static final Map<String, Integer> KEYS = Map.of("DELETE", 261, "ENTER", 257, "BACKSPACE", 259, "ESCAPE", 256);
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options;
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    /** The stand-in's mouse position and GUI size. */
    public double mouseX;
    public double mouseY;
    private int width = 480;
    private int height = 270;
    private final Map<Identifier, PreparableReloadListener> reloadListeners = new LinkedHashMap<>();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    private Minecraft(File gameDirectory) throws Exception {
        this.gameDirectory = gameDirectory;
        this.options = new Options(gameDirectory);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public static void run(Path gameDir, BufferedReader input) throws Exception {
        BuiltInRegistries.ITEM.iterator();
        Minecraft minecraft = instance = new Minecraft(gameDir.toFile());
        ModLoader.loadMods();
        // Only the data component type registry gets a RegisterEvent here; NeoForge fires one for
        // every registry.
        ModLoader.postEvent(new RegisterEvent(Registries.DATA_COMPONENT_TYPE, BuiltInRegistries.DATA_COMPONENT_TYPE));
        ModLoader.postEvent(new RegisterKeyMappingsEvent(minecraft.options));
        ModLoader.postEvent(new AddClientReloadListenersEvent(minecraft.reloadListeners));
        minecraft.reloadResources();
        minecraft.player = new LocalPlayer();
        minecraft.level = new ClientLevel();
        System.out.println("Joined a creative single-player world");
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(minecraft.commands));
        // One tick and one frame after joining, then after each line.
        for (String line; ; minecraft.handle(line.trim())) {
            // Only ClientTickEvent.Post is posted; NeoForge's client also posts
            // ClientTickEvent.Pre at the start of each tick.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            minecraft.render();
            if ((line = input.readLine()) == null || line.trim().equals("quit")) break;
        }
    }

    public void setScreen(Screen next) {
        // Only ScreenEvent.Closing is posted; NeoForge also posts ScreenEvent.Opening for the new
        // screen, and the game's setScreen(null) can open a title or death screen in place of
        // none.
        if (screen != null && next != screen) NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(screen));
        screen = next;
        if (next != null) next.init(this, width, height);
    }

    private void reloadResources() throws Exception {
        List<Path> packs = new ArrayList<>();
        for (URL url : Collections.list(Minecraft.class.getClassLoader().getResources("assets")))
            packs.add(Launcher.classPathRoot(url, "assets"));
        // Every zip in resourcepacks that holds a pack.mcmeta is used, in name order after the
        // class-path assets; the game uses only the packs chosen in options.txt and also reads
        // unzipped pack folders.
        Path dir = gameDirectory.toPath().resolve("resourcepacks");
        if (Files.isDirectory(dir))
            try (Stream<Path> zips = Files.list(dir)) {
                for (Path zip : zips.filter(p -> p.toString().endsWith(".zip")).sorted().toList()) {
                    Path root = FileSystems.newFileSystem(zip).getPath("/");
                    if (Files.exists(root.resolve("pack.mcmeta"))) packs.add(root);
                }
            }
        ResourceManager resources = new ResourceManager(packs);
        Language.load(resources, options.languageCode);
        // Only ResourceManagerReloadListener listeners run, one after another on this thread; the
        // game reloads every PreparableReloadListener.
        for (PreparableReloadListener listener : reloadListeners.values())
            if (listener instanceof ResourceManagerReloadListener simple) simple.onResourceManagerReload(resources);
    }

    private void handle(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (line.startsWith("/")) {
            try {
                commands.execute(line.substring(1), new CommandSourceStack());
            } catch (CommandSyntaxException e) {
                System.out.println("[chat] (red) " + e.getMessage());
            }
            return;
        }
        switch (words[0]) {
            case "key" -> key(rest.length() == 1 ? rest.toUpperCase().charAt(0) : KEYS.getOrDefault(rest.toUpperCase(), -1));
            case "type" -> rest.codePoints().forEach(c -> {
                if (screen != null) screen.charTyped(new CharacterEvent(c, 0));
            });
            case "preedit" -> {
                if (screen != null) screen.preeditUpdated(new PreeditEvent(rest, rest.length()));
            }
            case "move" -> moveTo(rest);
            case "click", "drag", "release" -> mouse(words[0], rest);
            case "scroll" -> {
                if (screen != null && !cancelled(new ScreenEvent.MouseScrolled.Pre(screen, mouseX, mouseY, Double.parseDouble(rest))))
                    screen.mouseScrolled(mouseX, mouseY, Double.parseDouble(rest));
            }
            case "resize" -> {
                width = Integer.parseInt(rest.split(" ")[0]);
                height = Integer.parseInt(rest.split(" ")[1]);
                if (screen != null) screen.resize(width, height);
            }
            case "look" -> {
                System.out.println("-- frame " + width + "x" + height + ", " + (screen == null ? "no screen" : screen.getClass().getSimpleName()) + " --");
                render().forEach(System.out::println);
            }
            default -> System.out.println("Unknown input: " + line);
        }
    }

    private void key(int key) {
        if (screen != null) {
            if (!cancelled(new ScreenEvent.KeyPressed.Pre(screen, key))) screen.keyPressed(key);
            return;
        }
        // Key mappings are clicked only while no screen is open.
        for (KeyMapping mapping : options.keyMappings) mapping.click(key);
        // E is hard-wired here; the game opens the inventory on whatever key is bound to it.
        if (key == 'E') setScreen(new CreativeModeInventoryScreen(player, level.enabledFeatures(), options.operatorItemsTab().get()));
    }

    private void mouse(String action, String rest) {
        String[] words = rest.split(" ", 2);
        int button = List.of("left", "right", "middle").indexOf(words[0]);
        moveTo(words.length > 1 ? words[1] : "");
        if (screen == null) return;
        switch (action) {
            case "click" -> {
                if (!cancelled(new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX, mouseY, button))) screen.mouseClicked(mouseX, mouseY, button);
            }
            case "drag" -> {
                if (!cancelled(new ScreenEvent.MouseDragged.Pre(screen, mouseX, mouseY, button))) screen.mouseDragged(mouseX, mouseY, button);
            }
            default -> {
                if (!cancelled(new ScreenEvent.MouseButtonReleased.Pre(screen, mouseX, mouseY, button))) screen.mouseReleased(mouseX, mouseY, button);
            }
        }
    }

    /** Moves the mouse to "X Y", to the middle of "slot N" or of "tab NAME"; "" leaves it. */
    private void moveTo(String where) {
        String[] words = where.split(" ");
        int[] at = switch (words[0]) {
            case "" -> new int[]{(int) mouseX, (int) mouseY};
            case "slot" -> screen instanceof AbstractContainerScreen<?> s ? s.slotPosition(Integer.parseInt(words[1])) : null;
            case "tab" -> screen instanceof CreativeModeInventoryScreen s ? s.tabPosition(words[1]) : null;
            default -> new int[]{Integer.parseInt(words[0]), Integer.parseInt(words[1])};
        };
        if (at == null) throw new IllegalArgumentException("Nothing to point at: " + where);
        mouseX = at[0];
        mouseY = at[1];
    }

    private static boolean cancelled(ScreenEvent event) {
        return ((ICancellableEvent) NeoForge.EVENT_BUS.post(event)).isCanceled();
    }

    /** Draws a frame; returns what it drew. */
    private List<String> render() {
        if (screen == null) return List.of();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.render(graphics, (int) mouseX, (int) mouseY, 0);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, (int) mouseX, (int) mouseY));
        return graphics.drawn;
    }
}
