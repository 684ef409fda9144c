package com.garlevel.bountyhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.text.LocaleManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Job 2: English, Spanish, Thai and Russian, picked by keys or by a tap, each load their texts and
 * fonts, run the loading steps and show the splash with text 13 blinking; a key or a tap opens the
 * main menu. The language menu shows once per start, so each language runs in its own MIDlet.
 */
public class LanguageTest {

    /** Text 13 of each language, in the order of the language menu. */
    static final String[] PROMPT = { "Press any key", "Pulsa una tecla", "กดปุ่มใดก็ได้", "Нажми любую клавишу" };

    @Test
    public void eachLanguageLoadsItsTextsAndFonts() throws Exception {
        Process[] runs = new Process[4];
        for (int i = 0; i < 4; i++) {
            File home = Files.createTempDirectory("lang").toFile();
            runs[i] = Phone.child(home, LanguageTest.class, "pick", Integer.toString(i));
        }
        for (int i = 0; i < 4; i++) {
            assertTrue(Phone.output(runs[i]).contains("main menu in language " + i));
        }
    }

    /** Runs in the child: English and Thai by keys, Spanish and Russian by taps. */
    static void pick(String arg) throws Exception {
        int lang = Integer.parseInt(arg);
        Phone.waitState(1);
        if (lang % 2 == 0) {
            for (int i = 0; i < lang; i++) {
                Phone.key(Phone.DOWN);
            }
            Phone.key(Phone.FIRE);
        } else {
            Phone.tap(160, 55 + 46 * lang);
        }
        Phone.waitState(2);
        Phone.waitState(3);

        String prompt = LocaleManager.getText(13);
        assertEquals(PROMPT[lang], prompt);
        // both fonts of the language have a glyph for each of its letters
        for (int i = 0; i < prompt.length(); i++) {
            if (Character.isLetter(prompt.charAt(i))) {
                assertTrue(GameConfig.gameFont.getStringWidth(prompt.substring(i, i + 1)) > 0);
                assertTrue(GameConfig.rewardFont.getStringWidth(prompt.substring(i, i + 1)) > 0);
            }
        }
        // the prompt blinks: some frames show its glyphs, others do not
        int glyph = GameConfig.gameFont.defaultPalette[0] & 0xffffff;
        boolean on = false, off = false;
        for (int i = 0; i < 40 && !(on && off); i++) {
            if (Phone.shows(glyph)) {
                on = true;
            } else {
                off = true;
            }
            Phone.frames(1);
        }
        assertTrue("prompt shown", on);
        assertTrue("prompt hidden", off);

        if (lang < 2) {
            Phone.key(Phone.FIRE);
        } else {
            Phone.tap(160, 120);
        }
        Phone.waitState(4);
        System.out.println("main menu in language " + lang);
    }
}
