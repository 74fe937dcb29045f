// Stand-in of the game's CreativeModeTabs: builds every tab's contents when the display parameters change.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> SEARCH = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("search"));
    private static CreativeModeTab.ItemDisplayParameters cached;

    public static boolean tryRebuildTabContents(FeatureFlagSet features, boolean hasPermissions, HolderLookup.Provider holders) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(features, hasPermissions, holders);
        if (parameters.equals(cached)) return false;
        cached = parameters;
        // The search tab is registered last, so it gathers the other tabs' fresh contents.
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents(parameters);
        return true;
    }

    public static CreativeModeTab getDefaultTab() {
        // The first tab of the data file here; the game always returns the building blocks tab.
        return BuiltInRegistries.CREATIVE_MODE_TAB.iterator().next();
    }

    public static CreativeModeTab searchTab() {
        return BuiltInRegistries.CREATIVE_MODE_TAB.getValue(SEARCH.identifier());
    }

    private CreativeModeTabs() {
    }
}
