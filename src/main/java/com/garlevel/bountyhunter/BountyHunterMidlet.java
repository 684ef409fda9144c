package com.garlevel.bountyhunter;

import app.level.ObjectFactory;
import app.level.PairRecord;
import app.level.SaveRecord;
import com.garlevel.util.AppManager;
import com.garlevel.util.CanvasSetup;
import com.garlevel.util.RecordIo;
import com.garlevel.util.MathUtil;
import com.garlevel.util.Platform;
import device.DialogHost;
import device.SettingsStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point for Bounty Hunter.
 * Manages application lifecycle, canvas setup and data persistence.
 */
public class BountyHunterMidlet extends MIDlet implements CommandListener {

    /** Top-level form. */
    private Form form = null;
    /** Host used to show and close dialogs. */
    private DialogHost dialogHost = null;
    /** Singleton reference. */
    private static BountyHunterMidlet instance;
    /** Command for going back. */
    private static Command backCommand;

    /** RMS record store name for persisting game data. */
    private static String saveKey = "bossInfo";

    /** Returns the singleton MIDlet instance. */
    public static BountyHunterMidlet getInstance() {
        return instance;
    }

    /**
     * Initializes the game. Sets up the canvas, display, and loads saved game data.
     * If no saved data exists, creates default level entries and item pairs.
     */
    public void startApp() {
        // startApp runs again when the MIDlet resumes after pauseApp: the canvas stays current
        // and the progress in memory is kept.
        if (instance == this) {
            return;
        }
        // Set first so getInstance() already returns this MIDlet to anything called during the
        // rest of startup.
        instance = this;
        Platform.init();
        Platform.attach(BountyHunterCanvas.getInstance());
        Display.getDisplay(this).setCurrent(BountyHunterCanvas.getInstance());
        CanvasSetup.bind(BountyHunterCanvas.getInstance(),
                instance);
        // The canvas's back command (a phone's back key) goes to commandAction.
        if (backCommand == null) {
            backCommand = new Command("back", Command.BACK, 0);
        }
        BountyHunterCanvas.getInstance().addCommand(backCommand);
        // Fresh empty vectors are assigned before loading, so the canvas lists are never left
        // unset, even if decoding below fails partway.
        BountyHunterCanvas.entries = new Vector<SaveRecord>();
        BountyHunterCanvas.itemList = new Vector<PairRecord>();
        byte[] data = MathUtil.loadBytes(saveKey);
        // A null result means nothing has been saved under saveKey yet, so the defaults are built
        // instead.
        if (data == null) {
            BountyHunterCanvas.cash = 0;
            // The defaults are 8 SaveRecords built as SaveRecord(i, 5, 0) for i from 0 to 7, plus
            // 30 empty PairRecords.
            for (int i = 0; i < 8; i++) {
                SaveRecord er = new SaveRecord(i, 5, 0);
                BountyHunterCanvas.entries.addElement(er);
            }
            for (int i = 0; i < 30; i++) {
                PairRecord er = new PairRecord();
                BountyHunterCanvas.itemList.addElement(er);
            }
        } else {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                // The read order (cash, entries, item list) must match the write order in
                // saveGame, or the casts fail.
                BountyHunterCanvas.cash = ((Integer) RecordIo.readValue(bais, null))
                        .intValue();
                BountyHunterCanvas.entries = (Vector<SaveRecord>) RecordIo.readValue(bais, ObjectFactory.getInstance());
                BountyHunterCanvas.itemList = (Vector<PairRecord>) RecordIo.readValue(bais, ObjectFactory.getInstance());
                bais.close();
            } catch (Exception e) {
                // On failure, any values already read are kept and the rest stay as the empty
                // vectors. The defaults above are not filled in here.
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when the application is paused (e.g., incoming call).
     */
    public void pauseApp() {
    }

    /**
     * Called when the application is being destroyed.
     *
     * @param unconditional true if the destruction is unconditional
     */
    public void destroyApp(boolean unconditional) {
        // The menu and back handlers exit through this method.
        notifyDestroyed();
    }

    /**
     * Serializes the cash, the entries and the item list to RMS.
     */
    public static void saveGame() {
        // The write order (cash, entries, item list) must match the read order in startApp.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            RecordIo.writeValue(new Integer(BountyHunterCanvas.cash), baos);
            RecordIo.writeValue(BountyHunterCanvas.entries, baos);
            RecordIo.writeValue(BountyHunterCanvas.itemList, baos);
            baos.flush();
            MathUtil.saveBytes(saveKey, baos.toByteArray());
            baos.close();
        } catch (Exception e) {
            // A failure is only printed, so callers get no signal that the save did not happen.
            e.printStackTrace();
        }
    }

    /**
     * Handles command actions from the canvas, dialogs, and menu navigation.
     * Routes exit, rate, back, buy, and state-change commands appropriately.
     *
     * @param cmd         the Command that was executed
     * @param displayable the Displayable that generated the command
     */
    public void commandAction(final Command cmd, Displayable displayable) {
        System.out.println(" command Action :: " + cmd);
        if (cmd == null) {
            dialogHost.close();
            return;
        }

        if (cmd == null) {
            BountyHunterMidlet midlet = this;
            int rateCount = 0;
            byte[] data = SettingsStore.read("RateMyApp");
            if (data != null)
                rateCount = data[0];

            if (rateCount >= 10)
                return; // stop asking after 10 times

            storeRateCount(++rateCount);

            // ask now, or ask again at 5 and 10 times.
            if (rateCount - 1 == 4 || BountyHunterCanvas.getInstance().hud.getStage() == 4) {
                boolean end = false;
                midlet.showRatingAlert(end);
                return;
            }
            if (rateCount - 1 == 9 || BountyHunterCanvas.getInstance().hud.getStage() == 9) {
                boolean end = true;
                midlet.showRatingAlert(end);
                return;
            }

            return;
        }

        if (cmd == null) {
            dialogHost.close();
            MIDlet midlet = this;
            try {
                midlet.platformRequest("http://store.ovi.mobi/content/457371");
                storeRateCount(10);
                midlet.notifyDestroyed();
            } catch (Exception e) {
                Alert err = new Alert(GameConfig.errorTitle);
                err.setString(GameConfig.errorMessage);
                err.setType(AlertType.ERROR);
                err.setTimeout(3000);
                Display disp = Display.getDisplay(midlet);
                disp.setCurrent(err, null);
            }
            return;
        }

        if (cmd == null || cmd == null) {
            if (BountyHunterCanvas.getInstance().hud.isEnabled()) {
                dialogHost.close();
                return;
            }
            System.out.println("  exiting......");
            dialogHost.close();
            notifyDestroyed();
            return;
        }

        // Back depends on the canvas state. State 4 saves and exits, 9 acts on the game state, 6
        // returns to 4, and 7 returns to 6.
        if (cmd == backCommand) {
            if (BountyHunterGame.getInstance() != null) {
                if (BountyHunterCanvas.getState() == 4) {

                    AppManager.getInstance().save();
                    destroyApp(true);

                }

                // In canvas state 9, back moves game states 3 and 4 to canvas state 5 and toggles
                // game state between 0 and 2.
                if (BountyHunterCanvas.getState() == 9) {
                    if (BountyHunterGame.getGameState() == 4
                            || BountyHunterGame.getGameState() == 3) {

                        BountyHunterCanvas.getInstance().changeState(5);

                    } else if (BountyHunterGame.getGameState() == 0) {
                        BountyHunterGame.setGameState(2);
                    } else if (BountyHunterGame.getGameState() == 2) {
                        BountyHunterGame.setGameState(0);
                    }

                } else if (BountyHunterCanvas.getState() == 6) {
                    BountyHunterCanvas.getInstance().changeState(4);

                } else if (BountyHunterCanvas.getState() == 7) {
                    BountyHunterCanvas.getInstance().changeState(6);
                }

            }
            return;
        }
    }

    /**
     * Shows a "Rate this game?" alert dialog.
     * @param end not used when building the alert
     */
    private void showRatingAlert(boolean end) {
        Alert alert = new Alert(GameConfig.rateTitle);
        alert.setString(GameConfig.rateMessage);
        alert.setCommandListener(this);

        alert.addCommand(null);
        alert.addCommand(null);

        // show the alert (no automatic close).
        alert.setTimeout(Alert.FOREVER);
        // The alert is shown through dialogHost, which commandAction also uses to close it.
        dialogHost.show(alert);
    }

    /**
     * Stores the rating prompt count under "RateMyApp" via SettingsStore.
     */
    private static void storeRateCount(int count) {
        // The count is stored as a single byte. Callers here pass at most 10, so the cast never
        // wraps.
        byte[] data = new byte[1];
        data[0] = (byte) count;
        SettingsStore.write("RateMyApp", data);
    }

}
