package com.garlevel.bountyhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.level.PairRecord;
import app.level.SaveRecord;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 1: the MIDlet starts with the default progress, shows the logo, then the language menu; a
 * resume after a pause keeps the progress.
 */
public class StartTest {

    @Test
    public void startsWithDefaultsThenLogoThenLanguageMenu() throws Exception {
        Phone.start(false);
        Phone.waitFor("the logo", () -> BountyHunterCanvas.getState() == 0 && !GameConfig.appLogoImage.isUnloaded(), 10000);

        assertEquals(8, BountyHunterCanvas.entries.size());
        assertEquals(30, BountyHunterCanvas.itemList.size());
        assertTrue(BountyHunterCanvas.entries.elementAt(7) instanceof SaveRecord);
        assertTrue(BountyHunterCanvas.itemList.elementAt(29) instanceof PairRecord);
        assertEquals(0, BountyHunterCanvas.cash);

        Phone.waitState(1);
        assertFalse(GameConfig.languageIconEn.isUnloaded());

        // paused and resumed: startApp runs again and keeps the progress in memory
        Vector<?> entries = BountyHunterCanvas.entries;
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(entries, BountyHunterCanvas.entries);
        Phone.assertNothingPrinted();
    }
}
