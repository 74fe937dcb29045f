/*
 * Plays full editor sessions and checks the overlay messages, the printed frames and the files
 * written under config/bedrock_creative_tabs. Most tests share afterWoolGroup's opening steps, and
 * store reads a written file. zhCn switches the game language so groups get both a zh_cn and an
 * en_us name. The last test builds a resource pack and reads the service's per-tab winners through
 * Game.call.
 */
package com.fenvonex.bct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Creating, showing, deleting, renaming, exporting and loading groups. Slot N of the creative window
 * sits at (151 + 18 (N % 9), 85 + 18 (N / 9)); the tag strip's first row at y 221.
 */
class GroupJobsTest {
    /** Chooses the eight wool blocks through the tag strip, saves them as a group, then plays {@code more}. */
    static Object[] afterWoolGroup(Object... more) {
        // B opens the picker and the colored-blocks tab is chosen. A middle click on slot 0 and a
        // left click at 150,221, the tag strip's first row, choose the wool, and G saves it.
        List<Object> all = new ArrayList<>(List.of("key B", "click left tab colored_blocks", "click middle slot 0", "click left 150 221", "key G"));
        all.addAll(List.of(more));
        return all.toArray();
    }

    @TempDir
    Path dir;

    private String store(String file) throws Exception {
        Path path = dir.resolve("config/bedrock_creative_tabs/" + file);
        // A missing file reads as empty text, so the contains checks fail with a message instead
        // of throwing.
        return Files.exists(path) ? Files.readString(path) : "";
    }

    private void zhCn() throws Exception {
        Files.writeString(dir.resolve("options.txt"), "lang:zh_cn\n");
    }

    @Test
    void gSavesAnExactTagAsATagGroupAndShowsItsCard() throws Exception {
        zhCn();
        // By the slot formula, slots 10 and 11 of the natural-blocks tab sit at 169,103 and
        // 187,103.
        String out = Game.play(dir, afterWoolGroup("look", "click left tab natural_blocks", "click left slot 10", "click left slot 11", "key G", "quit"));
        assertTrue(out.contains("[overlay] Created group 羊毛 / Wool: folds 8 item(s)"), out);
        // 绿宝石矿石 and 深层绿宝石矿石 share their whole tail, whose 绿 is no colour's leftover.
        assertTrue(out.contains("[overlay] Created group 绿宝石矿石 / Emerald Ores: folds 2 item(s)"), out);
        String json = store("groups/bct_user/wool.json");
        assertTrue(json.contains("\"#minecraft:wool\"") && json.contains("\"minecraft:colored_blocks\""), json);
        assertTrue(store("lang/zh_cn.json").contains("\"creative_group.bct_user.wool\": \"羊毛\""));
        assertTrue(store("lang/en_us.json").contains("\"creative_group.bct_user.wool\": \"Wool\""));
        // Slot 0 is at 151,85, so the wool card, with its zh_cn name and group id, takes the first
        // slot.
        assertTrue(out.contains("item 151,85 minecraft:white_wool \"羊毛\" bedrock_creative_tabs:creative_group_id=bct_user:wool"));
        assertFalse(out.contains("minecraft:orange_wool"), "the card folds the wool");
    }

    @Test
    void gSavesAnItemListUnlessTheTagIsExactAndTargetsEveryTabHoldingTheItems() throws Exception {
        zhCn();
        // The first G, with nothing chosen, is refused; the next two selections, four slots and
        // then five, become the sword and axe groups.
        String out = Game.play(dir, "key B", "key G", "click left tab combat",
                "click left slot 0", "click left slot 1", "click left slot 2", "click left slot 3", "key G",
                "click left slot 2", "click left slot 3", "click left slot 4", "click left slot 5", "click left slot 6", "key G", "quit");
        assertTrue(out.contains("[overlay] Choose some items first"), out);
        // Four of the five swords: the swords tag has a fifth item, so the group lists them.
        String swords = store("groups/bct_user/sword.json");
        assertTrue(swords.contains("\"minecraft:wooden_sword\"") && !swords.contains("#"), swords);
        assertTrue(out.contains("[overlay] Created group 剑 / Sword: folds 4 item(s)"), out);
        assertTrue(out.contains("[overlay] Created group 斧 / Axes: folds 5 item(s)"));
        // Axes are in Combat and in Tools & Utilities.
        String axes = store("groups/bct_user/axes.json");
        assertTrue(axes.contains("\"#minecraft:axes\""), axes);
        // The axe group names both tabs holding axes, with tools_and_utilities written before
        // combat.
        assertTrue(axes.contains("\"minecraft:tools_and_utilities\",\n    \"minecraft:combat\""), axes);
        try (var files = Files.list(dir.resolve("config/bedrock_creative_tabs/groups/bct_user"))) {
            // Only the two created groups are written; the refused G leaves no file.
            assertEquals(2, files.count());
        }
    }

    @Test
    void overlappingGroupsGetPrioritiesFreeIdsAndTheirMessages() throws Exception {
        // Building Blocks: planks in slots 5-9; the search tab keeps every item in place.
        String out = Game.play(dir, "key B", "click left slot 5", "click left slot 6", "key G",
                "click left slot 6", "key G",
                "click left tab search", "click left slot 5", "click left slot 6", "click left slot 7", "key G",
                "click left slot 5", "key G",
                "click left slot 5", "click left slot 6", "key G", "quit");
        // Five saves are made: two planks from building blocks, then one, then three, one and two
        // from the search tab, whose slots do not shift when cards fold. Only the Created lines
        // are kept, in order; the third and fifth report that an existing group keeps all of its
        // items.
        List<String> created = out.lines().filter(l -> l.startsWith("[overlay] Created")).toList();
        assertEquals(List.of("[overlay] Created group Planks: folds 2 item(s)",
                "[overlay] Created group Birch Planks: folds 1 item(s)",
                "[overlay] Created group Planks, but bct_user:planks keeps all of its items",
                "[overlay] Created group Oak Planks: folds 1 item(s)",
                "[overlay] Created group Planks, but bct_user:planks-2 keeps all of its items"), created);
        // A larger new group gives way (lowest - 1), a smaller one wins (highest + 1); the same
        // entries overwrite their group, other entries under the same name get a free id.
        assertTrue(store("groups/bct_user/planks-2.json").contains("\"priority\": -1"));
        // planks-2, the three-plank group, is at -1 and oak_planks, a single plank, is at 1. The
        // re-saved planks is at -2, and birch_planks has no priority in its file.
        assertTrue(store("groups/bct_user/oak_planks.json").contains("\"priority\": 1"));
        assertTrue(store("groups/bct_user/planks.json").contains("\"priority\": -2"));
        assertFalse(store("groups/bct_user/birch_planks.json").contains("priority"));
        // Re-saving the same entries as planks overwrote that group, so no planks-3 was needed.
        assertFalse(Files.exists(dir.resolve("config/bedrock_creative_tabs/groups/bct_user/planks-3.json")));
    }

    @Test
    void contestedItemsGoToTheHigherPriorityThenToTheGroupLoadedFirst() throws Exception {
        Path groups = Files.createDirectories(dir.resolve("config/bedrock_creative_tabs/groups/bct_user"));
        // The user's hi, at priority 5, holds oak and spruce planks; the pack adds a:lo over the
        // whole planks tag and b:tie for birch planks, both at the default 0.
        Files.writeString(groups.resolve("hi.json"), "{\"entries\": [\"minecraft:oak_planks\", \"minecraft:spruce_planks\"],"
                + " \"creative_tabs\": [\"minecraft:building_blocks\"], \"priority\": 5}");
        Files.createDirectories(dir.resolve("resourcepacks"));
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(dir.resolve("resourcepacks/pack.zip")))) {
            Map<String, String> files = Map.of("pack.mcmeta", "{\"pack\": {\"min_format\": [84, 0], \"max_format\": [84, 0]}}",
                    "assets/a/bedrock_creative_tabs/creative_group/lo.json", "{\"entries\": [\"#minecraft:planks\"], \"creative_tabs\": [\"minecraft:building_blocks\"]}",
                    "assets/b/bedrock_creative_tabs/creative_group/tie.json", "{\"entries\": [\"minecraft:birch_planks\"], \"creative_tabs\": [\"minecraft:building_blocks\"]}");
            for (var file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        // The TreeMap keeps the ids sorted, so the printed map has a fixed order.
        Map<String, Object> members = new TreeMap<>();
        String service = "com.fenvonex.bct.runtime.CreativeGroupService";
        // The Callable runs inside the client after DELETE; it takes the first built tab to be
        // building blocks and reads each group's won stacks through CreativeGroupService.members.
        String out = Game.play(dir, "key B", "look", "move slot 6", "key DELETE", (Callable<?>) () -> {
            Object buildingBlocks = ((List<?>) Game.call(service, "builtTabs")).getFirst();
            for (String id : List.of("bct_user:hi", "a:lo", "b:tie"))
                members.put(id, Game.call(service, "members", buildingBlocks, Game.call("net.minecraft.resources.Identifier", "parse", id)));
            return null;
        }, "quit");
        assertTrue(out.contains("loaded 3 creative group(s), 1 of them the user's"), out);
        // hi's priority 5 takes oak and spruce away from lo. Birch goes to lo, which ties b:tie at
        // 0 but was loaded first, so tie wins nothing.
        assertEquals("{a:lo=[1 minecraft:birch_planks, 1 minecraft:jungle_planks, 1 minecraft:acacia_planks], b:tie=[], "
                + "bct_user:hi=[1 minecraft:oak_planks, 1 minecraft:spruce_planks]}", members.toString());
        // The cards at 241,85 and 259,85 are slots 5 and 6, so the hovered slot 6 holds lo's card,
        // and deleting a pack group is refused.
        assertTrue(out.contains("item 241,85 minecraft:oak_planks \"Oak Planks\" bedrock_creative_tabs:creative_group_id=bct_user:hi"));
        assertTrue(out.contains("item 259,85 minecraft:birch_planks \"Birch Planks\" bedrock_creative_tabs:creative_group_id=a:lo"));
        // A resource pack's group is not the user's to delete.
        assertTrue(out.contains("[overlay] Hover one of your own group cards to delete it"));
    }
}
