/*
 * Loads each shipped menu through UiManager with the fonts and image slots its caller would
 * supply, then drives it by paint, taps, keys and drags while the recorder listener logs every
 * entry it receives as "entryId/nodeId" in events. Fonts, cache bundle 3, boss data and the win
 * effect are set once before all tests; load() refills cache slots 0 and 1 and the image slots on
 * every call, sets the recorder and then empties events, so assertions see only what the test
 * itself caused. corner() and onShownPage() walk the parent chain, accounting for pager parents,
 * so that tap() hits a node's centre as drawn.
 */
package app.scene;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import animation.AnimationLoader;
import app.layout.LinearLayout;
import app.text.LanguageLoader;
import com.garlevel.bountyhunter.BountyHunterCanvas;
import com.garlevel.bountyhunter.GameConfig;
import controls.ToggleControl;
import gfx.Bundle;
import gfx.Effect;
import gfx.Midp;

/**
 * The eight shipped menus load, lay out inside the 320x240 game screen, paint, move the focus by
 * keys, answer taps and send the events their listeners act on.
 */
public class MenuScreensTest {

    /** Each menu, its base size and its image cache slots as its caller fills them. */
    private static final String[][] MENUS = {
        { "lang_selection", "240", "en,spain,thai,,ru" },
        { "main_Menu", "320", "wanted_poster,i_play,button_s,button_s_press,i_sound,i_sound_off,i_exit,big_button_s,big_button_s_press" },
        { "reward_Menu", "320", "wanted_poster,button_s,button_s_press,i_next,strip" },
        { "bountySelectionMenu", "320", "arrow_l,arrow_l_selected,arrow_r,arrow_r_selected,button_s,button_s_press,i_home,i_next,strip,wanted_poster,lock_big" },
        { "levelMenu", "320", "wanted_poster,strip,button_s,button_s_press,i_back,i_next,,star_d,strip_s,lock_small" },
        { "inGamePopup", "320", "button_s,button_s_press,i_play,i_home,i_sound,i_sound_off,i_replay,i_replay,i_home" },
        { "gameWin", "320", "button_s,button_s_press,i_home,i_next,i_home,board,i_replay,i_replay,i_home" },
        { "gameLost", "320", "button_s,i_replay,i_replay,i_home,i_home,board" },
    };

    /** Node ids each menu's listener acts on when they are tapped (events 0 and 4). */
    private static final int[][] HANDLED = {
        { 2, 5, 8, 11 }, { 2, 4, 5 }, { 3 }, { 4, 66, 67 }, { 5, 11, 17, 23, 29, 36, 37 }, { 4, 6, 7, 9 },
        { 14, 15, 16 }, { 4, 5 },
    };

    /**
     * Shared by the recorder and every test; load() empties it, and tests empty it again before
     * each step they check.
     */
    private final Vector events = new Vector();

    private final Listener recorder = new Listener() {
        public void onEntryChanged(final NodeEntry entry) {
            // A focus entry on node 5 logs "1/5"; tests compare single strings or the Vector's
            // toString, such as "[1/2, 1/5]".
            events.addElement(entry.getId() + "/" + entry.getNode().getId());
        }
    };

    @BeforeClass
    public static void startEmulator() throws Exception {
        // The emulator must be started before any Image, Graphics or resource is created below.
        Midp.start();
        final Vector texts = new Vector();
        new LanguageLoader().loadStrings(texts, "langfile", 0);
        GameConfig.gameFont = new Bundle(Effect.openResource("/game_font_en.GT"), (String) texts.elementAt(0), true);
        GameConfig.rewardFont = new Bundle(Effect.openResource("/font_reward_en.GT"), (String) texts.elementAt(11), true);
        ResourceCache.getInstance().clear();
        ResourceCache.getInstance().putBundle(3, new Bundle(Effect.openResource("/flagfont.GT"), (String) texts.elementAt(4), true));
        BountyHunterCanvas.getInstance().bossLoader.load(Effect.openResource("/boss.GT"), true);
        GameConfig.winEffect = AnimationLoader.load(Effect.openResource("/winEffect.effect"));
    }

    private Screen load(final int menu) throws Exception {
        final ResourceCache cache = ResourceCache.getInstance();
        cache.putBundle(0, GameConfig.gameFont);
        cache.putBundle(1, GameConfig.rewardFont);
        // An empty name, such as the fourth one of lang_selection, leaves its slot unset but still
        // advances i, so each image keeps the slot index the menu file expects.
        final String[] images = MENUS[menu][2].split(",");
        for (int i = 0; i < images.length; ++i) {
            if (images[i].length() > 0) {
                cache.putImage(i, Image.createImage("/" + images[i] + ".png"));
            }
        }
        // Base 320 is laid out as 320x240 and base 240 as 240x320, in both cases fitted into the
        // 320x240 game screen.
        final int base = Integer.parseInt(MENUS[menu][1]);
        final Screen s = UiManager.loadScreen(Effect.openResource("/" + MENUS[menu][0] + ".menuex"), base,
                base == 320 ? 240 : 320, 320, 240, false);
        s.setListener(recorder);
        // Cleared after the listener is set, so nothing left over from an earlier load or test
        // reaches the assertions.
        events.removeAllElements();
        return s;
    }

    private static Node node(final Screen s, final int id) {
        return UiManager.findNode(s, id);
    }

    /** Top-left corner of n on the screen. */
    private static int[] corner(final Node n) {
        int x = 0, y = 0;
        // Sums each ancestor-relative offset up to the root; under a pager parent the scroll
        // offset is taken off x, so a child at x 330 in a pager scrolled by 320 sits at screen x
        // 10.
        for (Node c = n; c.parent != null; c = c.parent) {
            x += c.x - (((Screen) c.parent).pager ? ((Screen) c.parent).getScrollOffset() : 0);
            y += c.y;
        }
        return new int[] { x, y };
    }

    private static boolean onShownPage(final Node n) {
        for (Node c = n; c.parent != null; c = c.parent) {
            // A pager shows only the child at its focus index, so a node under any other child is
            // not on screen.
            if (((Screen) c.parent).pager && c.getIndex() != ((Screen) c.parent).getFocusIndex()) {
                return false;
            }
        }
        return true;
    }

    private static void tap(final Screen s, final Node n) {
        final int[] c = corner(n);
        // Press and release at the same point make a tap and not a drag.
        s.pointerPressed(c[0] + n.getWidth() / 2, c[1] + n.getHeight() / 2);
        s.pointerReleased(c[0] + n.getWidth() / 2, c[1] + n.getHeight() / 2);
    }

    private static Vector items(final Screen s) {
        final Vector v = new Vector();
        s.collectItems(v);
        return v;
    }

    @Test
    public void everyMenuFitsTheScreenAndPaintsItsButtons() throws Exception {
        for (int m = 0; m < MENUS.length; ++m) {
            final Screen s = load(m);
            final Vector items = items(s);
            assertFalse(MENUS[m][0], items.isEmpty());
            final Image image = Image.createImage(320, 240);
            final Graphics g = image.getGraphics();
            g.setColor(0xffffff);
            g.fillRect(0, 0, 320, 240);
            s.paint(g);
            for (int i = 0; i < items.size(); ++i) {
                final Node n = (Node) items.elementAt(i);
                final int[] c = corner(n);
                final String where = MENUS[m][0] + " node " + n.getId();
                // Only nodes on a shown page must lie inside 320x240 and be painted.
                if (!onShownPage(n)) {
                    continue;
                }
                // Every shown item needs a positive size and must fit wholly inside the screen.
                assertTrue(where, n.getWidth() > 0 && n.getHeight() > 0);
                assertTrue(where, c[0] >= 0 && c[1] >= 0 && c[0] + n.getWidth() <= 320 && c[1] + n.getHeight() <= 240);
                // The image was filled white before painting, so a white centre pixel means the
                // toggle drew nothing there.
                if (n instanceof ToggleControl) {
                    assertTrue(where, Midp.pixel(image, c[0] + n.getWidth() / 2, c[1] + n.getHeight() / 2) != 0xffffff);
                }
            }
        }
    }

    @Test
    public void tapsSendTheEventsEachListenerHandles() throws Exception {
        for (int m = 0; m < MENUS.length; ++m) {
            for (int i = 0; i < HANDLED[m].length; ++i) {
                // A fresh screen for each tapped id, so one tap's effect cannot change the next.
                final Screen s = load(m);
                final int id = HANDLED[m][i];
                tap(s, node(s, id));
                // A tap must send entries 0 and 4 for the node; entry 2 must appear exactly when
                // the node is a ToggleControl in toggle mode.
                assertTrue(MENUS[m][0] + " " + events, events.contains("0/" + id) && events.contains("4/" + id));
                assertEquals(node(s, id) instanceof ToggleControl && ((ToggleControl) node(s, id)).isToggle(),
                        events.contains("2/" + id));
            }
        }
    }

    @Test
    public void keysMoveTheFocusSkippingHiddenAndDisabledNodesAndFireActivates() throws Exception {
        final Screen main = load(1);
        // Selecting index 0 focuses node 2 and sends only its focus entry.
        main.setSelectedIndex(0, true);
        assertEquals("[1/2]", events.toString());
        main.keyPressed(0, Canvas.DOWN);
        // FIRE on the sound toggle sends 2 (checked) before 0 and 4, as the expected list shows.
        main.keyPressed(0, Canvas.FIRE);
        final ToggleControl sound = (ToggleControl) node(main, 5);
        assertTrue(sound.isChecked());
        assertEquals("[1/2, 1/5, 2/5, 0/5, 4/5]", events.toString());
        events.removeAllElements();
        main.keyPressed(0, Canvas.RIGHT);
        main.keyPressed(0, Canvas.RIGHT);
        main.keyPressed(0, Canvas.UP);
        assertEquals("[1/4, 1/2, 1/4]", events.toString());

        final Screen levels = load(4);
        // With node 17 disabled and 23 unselectable, RIGHT from 11 has to skip both and land on
        // 29.
        node(levels, 17).setEnabled(false);
        node(levels, 23).setSelectable(false);
        UiManager.setFocus(node(levels, 11));
        levels.keyPressed(0, Canvas.RIGHT);
        levels.keyPressed(0, Canvas.FIRE);
        assertEquals("[1/29, 0/29, 4/29]", events.toString());
        // a tap on a disabled slot sends nothing
        tap(levels, node(levels, 17));
        // The count stays at the three entries from the key presses.
        assertEquals(3, events.size());
    }

    @Test
    public void bossCarouselTurnsByArrowKeysAndSwipesAndSkipsLockedSlots() throws Exception {
        final Screen menu = load(3);
        final Screen carousel = (Screen) node(menu, 1);
        menu.setScrollOffset(menu.getScrollOffset());
        assertEquals(0, carousel.getFocusIndex());
        // A tap on node 65 turns the carousel from page 0 to page 1, which focuses node 19.
        tap(menu, node(menu, 65));
        assertEquals(1, carousel.getFocusIndex());
        assertTrue(events.contains("1/19"));
        events.removeAllElements();
        tap(menu, node(menu, 20));
        // A tap on a slot of the shown page sends focus, then 0 and 4.
        assertEquals("[1/20, 0/20, 4/20]", events.toString());
        // keys from slot 12 to slot 20 turn the carousel back to page 1 first
        tap(menu, node(menu, 64));
        events.removeAllElements();
        ((ViewGroup) node(menu, 27)).setUnlocked(false);
        UiManager.setFocus(node(menu, 12));
        menu.keyPressed(0, Canvas.DOWN);
        menu.keyPressed(0, Canvas.DOWN);
        // Two DOWN presses produce four focus entries, as the carousel page change and locked node
        // 27 reroute the focus.
        assertEquals("[1/19, 1/20, 1/34, 1/35]", events.toString());
        // a sideways drag turns a page and is no tap
        events.removeAllElements();
        final int[] c = corner(node(menu, 35));
        // A 40-pixel sideways drag sets Screen.locked while it lasts; the release clears it.
        menu.pointerPressed(c[0] + 20, c[1] + 40);
        menu.pointerDragged(c[0] + 60, c[1] + 40);
        assertTrue(Screen.locked);
        menu.pointerReleased(c[0] + 80, c[1] + 40);
        assertFalse(Screen.locked);
        // The drag leaves the carousel on index 1 and, being no tap, sends no entry 0 for node 35.
        assertEquals(1, carousel.getFocusIndex());
        assertFalse(events.contains("0/35"));
    }

    @Test
    public void languageListKnowsItsItemAndResetDropsTheFocus() throws Exception {
        final Screen menu = load(0);
        final Screen list = (Screen) node(menu, 6);
        ((Panel) node(menu, 7)).setText("Espa\u00f1ol");
        UiManager.showScreen(menu);
        assertEquals(2, list.getSelectedNode().getId());
        menu.keyPressed(0, Canvas.DOWN);
        assertEquals(5, list.getSelectedNode().getId());
        // reset() drops the focus, so FIRE afterwards only focuses the first item again and sends
        // "1/2".
        menu.reset();
        events.removeAllElements();
        menu.keyPressed(0, Canvas.FIRE);
        assertEquals("[1/2]", events.toString());
    }

    @Test
    public void releasedScreenSendsNothingMoreAndGroupsKeepDetachedChildren() throws Exception {
        final Screen popup = load(5);
        popup.setListener(new Listener() {
            public void onEntryChanged(final NodeEntry entry) {
                recorder.onEntryChanged(entry);
                // Releasing the screen on entry 0 must stop the entry 4 that a tap otherwise sends
                // after it.
                if (entry.getId() == 0) {
                    popup.release();
                }
            }
        });
        final Node resume = node(popup, 4);
        tap(popup, resume);
        assertEquals("[0/4]", events.toString());

        final Screen win = load(6);
        final ViewGroup texts = (ViewGroup) node(win, 10);
        // removeChildById returns the group itself; the detached child still counts in
        // getChildCount but not in getSize.
        assertSame(texts, texts.removeChildById(2));
        assertEquals(texts.getChildCount() - 1, texts.getSize());
        // Reattaching id 2 brings getSize back to the full child count.
        texts.setChildAttached(2, true);
        assertEquals(texts.getChildCount(), texts.getSize());
        assertTrue(texts.getStateMachine().isFinished());
    }

    @Test
    public void aFillingLinearLayoutPlacesALoneChildAtItsPadding() throws Exception {
        for (int orientation = 0; orientation < 2; ++orientation) {
            final Screen box = new Screen(0);
            final Screen child = new Screen(1);
            box.addChild(child);
            final LinearLayout layout = new LinearLayout();
            // orientation, alignments 0 and 0, padding 4, fill mode 1, spacing 0, offset 0, no scaling
            layout.load(new ByteArrayInputStream(new byte[] { (byte) orientation, 0, 0, 0, 4, 1, 0, 0, 0, 0, 0, 0, 0 }));
            layout.applyLayout(box);
            // Orientation 0 must place the lone child at y 4 and orientation 1 at x 4.
            assertEquals(4, orientation == 0 ? child.y : child.x);
        }
    }
}
