/*
 * Plays scripted sessions through Game and checks the printed frames and messages when the picker
 * opens and closes and when its help panel toggles. It also checks that development files in the
 * game directory open the picker at start.
 */
package com.fenvonex.bct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Opening and leaving the picker, its help panel and the development-run files. */
class EditorStartTest {
    @TempDir
    Path dir;

    private static String frame(String out, int n) {
        // Each look prints a frame headed "-- frame ", so part n is the nth look and part 0 is the
        // output before the first look.
        return out.split("-- frame ")[n];
    }

    @Test
    void pickerKeyOpensThePickerAndBOrClosingLeavesIt() throws Exception {
        // Frame 1 follows the first B and frame 2 the second B; frame 3 comes after ESCAPE, B,
        // ESCAPE and E, which reopen the inventory without the picker.
        String out = Game.play(dir, "key B", "look", "key B", "look", "key ESCAPE", "key B", "key ESCAPE", "key E", "look", "quit");
        assertTrue(out.contains("[overlay] Picker mode on"), out);
        assertTrue(frame(out, 1).contains("\"Creative group picker\""));
        // B in the picker leaves it, and the creative screen stays.
        assertTrue(out.contains("[overlay] Picker mode off"));
        assertTrue(frame(out, 2).startsWith("480x270, CreativeModeInventoryScreen"));
        assertFalse(frame(out, 2).contains("Creative group picker"));
        // Closing the screen leaves picker mode: the inventory opened by hand is a plain one.
        assertFalse(frame(out, 3).contains("Creative group picker"));
    }

    @Test
    void bctEditCommandOpensThePicker() throws Exception {
        String out = Game.play(dir, "/bct edit", "look", "quit");
        assertTrue(out.contains("[chat] Creative group picker opened"), out);
        assertTrue(frame(out, 1).contains("\"B: leave the picker\""));
    }

    @Test
    void helpPanelShowsTenLinesAndHToggles() throws Exception {
        String out = Game.play(dir, "key B", "look", "key H", "look", "key H", "look", "quit");
        String help = frame(out, 1);
        // The ten help lines start at x 10, y 44 and step by 12, so y runs 44, 56, ... 152, inside
        // the panel box from 4,40 to 190,168.
        for (int i = 0; i < 10; i++) assertTrue(help.contains("\ntext 10," + (44 + 12 * i) + " \""), help);
        assertTrue(help.contains("box 4,40-190,168 #B0131314"));
        // The first H hides the panel and the second shows it again.
        assertFalse(frame(out, 2).contains("\"G: make a group\""));
        assertTrue(frame(out, 3).contains("\"G: make a group\""));
    }

    @Test
    void developmentFilesOpenThePickerOnceAndRunTheNamingSelfTest() throws Exception {
        Files.createDirectories(dir.resolve("apricity/bct_editor"));
        // An empty autopen file and an empty selftest file in apricity/bct_editor, with zh_cn as
        // the language, should open the picker once at start and run eight namer checks.
        Files.writeString(dir.resolve("apricity/bct_editor/autopen"), "");
        Files.writeString(dir.resolve("apricity/bct_editor/selftest"), "");
        Files.writeString(dir.resolve("options.txt"), "lang:zh_cn\n");
        String out = Game.play(dir, "look", "key ESCAPE", "look", "quit");
        assertTrue(frame(out, 1).contains("CreativeModeInventoryScreen"), out);
        assertTrue(frame(out, 2).startsWith("480x270, no screen"));
        assertEquals(1, out.lines().filter(l -> l.contains("BCT picker mode on")).count());
        var results = out.lines().filter(l -> l.contains("BCT namer selftest [")).toList();
        assertEquals(8, results.size(), out);
        results.forEach(line -> assertTrue(line.contains("OK") && !line.contains("期望"), line));
        assertTrue(out.contains("BCT namer selftest: done"));
    }
}
