// Stand-in of the game's CreativeModeTab: a tab whose contents are built from its items, then
// NeoForge's BuildCreativeModeTabContentsEvent; the search tab gathers every other tab's search entries.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public class CreativeModeTab {
    private final Component displayName;
    private final Type type;
    private final List<Item> items;
    private List<ItemStack> displayItems = List.of();
    private List<ItemStack> searchItems = List.of();

    public CreativeModeTab(Component displayName, Type type, List<Item> items) {
        this.displayName = displayName;
        this.type = type;
        this.items = items;
    }

    public void buildContents(ItemDisplayParameters parameters) {
        if (type == Type.SEARCH) {
            Map<Item, ItemStack> all = new LinkedHashMap<>();
            for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB)
                for (ItemStack stack : tab.searchItems) all.putIfAbsent(stack.getItem(), stack);
            displayItems = List.copyOf(all.values());
            return;
        }
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(
                BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(this).orElseThrow());
        for (Item item : items) event.accept(new ItemStack(item));
        ModLoader.postEvent(event);
        displayItems = List.copyOf(event.getParentEntries());
        searchItems = List.copyOf(event.getSearchEntries());
    }

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        CATEGORY, SEARCH
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY
    }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
    }
}
