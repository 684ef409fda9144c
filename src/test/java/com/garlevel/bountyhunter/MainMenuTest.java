package com.garlevel.bountyhunter;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 3: from the main menu, Play opens the boss selection (by tap and by key); Exit ends the MIDlet. */
public class MainMenuTest {

    @Test
    public void playOpensBossSelectionAndExitEndsTheMidlet() {
        Phone.startToMainMenu();
        Phone.tap(160, 132);
        Phone.waitState(6);
        Phone.tap(28, 215);
        Phone.waitState(4);
        Phone.key(Phone.FIRE);
        Phone.waitState(6);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitState(4);

        assertSame(BountyHunterMidlet.getInstance(), MIDletBridge.getCurrentMIDlet());
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        // the emulator has ended the MIDlet and started its launcher
        Phone.waitFor("the MIDlet's end", () -> MIDletBridge.getCurrentMIDlet() != BountyHunterMidlet.getInstance(), 5000);
        Phone.assertNothingPrinted();
    }
}
