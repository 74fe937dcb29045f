package com.fenvonex.bct.editor;

import com.fenvonex.bct.BedrockCreativeTabs;
import com.fenvonex.bct.api.GroupEntry;
import com.fenvonex.bct.data.BctGroupStore;
import com.fenvonex.bct.data.CreativeGroup;
import com.fenvonex.bct.data.CreativeGroupLoader;
import com.fenvonex.bct.data.entry.ItemEntry;
import com.fenvonex.bct.data.entry.ItemTagEntry;
import com.fenvonex.bct.runtime.CreativeGroupService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Builds a group from the editor's chosen item ids, saves it, then loads it into the running pipeline so it shows up in the editor.
 *
 * <p>If the derived id is already used by a group with the same entries, that group is overwritten; otherwise a numeric suffix
 * is appended. The new group's priority is arbitrated against overlapping groups.
 */
public final class BctGroupCreator {
    private BctGroupCreator() {
    }

    /** Creates a group from the chosen items, into whichever tabs contain any of them. Returns feedback. */
    public static Component createFromSelection() {
        // This is the live selection. It is cleared only after a successful create, so the early
        // returns keep it.
        Set<String> chosen = BctEditorState.CHOSEN;
        if (chosen.isEmpty()) return Component.translatable("editor.bedrock_creative_tabs.create_empty");
        Map<String, ItemStack> universe = universeById();
        List<ItemStack> members = new ArrayList<>();
        for (String id : chosen) {
            ItemStack known = universe.get(id);
            // Chosen ids not found in the universe are left out of members, which are used only
            // for naming.
            if (known != null && !known.isEmpty()) members.add(known);
        }

        List<GroupEntry> entries = new ArrayList<>();
        // An exact tag is preferred; otherwise the group becomes an explicit item list.
        String tag = inferExactTag(universe, chosen);
        BctNames.Named name;
        if (tag != null) {
            TagKey<Item> key = TagKey.create(Registries.ITEM, Identifier.parse(tag));
            entries.add(new ItemTagEntry(key));
            name = BctNames.fromTag(key.location().getPath(), members);
        } else {
            for (String id : new TreeSet<>(chosen)) // deterministic order
                entries.add(new ItemEntry(BuiltInRegistries.ITEM.getValue(Identifier.parse(id))));
            name = BctNames.fromMembers(members);
        }

        List<ResourceKey<CreativeModeTab>> tabs = tabsContaining(universe, chosen);
        // Nothing is saved when no tab holds a chosen item.
        if (tabs.isEmpty()) return Component.translatable("editor.bedrock_creative_tabs.create_no_tabs");

        // The id is settled first because planPriority skips the group with this same id.
        Identifier id = uniqueId(name.path(), entries);
        int priority = planPriority(id, entries, tabs);
        CreativeGroup group = new CreativeGroup(entries, Optional.empty(), tabs, priority);
        // Saved, loaded and rebuilt before members are queried below, so the fold counts reflect
        // the new group.
        BctGroupStore.save(id, group, name.nameZh(), name.nameEn());
        CreativeGroupLoader.putUser(id, group);
        CreativeGroupService.onGroupsReloaded();

        BctEditorState.CHOSEN.clear();
        int folded = 0;
        // folded is the largest member count over the target tabs; 0 means other groups hold every
        // member in every tab.
        for (ResourceKey<CreativeModeTab> tab : tabs)
            folded = Math.max(folded, CreativeGroupService.members(tab, id).size());
        BedrockCreativeTabs.LOGGER.info("BCT editor: created {} priority={} tabs={} folded={} name={} / {}",
                id, priority, tabs, folded, name.nameZh(), name.nameEn());
        // Differing names are joined, e.g. "X / Y"; equal names are shown once.
        String label = name.nameZh().equals(name.nameEn()) ? name.nameZh() : name.nameZh() + " / " + name.nameEn();
        return folded > 0
                ? Component.translatable("editor.bedrock_creative_tabs.created", label, folded)
                : Component.translatable("editor.bedrock_creative_tabs.created_conflict", label, winner(id, tabs.getFirst(), entries));
    }

    // --- Universe lookup ---------------------------------------------------------------------

    private static Map<String, ItemStack> universeById() {
        // Keeps universe order; putIfAbsent keeps the first stack seen for each id.
        LinkedHashMap<String, ItemStack> map = new LinkedHashMap<>();
        for (ItemStack stack : CreativeGroupService.universe()) {
            if (stack.isEmpty()) continue;
            Identifier key = BuiltInRegistries.ITEM.getKey(stack.getItem());
            map.putIfAbsent(key.toString(), stack);
        }
        return map;
    }

    // --- Identity / priority -----------------------------------------------------------------

    /** A file id free of collision with an existing *different* group by appending -2/-3/.... An existing group with the same entry set is reused as-is first. */
    public static Identifier uniqueId(String path, List<GroupEntry> entries) {
        // If "foo" holds different entries, "foo-2" is tried, then "foo-3". A group with equal
        // entries keeps its id and is overwritten on save.
        Identifier id = BctGroupStore.id(null, path);
        int suffix = 2;
        while (occupiedByDifferent(id, entries)) id = BctGroupStore.id(null, path + "-" + suffix++);
        return id;
    }

    private static boolean occupiedByDifferent(Identifier id, List<GroupEntry> entries) {
        CreativeGroup existing = CreativeGroupLoader.groups().get(id);
        // Compared with List.equals, so the same entries in another order count as different.
        return existing != null && !existing.entries().equals(entries);
    }

    /**
     * Priority arbitration against existing groups in the target tabs that overlap this group's runtime members.
     * <ul>
     *   <li>No current overlap &rarr; {@code 0}.</li>
     *   <li>New has no more members than each overlapping group &rarr; {@code maxCurrent + 1} (new wins).</li>
     *   <li>Otherwise &rarr; {@code minCurrent - 1} (existing groups keep the overlap).</li>
     * </ul>
     */
    public static int planPriority(Identifier id, List<GroupEntry> entries, List<ResourceKey<CreativeModeTab>> tabs) {
        List<ItemStack> mine = membersOf(entries);
        List<Integer> theirSizes = new ArrayList<>();
        // max and min are taken only over groups that share a tab and overlap.
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
        for (Map.Entry<Identifier, CreativeGroup> other : CreativeGroupLoader.groups().entrySet()) {
            if (other.getKey().equals(id)) continue;
            CreativeGroup g = other.getValue();
            if (g.creativeTabs().stream().noneMatch(tabs::contains)) continue; // only groups sharing a target tab compete
            List<ItemStack> theirs = membersOf(g.entries());
            boolean overlaps = mine.stream().anyMatch(theirs::contains);
            if (!overlaps) continue;
            theirSizes.add(theirs.size());
            max = Math.max(max, g.priority());
            min = Math.min(min, g.priority());
        }
        // With 3 new members overlapping groups of 5 and 8 members at priorities 2 and 4, the new
        // group gets 5; if either overlapping group had 2 members, it would get 1.
        if (theirSizes.isEmpty()) return 0;
        boolean wins = true;
        for (int size : theirSizes) {
            if (mine.size() > size) {
                wins = false;
                break;
            }
        }
        return wins ? max + 1 : min - 1;
    }

    private static Component winner(Identifier mine, ResourceKey<CreativeModeTab> tab, List<GroupEntry> entries) {
        // Returns the first group in the loaded groups' iteration order that holds a wanted stack
        // in this tab, otherwise a generic label.
        List<ItemStack> wanted = membersOf(entries);
        for (Map.Entry<Identifier, CreativeGroup> e : CreativeGroupLoader.groups().entrySet()) {
            if (e.getKey().equals(mine)) continue;
            List<ItemStack> theirs = CreativeGroupService.members(tab, e.getKey());
            if (theirs.stream().anyMatch(wanted::contains))
                return Component.literal(e.getKey().toString());
        }
        return Component.translatable("editor.bedrock_creative_tabs.another_group");
    }

    /** Runtime members of an entry set, matched against the full creative universe. Order follows the universe. */
    private static List<ItemStack> membersOf(List<GroupEntry> entries) {
        List<ItemStack> members = new ArrayList<>();
        for (ItemStack stack : CreativeGroupService.universe())
            for (GroupEntry entry : entries)
                if (entry.matches(stack)) {
                    members.add(stack);
                    // Stops at the first matching entry, so a stack matched by several entries is
                    // listed once.
                    break;
                }
        return members;
    }

    // --- Tag inference -----------------------------------------------------------------------

    /**
     * The tag the chosen items share <em>exactly</em> — present on every chosen item and on no other item — or {@code null}. A selection that carves
     * part of a tag out (some but not all of it) returns {@code null}, so it becomes an item list.
     */
    private static String inferExactTag(Map<String, ItemStack> universe, Set<String> chosen) {
        // null means no chosen item has been seen yet.
        Set<TagKey<Item>> candidates = null;
        for (String id : chosen) {
            ItemStack stack = universe.get(id);
            // Any chosen id missing from the universe rules out a tag, so the group becomes an
            // item list.
            if (stack == null) return null;
            Set<TagKey<Item>> tags = new HashSet<>();
            BuiltInRegistries.ITEM.wrapAsHolder(stack.getItem()).tags().forEach(tags::add);
            if (candidates == null) candidates = tags;
            else candidates.retainAll(tags);
            // Stops as soon as the chosen items share no tag.
            if (candidates.isEmpty()) return null;
        }
        // Only when chosen is empty.
        if (candidates == null) return null;
        // If several tags qualify, the HashSet's iteration order decides which one is returned.
        for (TagKey<Item> tag : candidates) {
            boolean extra = false;
            for (Map.Entry<String, ItemStack> e : universe.entrySet())
                if (!chosen.contains(e.getKey()) && e.getValue().is(tag)) {
                    extra = true;
                    break;
                }
            if (!extra) return tag.location().toString();
        }
        return null;
    }

    /** Every tab that contains at least one chosen item, in built-tab order. */
    private static List<ResourceKey<CreativeModeTab>> tabsContaining(Map<String, ItemStack> universe, Set<String> chosen) {
        List<ResourceKey<CreativeModeTab>> tabs = new ArrayList<>();
        // Each tab is added at most once, in the order of builtTabs().
        for (ResourceKey<CreativeModeTab> key : CreativeGroupService.builtTabs()) {
            for (ItemStack stack : CreativeGroupService.universe(key)) {
                if (stack.isEmpty()) continue;
                Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                if (chosen.contains(id.toString())) {
                    tabs.add(key);
                    break;
                }
            }
        }
        return tabs;
    }
}
