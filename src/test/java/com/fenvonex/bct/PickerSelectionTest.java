/*
 * Runs the game from end to end: each test gives Game.play a script of input steps (keys, mouse
 * clicks and drags, typed text, resizes, look and quit) and checks the text it returns. That text
 * is read in two ways: as overlay messages, which answer the picker's actions in order, and as
 * frames, the item and text lines split on "-- frame ". Every script presses B before any picker
 * click. The first overlay message comes before those clicks, so the checks on messages start at
 * index 1 or later.
 */
package com.fenvonex.bct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Choosing items in the picker. The window is 480 x 270, so the creative window's slot N sits at
 * (151 + 18 (N % 9), 85 + 18 (N / 9)) and the tag strip starts at y 205.
 */
class PickerSelectionTest {
    /**
     * JUnit gives each test a fresh, empty directory, and every Game.play call gets it, so no run
     * sees what another run left there.
     */
    @TempDir
    Path dir;

    /**
     * Keeps overlay lines in output order and cuts the ten characters of "[overlay] ", so index k
     * is the k-th message of the run.
     */
    private static List<String> overlays(String out) {
        return out.lines().filter(l -> l.startsWith("[overlay] ")).map(l -> l.substring(10)).toList();
    }

    /**
     * Index 0 of the split is the text before the first marker, so n picks the n-th frame; in
     * these scripts the n-th look step gives frame n.
     */
    private static String frame(String out, int n) {
        return out.split("-- frame ")[n];
    }

    @Test
    void leftClickTogglesAnItem() throws Exception {
        // Messages 1 to 3 are 1 when slot 5 is chosen, 2 when slot 6 is added, and 1 again when
        // the second click on slot 5 drops it.
        String out = Game.play(dir, "key B", "click left slot 5", "click left slot 6", "click left slot 5", "quit");
        assertEquals(List.of("1 item(s) chosen", "2 item(s) chosen", "1 item(s) chosen"), overlays(out).subList(1, 4));
    }

    @Test
    void rightDragSweepsOnceEachInTheDirectionOfTheFirstItem() throws Exception {
        // The first sweep starts on unchosen slot 0, so it adds: 1, then 2 at slot 1, then 3 at
        // slot 2. Dragging back over slot 0 gives no message. After the release, the drag over
        // slot 3 gives none either. The second sweep starts on chosen slot 1, so it removes: 2,
        // then 1 at slot 2. At slot 3, which was never chosen, it stays at 1.
        String out = Game.play(dir, "key B", "click right slot 0", "drag right slot 0", "drag right slot 1", "drag right slot 2",
                "release right", "drag right slot 3",
                "click right slot 1", "drag right slot 2", "drag right slot 3", "release right", "quit");
        assertEquals(List.of("1 item(s) chosen", "2 item(s) chosen", "3 item(s) chosen",
                "2 item(s) chosen", "1 item(s) chosen", "1 item(s) chosen"), overlays(out).subList(1, 7));
    }

    @Test
    void clicksOnEmptySlotsCardsAndOwnSlotsGoToTheGame() throws Exception {
        String out = Game.play(dir, "key B", "click left slot 5", "click left slot 6", "key G",
                "click left slot 5", "look", "click left slot 44", "look", "click left slot 5", "click left slot 45", "look", "quit");
        // The card (in slot 5) is picked up onto the cursor, an empty grid slot takes it away, the hotbar keeps it.
        String card = " minecraft:oak_planks \"Planks\" bedrock_creative_tabs:creative_group_id=bct_user:planks";
        // split takes a regex, and the searched text has no regex metacharacters, so the number of
        // pieces minus one counts plain occurrences. An occurrence at the very end of the frame
        // would be missed, because split drops trailing empty pieces. 241,85 is slot 5 by the
        // formula: (151 + 18 × 5, 85 + 18 × 0).
        assertEquals(2, frame(out, 1).split("item 241,85" + card).length - 1, out);
        // After the click on slot 44, at (151 + 18 × 8, 85 + 18 × 4) = (295, 157), one copy is
        // left at slot 5.
        assertEquals(1, frame(out, 2).split("item 241,85" + card).length - 1);
        assertTrue(frame(out, 3).contains("item 151,179" + card));
        // All four messages come from the steps up to G, the first of them before the clicks; the
        // four clicks after G add none.
        assertEquals(4, overlays(out).size(), "only the picker's own clicks answer");
    }

    @Test
    void cClearsTheSelection() throws Exception {
        // Message 0 comes before the click, message 1 is the click, message 2 is C and message 3
        // is G with nothing left to group.
        String out = Game.play(dir, "key B", "click left slot 5", "key C", "key G", "quit");
        assertEquals(List.of("Selection cleared", "Choose some items first"), overlays(out).subList(2, 4));
    }

    @Test
    void enterChoosesEveryShownItemButNotCards() throws Exception {
        // Of the 27 shown items the clicked log is already chosen, so 26 are added. The total 27 =
        // 1 + 26 shows that nothing chosen before G stayed chosen.
        String out = Game.play(dir, "key B", "click left slot 5", "click left slot 6", "key G", "click left slot 0", "key ENTER", "quit");
        // 29 items in Building Blocks: 2 folded into the card, 27 shown, the log was chosen already.
        assertEquals("Chose 26 shown item(s) (27 chosen)", overlays(out).getLast());
    }

    @Test
    void searchBoxChoosesMatchesOfTheOpenTab() throws Exception {
        // The click at (20, 12) puts typing into the box, and the click at (20, 29) gives the
        // first answer. Five backspaces, one per letter of "stone", empty the box, so the first
        // ENTER has nothing to search. "slab" then adds 5 to the 3 chosen, giving 8.
        String out = Game.play(dir, "key B", "click left 20 12", "type stone", "preedit 石", "look",
                "click left 20 29", "click left 20 12", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE",
                "key BACKSPACE", "key ENTER", "type slab", "key ENTER", "resize 320 240", "look", "quit");
        // The preedit text is drawn in brackets after the typed text and is followed by a |.
        assertTrue(frame(out, 1).contains("text 10,9 \"stone[石]|\""), out);
        // Stone, cobblestone and stone bricks; the stone tools of other tabs are not in Building Blocks.
        assertEquals(List.of("\"stone\": chose 3 matching item(s) (3 chosen)", "Type something to search for first",
                "\"slab\": chose 5 matching item(s) (8 chosen)"), overlays(out).subList(1, 4));
        // Frame 2 is the look taken after the resize to 320 × 240.
        String narrow = frame(out, 2);
        assertTrue(narrow.contains("text 6,6 \"Window too narrow for the search box:"), narrow);
        assertFalse(narrow.contains("Select matches"));
    }

    @Test
    void tagStripListsScrollsAndChoosesTags() throws Exception {
        String out = Game.play(dir, "key B", "click middle slot 0", "look", "click left 150 210", "click left 150 221",
                "click middle slot 25", "click left 400 20", "look",
                "resize 480 230", "click left tab ingredients", "click middle slot 2", "look", "move 200 210", "scroll -1", "look", "quit");
        String logs = frame(out, 1);
        assertTrue(logs.contains("text 147,208 \"Tags (click one to choose its items)\""), logs);
        // Rows are 12 apart: #minecraft:logs at 221 and #minecraft:oak_logs at 245 put the middle
        // one of the three tags at 233. The click at y 221 hits the first row, while y 210 hits
        // the header drawn at 208.
        assertTrue(logs.contains("text 147,221 \"#minecraft:logs\"") && logs.contains("text 147,245 \"#minecraft:oak_logs\""));
        // The header picks nothing; the first row picks the five logs.
        assertEquals(List.of("3 tag(s)", "#minecraft:logs: chose 5 item(s) (5 chosen)", "This item has no tags"),
                overlays(out).subList(1, 4));
        assertFalse(frame(out, 2).contains("Tags (click"), "a click outside closes the strip");
        // Three rows fit under a 230-high window: the iron ingot's four tags scroll.
        assertTrue(frame(out, 3).contains("\"#c:ingots\"") && !frame(out, 3).contains("#minecraft:trim_materials"));
        // Frame 4 comes after scroll -1 with the pointer at (200, 210), over the strip. Four tags
        // in three rows allow a shift of one row at most, which drops #c:ingots and brings in
        // #minecraft:trim_materials.
        assertTrue(frame(out, 4).contains("\"#minecraft:trim_materials\"") && !frame(out, 4).contains("\"#c:ingots\""));
    }
}
