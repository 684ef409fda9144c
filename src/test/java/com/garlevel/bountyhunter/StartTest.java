package com.garlevel.bountyhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.level.PairRecord;
import app.level.SaveRecord;

import org.junit.Test;

/** Job 1: the MIDlet starts with the default progress, shows the logo, then the language menu. */
public class StartTest {

    @Test
    public void startsWithDefaultsThenLogoThenLanguageMenu() {
        Phone.start(false);
        Phone.waitFor("the logo", () -> BountyHunterCanvas.getState() == 0 && !GameConfig.appLogoImage.isUnloaded(), 10000);

        assertEquals(8, BountyHunterCanvas.entries.size());
        assertEquals(30, BountyHunterCanvas.itemList.size());
        assertTrue(BountyHunterCanvas.entries.elementAt(7) instanceof SaveRecord);
        assertTrue(BountyHunterCanvas.itemList.elementAt(29) instanceof PairRecord);
        assertEquals(0, BountyHunterCanvas.counter);

        Phone.waitState(1);
        assertFalse(GameConfig.languageIconEn.isUnloaded());
        Phone.assertNothingPrinted();
    }
}
