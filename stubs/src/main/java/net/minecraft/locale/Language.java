// Stand-in of the game's Language: the chosen language's table (en_us underneath), from the item names
// and every assets/<namespace>/lang/<code>.json of the resources; %s and %1$s take arguments.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class Language {
    /** Built-in names by language code, filled by the registries. */
    public static final Map<String, Map<String, String>> BUILT_IN = new HashMap<>();
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static final Language INSTANCE = new Language();
    private static Map<String, String> table = Map.of();

    public static Language getInstance() {
        return INSTANCE;
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    public static void load(ResourceManager resources, String code) throws Exception {
        Map<String, String> loaded = new HashMap<>();
        for (String language : List.of("en_us", code)) {
            loaded.putAll(BUILT_IN.getOrDefault(language, Map.of()));
            for (String namespace : resources.getNamespaces())
                for (Resource resource : resources.getResourceStack(Identifier.fromNamespaceAndPath(namespace, "lang/" + language + ".json")))
                    try (Reader reader = resource.openAsReader()) {
                        // A malformed file throws out of load here, where the game logs it and
                        // goes on.
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                .forEach(e -> loaded.put(e.getKey(), e.getValue().getAsString()));
                    }
        }
        table = loaded;
    }

    public static String format(String key, Object... args) {
        Matcher matcher = ARGUMENT.matcher(table.getOrDefault(key, key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String value = "%";
            if (matcher.group(2).equals("s")) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                // A missing argument turns into empty text here, where the game's translatable
                // text shows the whole string unformatted.
                Object arg = index < args.length ? args[index] : "";
                value = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return matcher.appendTail(out).toString();
    }

    private Language() {
    }
}
