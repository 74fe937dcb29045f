/*
 * Rebuilds creative tab contents around the loaded groups and keeps the data the editor reads
 * back. onBuildContents records each tab's unfolded list in UNFOLDED and assigns every stack to
 * one winning group. It stores the winners in MEMBERS and swaps each group's members for its card.
 * onGroupsReloaded drives this again after a reload by rebuilding every tab, while builtTabs,
 * universe and members expose the recorded state.
 */
package com.fenvonex.bct.runtime;

import com.fenvonex.bct.data.BctGroupStore;
import com.fenvonex.bct.data.CreativeGroup;
import com.fenvonex.bct.data.CreativeGroupLoader;
import com.fenvonex.bct.mixin.CreativeModeInventoryScreenAccessor;
import com.fenvonex.bct.registry.BctDataComponents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/**
 * Folds the loaded groups into the creative tabs as they are built: in each tab a group names, every
 * stack its entries match goes to the matching group of highest priority (ties: the group loaded
 * first), and the tab shows one card per group in place of its members. Members stay in the search tab.
 */
@EventBusSubscriber(value = Dist.CLIENT)
public final class CreativeGroupService {
    /** What the game built for each category tab, before folding, in build order. */
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> UNFOLDED = new LinkedHashMap<>();
    /** Per tab, the stacks each group won there. */
    private static final Map<ResourceKey<CreativeModeTab>, Map<Identifier, List<ItemStack>>> MEMBERS = new HashMap<>();

    private CreativeGroupService() {
    }

    public static List<ResourceKey<CreativeModeTab>> builtTabs() {
        // Keys come in the order tabs were first built; a tab rebuilt later keeps its place.
        return List.copyOf(UNFOLDED.keySet());
    }

    /** Every item of the creative inventory: the search tab's contents. */
    public static List<ItemStack> universe() {
        return List.copyOf(CreativeModeTabs.searchTab().getDisplayItems());
    }

    /** What the game built for a tab, unfolded; for the search tab, the whole universe. */
    public static List<ItemStack> universe(ResourceKey<CreativeModeTab> tab) {
        return tab.equals(CreativeModeTabs.SEARCH) ? universe() : UNFOLDED.getOrDefault(tab, List.of());
    }

    public static List<ItemStack> members(ResourceKey<CreativeModeTab> tab, Identifier id) {
        // The result is empty when the tab was not built or the group won nothing there, as with
        // b:tie in the tests.
        return MEMBERS.getOrDefault(tab, Map.of()).getOrDefault(id, List.of());
    }

    /** Rebuilds the tabs with the loaded groups and refreshes the item list of an open creative screen. */
    public static void onGroupsReloaded() {
        Minecraft minecraft = Minecraft.getInstance();
        // Before a world is joined there is nothing built; the tabs are built when the inventory opens.
        if (minecraft.level == null) return;
        // The parameters mirror the game's own display settings: the level's enabled features, the
        // operator-items option and the level's registry access.
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(
                minecraft.level.enabledFeatures(), minecraft.options.operatorItemsTab().get(), minecraft.level.registryAccess());
        // Rebuilding every tab fires onBuildContents per tab with the current groups, which
        // replaces that tab's UNFOLDED and MEMBERS entries.
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents(parameters);
        CreativeModeTab selected = CreativeModeInventoryScreenAccessor.bct$getSelectedTab();
        // The open screen keeps its own copy of the items, so a category tab is refilled from the
        // rebuilt display items; other tab types are left as they are.
        if (minecraft.screen instanceof CreativeModeInventoryScreen screen && selected.getType() == CreativeModeTab.Type.CATEGORY) {
            List<ItemStack> items = screen.getMenu().items;
            items.clear();
            items.addAll(selected.getDisplayItems());
        }
    }

    @SubscribeEvent
    public static void onBuildContents(BuildCreativeModeTabContentsEvent event) {
        ResourceKey<CreativeModeTab> tab = event.getTabKey();
        // Takes a snapshot of the tab before this handler's inserts and removes; universe(tab)
        // later hands it to the editor.
        List<ItemStack> unfolded = List.copyOf(event.getParentEntries());
        UNFOLDED.put(tab, unfolded);
        Map<Identifier, CreativeGroup> groups = CreativeGroupLoader.groups();
        Map<Identifier, List<ItemStack>> won = new LinkedHashMap<>();
        for (ItemStack stack : unfolded) {
            Identifier winner = null;
            // best starts unused: the first matching group wins outright through winner == null,
            // even with a negative priority. A later group replaces it only with a strictly higher
            // priority, so ties stay with the group earlier in load order. For example, hi (5)
            // takes oak planks over lo's tag (0), and birch planks goes to lo rather than tie at
            // equal 0, because lo comes first.
            int best = 0;
            for (Map.Entry<Identifier, CreativeGroup> entry : groups.entrySet()) {
                CreativeGroup group = entry.getValue();
                if ((winner == null || group.priority() > best) && group.creativeTabs().contains(tab)
                        && group.entries().stream().anyMatch(e -> e.matches(stack))) {
                    winner = entry.getKey();
                    best = group.priority();
                }
            }
            // Stacks no group takes stay in the tab unchanged; groups are kept in the order they
            // first won a stack.
            if (winner != null) won.computeIfAbsent(winner, id -> new ArrayList<>()).add(stack);
        }
        MEMBERS.put(tab, won);
        won.forEach((id, members) -> {
            // The card is the icon item, else a copy of the first member, so the member itself is
            // not altered by the sets below.
            ItemStack card = groups.get(id).icon().map(ItemStack::new).orElseGet(() -> members.getFirst().copy());
            card.set(BctDataComponents.CREATIVE_GROUP_ID, id);
            String name = BctGroupStore.nameOf(id);
            String key = BctGroupStore.key(id);
            // A stored name wins; otherwise the translation key is used only when the language has
            // it, and failing both the card keeps its item's own name.
            if (name != null) card.set(DataComponents.CUSTOM_NAME, Component.literal(name));
            else if (Language.getInstance().has(key)) card.set(DataComponents.CUSTOM_NAME, Component.translatable(key));
            // The card goes where the first member stood, and it is inserted before the removals
            // because that member is its anchor. PARENT_TAB_ONLY leaves the search tab untouched,
            // so members stay searchable and the card never appears there.
            event.insertBefore(members.getFirst(), card, CreativeModeTab.TabVisibility.PARENT_TAB_ONLY);
            for (ItemStack member : members) event.remove(member, CreativeModeTab.TabVisibility.PARENT_TAB_ONLY);
        });
    }
}
