/*
 * Plays editor sessions that delete, rename and export groups, reload them from saved files and
 * packs, and query the candidate generator. Most sessions start from afterWoolGroup in zh_cn.
 * overlays keeps the overlay messages without their prefix, and store maps a file name into the
 * config directory.
 */
package com.fenvonex.bct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Deleting, renaming, exporting and loading groups, and the candidates. The wool card is in slot 0. */
class GroupManageTest {
    @TempDir
    Path dir;

    private static List<String> overlays(String out) {
        // The prefix "[overlay] " is ten characters long, so substring(10) leaves only the
        // message.
        return out.lines().filter(l -> l.startsWith("[overlay] ")).map(l -> l.substring(10)).toList();
    }

    private Path store(Path gameDir, String file) {
        return gameDir.resolve("config/bedrock_creative_tabs/" + file);
    }

    private Path zhCn(Path gameDir) throws Exception {
        Files.createDirectories(gameDir);
        Files.writeString(gameDir.resolve("options.txt"), "lang:zh_cn\n");
        return gameDir;
    }

    @Test
    void deleteRemovesOnlyTheUsersOwnGroup() throws Exception {
        // Slot 1 and slot 44, at 295,157, are not the user's cards, so both deletes are refused
        // before the card in slot 0 is deleted.
        String out = Game.play(zhCn(dir), GroupJobsTest.afterWoolGroup("move slot 1", "key DELETE", "move slot 44", "key DELETE",
                "move slot 0", "key DELETE", "look", "quit"));
        // The first four overlays come from the steps before these deletes.
        assertEquals(List.of("Hover one of your own group cards to delete it", "Hover one of your own group cards to delete it",
                "Deleted group bct_user:wool"), overlays(out).subList(4, 7));
        // Deleting the group removes its file and its zh_cn name.
        assertFalse(Files.exists(store(dir, "groups/bct_user/wool.json")));
        assertFalse(Files.readString(store(dir, "lang/zh_cn.json")).contains("wool"));
        // With the card gone, white wool shows its own name and no group id, and orange wool is
        // back at 169,85.
        assertTrue(out.contains("item 151,85 minecraft:white_wool \"白色羊毛\"\n"), out);
        assertTrue(out.contains("item 169,85 minecraft:orange_wool"));
    }

    @Test
    void renamePopupStoresBothNamesAndClosesOnCloseOrOutside() throws Exception {
        // R opens the popup on the card, and two BACKSPACEs clear the zh_cn name before 毛料 is
        // typed and the click at 20,235 saves it. Next the English field at 20,219 gets an s and
        // ENTER saves Wools. The clicks at 20,249 and 400,20 close the popup without saving, and R
        // on slot 1 is refused.
        String out = Game.play(zhCn(dir), GroupJobsTest.afterWoolGroup("move slot 0", "key R", "type r", "look", "key BACKSPACE", "key BACKSPACE",
                "type 毛料", "click left 20 235", "look",
                "move slot 0", "key R", "click left 20 219", "type s", "key ENTER",
                "move slot 0", "key R", "click left 20 249", "look", "move slot 0", "key R", "click left 400 20", "look",
                "move slot 1", "key R", "quit"));
        String[] frames = out.split("-- frame ");
        // The R's own character, which the game sends after the key press, is not typed into the name.
        assertTrue(frames[1].contains("text 11,183 \"Rename bct_user:wool\""), out);
        assertTrue(frames[1].contains("text 16,200 \"羊毛|\"") && frames[1].contains("text 16,216 \"Wool\""));
        assertTrue(frames[2].contains("item 151,85 minecraft:white_wool \"毛料\""));
        assertEquals(List.of("Saved the names of bct_user:wool", "Saved the names of bct_user:wool",
                "Hover one of your own group cards to rename it"), overlays(out).subList(4, 7));
        assertTrue(Files.readString(store(dir, "lang/zh_cn.json")).contains("\"creative_group.bct_user.wool\": \"毛料\""));
        assertTrue(Files.readString(store(dir, "lang/en_us.json")).contains("\"creative_group.bct_user.wool\": \"Wools\""));
        assertFalse(frames[3].contains("Rename bct_user:wool") || frames[4].contains("Rename bct_user:wool"));
    }

    @Test
    void exportWritesAPackThatLoadsAtStartAndReportsFailure() throws Exception {
        String out = Game.play(zhCn(dir), GroupJobsTest.afterWoolGroup("/bct export", "quit"));
        Path zip = dir.resolve("resourcepacks/BCT_groups.zip");
        assertTrue(out.contains("[chat] Exported the groups to " + zip + " (1 group(s))"), out);
        // The zip holds pack.mcmeta, the group under
        // assets/bct_user/bedrock_creative_tabs/creative_group and its zh_cn name.
        try (FileSystem pack = FileSystems.newFileSystem(zip)) {
            assertTrue(Files.readString(pack.getPath("pack.mcmeta")).contains("\"min_format\""));
            assertTrue(Files.readString(pack.getPath("assets/bct_user/bedrock_creative_tabs/creative_group/wool.json")).contains("#minecraft:wool"));
            assertTrue(Files.readString(pack.getPath("assets/bct_user/lang/zh_cn.json")).contains("羊毛"));
        }
        // Started again, the saved group (which replaces the pack's copy) is the user's and keeps its name;
        // files and folders named with characters no id holds are passed over.
        Files.copy(store(dir, "groups/bct_user/wool.json"), store(dir, "groups/bct_user/Wool.json"));
        Files.copy(store(dir, "groups/bct_user/wool.json"), Files.createDirectories(store(dir, "groups/Mine")).resolve("wool.json"));
        // Wool.json and the Mine folder have capital letters, which ids cannot hold, so this run
        // still loads one group. The exported pack's bct_user:wool is replaced by the saved user
        // group, so that one group is the user's.
        String again = Game.play(dir, "key B", "click left tab colored_blocks", "look", "quit");
        assertTrue(again.contains("loaded 1 creative group(s), 1 of them the user's"), again);
        assertTrue(again.contains("item 151,85 minecraft:white_wool \"羊毛\" bedrock_creative_tabs:creative_group_id=bct_user:wool"));
        // Another game directory with the pack loads the group from it, not as the user's, named by the pack's
        // language files; a pack group without a name keeps its icon's name.
        Path other = Files.createDirectories(dir.resolve("other/resourcepacks"));
        Files.copy(zip, other.resolve("BCT_groups.zip"));
        try (FileSystem plain = FileSystems.newFileSystem(other.resolve("plain.zip"), Map.of("create", "true"))) {
            Files.writeString(plain.getPath("pack.mcmeta"), "{}");
            Files.writeString(Files.createDirectories(plain.getPath("assets/mypack/bedrock_creative_tabs/creative_group")).resolve("blades.json"),
                    "{\"entries\": [\"#minecraft:swords\"], \"icon\": \"minecraft:diamond_sword\", \"creative_tabs\": [\"minecraft:combat\"]}");
        }
        // The other directory has both packs but no saved groups, so both groups come from packs
        // and none of them is the user's.
        String fromPack = Game.play(zhCn(other.getParent()), "key B", "click left tab colored_blocks", "look", "click left tab combat", "look", "quit");
        assertTrue(fromPack.contains("loaded 2 creative group(s), 0 of them the user's"), fromPack);
        assertTrue(fromPack.contains("item 151,85 minecraft:white_wool \"羊毛\" bedrock_creative_tabs:creative_group_id=bct_user:wool"));
        // blades has no language entry, so its card keeps the diamond-sword icon's own zh_cn name.
        assertTrue(fromPack.contains("item 151,85 minecraft:diamond_sword \"钻石剑\" bedrock_creative_tabs:creative_group_id=mypack:blades"));
        // A zip that cannot be replaced fails the export.
        Files.createDirectories(other.resolve("BCT_groups.zip.tmp/blocked"));
        // BCT_groups.zip.tmp is occupied by a non-empty directory, and the export then reports
        // failure in red.
        assertTrue(Game.play(other.getParent(), "/bct export", "quit").contains("[chat] (red) Export failed: see the log"));
    }

    @Test
    void candidatesComeFromTagsAndSuffixesAndLeaveOutExistingGroups() throws Exception {
        Map<String, List<String>> candidates = new TreeMap<>();
        Game.play(dir, GroupJobsTest.afterWoolGroup((Callable<?>) () -> {
            // generate runs inside the client after the wool group exists; each candidate's path
            // and member ids are read by reflection into a TreeMap keyed by path.
            for (Object c : (List<?>) Game.call("com.fenvonex.bct.editor.BctCandidates", "generate")) {
                List<?> members = (List<?>) c.getClass().getMethod("memberIds").invoke(c);
                candidates.put((String) c.getClass().getMethod("path").invoke(c), members.stream().map(String::valueOf).toList());
            }
            return null;
        }, "quit"));
        assertTrue(candidates.containsKey("planks") && candidates.containsKey("wool_carpets"), candidates.toString());
        assertEquals(List.of("minecraft:coal_ore", "minecraft:iron_ore", "minecraft:copper_ore", "minecraft:gold_ore",
                "minecraft:diamond_ore", "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore"), candidates.get("auto_ore"));
        candidates.values().forEach(m -> assertTrue(m.size() >= 4 && m.size() <= 200, m.toString()));
        // The wool group's members, in any order, are not proposed again.
        assertFalse(candidates.containsKey("wool") || candidates.containsKey("auto_wool"), candidates.toString());
        // No candidate has eight distinct members led by a _wool id, whatever their order.
        assertFalse(candidates.values().stream().anyMatch(m -> new TreeSet<>(m).size() == 8 && m.getFirst().endsWith("_wool")));
    }
}
