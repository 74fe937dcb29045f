// Stand-in of the game's built-in registries, filled from the stand-in's data file stand-in/game-data.tsv.
package net.minecraft.core.registries;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, Items.AIR);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(Registries.DATA_COMPONENT_TYPE, null);

    static {
        ITEM.register(Identifier.withDefaultNamespace("air"), Items.AIR);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BuiltInRegistries.class.getResourceAsStream("/stand-in/game-data.tsv"), StandardCharsets.UTF_8))) {
            List<Item> tab = null;
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#") || line.isBlank()) continue;
                String[] f = line.split("\t");
                if (f[0].equals("tab")) {
                    tab = new ArrayList<>();
                    Identifier id = Identifier.withDefaultNamespace(f[1]);
                    CREATIVE_MODE_TAB.register(id, new CreativeModeTab(Component.translatable(id.toLanguageKey("itemGroup")), CreativeModeTab.Type.CATEGORY, tab));
                    names(id.toLanguageKey("itemGroup"), f);
                    continue;
                }
                Identifier id = Identifier.withDefaultNamespace(f[0]);
                Item item = f.length == 1 ? ITEM.getValue(id) : ITEM.register(id, new Item());
                tab.add(item);
                if (f.length > 1) names(item.getDescriptionId(), f);
                // Item tags are bound here from the data file, while the game loads them from data
                // packs.
                if (f.length > 3)
                    for (String tag : f[3].split(" ")) ITEM.bindTag(TagKey.create(Registries.ITEM, Identifier.parse(tag)), item);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Stand-in game data could not be read", e);
        }
        CREATIVE_MODE_TAB.register(CreativeModeTabs.SEARCH.identifier(),
                new CreativeModeTab(Component.translatable("itemGroup.search"), CreativeModeTab.Type.SEARCH, List.of()));
        names("itemGroup.search", new String[]{"tab", "", "Search Items", "搜索物品"});
    }

    private static void names(String key, String[] fields) {
        int en = fields[0].equals("tab") ? 2 : 1;
        // Names go into the built-in language table here, while the game takes them only from the
        // lang files of its assets.
        Language.BUILT_IN.computeIfAbsent("en_us", k -> new HashMap<>()).put(key, fields[en]);
        Language.BUILT_IN.computeIfAbsent("zh_cn", k -> new HashMap<>()).put(key, fields[en + 1]);
    }

    private BuiltInRegistries() {
    }
}
