/*
 * Checks the level resource in two ways. Every level is read by hand into per-lane GameObject
 * vectors and checked against structural rules. Level 0 is also played through the shared
 * LevelManager, BountyHunterGame and EntityManager singletons. loadLevelZero loads the graphics
 * and the level with no listener, and scrollTo and update advance it frame by frame. Bullets are
 * added to EntityManager and stepped until they are gone. giveTheLanesBack runs after each test
 * and undoes that shared state, so tests don't leak into each other.
 */
package objects;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import animation.AnimationLoader;
import app.level.HuntManager;
import app.level2.LevelManager;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import engine.GameObject;
import entities2.Bullet;
import entities2.EntityManager;
import gfx.Effect;
import target.Explosive;
import target.ScoreItem;
import util.StreamReader;

/**
 * The shipped /level.rd read through LevelManager and the object classes: every level holds what
 * HuntManager and BountyHunterGame need, and a level spawns, scrolls, updates and removes its
 * objects, and player bullets hit what they reach.
 */
public class LevelFileTest {
    /**
     * The same array goes to every LevelManager.update call here, in scrollTo and in the level
     * tests.
     */
    private static final int[] RATES = { 4266, 5688, 8532, 9 };
    /**
     * The kinds isCover accepts, so hasCover matches a hider's cover id only against objects of
     * these kinds.
     */
    private static final int[] COVERS = { 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 87, 88, 98, 102 };
    /** Every kind the game reacts to that a level places (19-21 and 12-14 are never placed). */
    private static final int[] REACTED = { 1, 9, 11, 17, 18, 22, 29, 30, 32, 33, 60, 61, 64, 65, 66, 67, 68, 69,
            70, 71, 72, 73, 77, 78, 79, 80, 81, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 102, 103, 104,
            105, 106, 120, 121 };

    /**
     * Opens a fresh stream on each call, so readAllLevels can have LevelManager consume one stream
     * and then reread the file from its start.
     */
    private static InputStream file() {
        return LevelFileTest.class.getResourceAsStream("/level.rd");
    }

    /** The lanes of every level, read with GameObject.read after LevelManager has read the templates. */
    private static Vector[][] readAllLevels() throws Exception {
        LevelManager.getInstance().load(0, file());
        InputStream in = file();
        // Skips the leading flag, then reads a two-byte template count; each template is read and
        // discarded only to move the stream past it.
        StreamReader.readBoolean(in);
        int templates = StreamReader.readInt(in, 2);
        for (int i = 0; i < templates; i++) {
            (StreamReader.readInt(in, 1) == 4 ? new ContainerObject() : new BaseObject()).read(in);
        }
        // The level count is followed by four bytes per level, which are skipped; every width here
        // must match the format, or all later reads shift.
        int count = StreamReader.readInt(in, 2);
        StreamReader.skipBytes(in, 4 * count);
        Vector[][] levels = new Vector[count][];
        for (int level = 0; level < count; level++) {
            // Each level opens with a one-byte event count; its events go into throwaway
            // EventEntry objects just to advance the stream.
            int events = StreamReader.readInt(in, 1);
            for (int i = 0; i < events; i++) {
                new EventEntry(0, 0).read(in);
            }
            // A one-byte lane count sizes the array, two bytes per lane are skipped, and each lane
            // then has one skipped byte before its two-byte object count.
            levels[level] = new Vector[StreamReader.readInt(in, 1)];
            StreamReader.skipBytes(in, 2 * levels[level].length);
            for (int lane = 0; lane < levels[level].length; lane++) {
                StreamReader.skipBytes(in, 1);
                levels[level][lane] = new Vector();
                int objects = StreamReader.readInt(in, 2);
                for (int i = 0; i < objects; i++) {
                    GameObject object = new GameObject();
                    object.read(in);
                    levels[level][lane].addElement(object);
                }
            }
        }
        return levels;
    }

    /**
     * Assumes every lane element is a GameObject with an actor; anything else throws instead of
     * returning a kind.
     */
    private static int kind(Object o) {
        return ((GameObject) o).getActor().getType();
    }

    private static boolean isCover(int kind) {
        for (int i = 0; i < COVERS.length; i++) {
            if (COVERS[i] == kind) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void everyLevelHoldsWhatItsCheckpointsBossesAndEndNeed() throws Exception {
        Vector[][] levels = readAllLevels();
        assertEquals(30, levels.length);
        Hashtable seen = new Hashtable();
        // Hashtable keys only record which kinds occur anywhere; the empty-string values carry
        // nothing.
        for (int level = 0; level < 30; level++) {
            Vector[] lanes = levels[level];
            assertEquals(4, lanes.length);
            int end = -1;
            int lastCheckpoint = -1;
            for (int lane = 0; lane < 4; lane++) {
                for (int i = 0; i < lanes[lane].size(); i++) {
                    GameObject o = (GameObject) lanes[lane].elementAt(i);
                    int k = kind(o);
                    seen.put(new Integer(k), "");
                    // LevelManager spawns a lane's objects in file order, each once its left edge is in view
                    if (i > 0) {
                        GameObject before = (GameObject) lanes[lane].elementAt(i - 1);
                        assertTrue("order " + level + "/" + lane, before.getX() + before.getShiftX() <= o.getX() + o.getShiftX());
                    }
                    // Kind 60 and kind 9 must sit in lane 3. end keeps the x of the last kind 60
                    // seen, and lastCheckpoint keeps the largest kind 9 x.
                    if (k == 60) {
                        assertEquals(3, lane);
                        end = o.getX();
                    }
                    if (k == 9) {
                        assertEquals(3, lane);
                        lastCheckpoint = Math.max(lastCheckpoint, o.getX());
                    }
                    // BountyHunterGame sets the bosses up only on these levels
                    assertTrue(k != 97 || level == 4 || level == 24);
                    assertTrue(k != 103 || level == 14 || level == 19);
                    assertTrue(k != 91 || level == 12 || level == 13 || level == 14 || level == 25);
                    if (k == 18) {
                        assertConfigCanSpawn(level, lanes[lane], o.getTag());
                    }
                }
            }
            // With no kind 60, end stays -1 and this fails. Example: checkpoints at 700 and 1500
            // with end 2000 pass, while end 1400 fails.
            assertTrue("end of level " + level, end > lastCheckpoint && lastCheckpoint > 0);
        }
        for (int i = 0; i < REACTED.length; i++) {
            assertNotNull("kind " + REACTED[i], seen.get(new Integer(REACTED[i])));
        }
    }

    // Each enemy type of a config entry needs an obstacle labelled with it in the same lane, and a
    // hider's obstacle must name a cover of that lane ("coverId,1").
    private static void assertConfigCanSpawn(int level, Vector lane, String tag) {
        // The first tag field is skipped, and each later one is an enemy type. For tag "0,1,3",
        // types "1" and "3" are checked.
        String[] values = split(tag);
        for (int v = 1; v < values.length; v++) {
            String type = values[v];
            boolean found = false;
            for (int i = 0; i < lane.size() && !found; i++) {
                GameObject o = (GameObject) lane.elementAt(i);
                // Only kinds 77 to 81 count as obstacles. A label match whose cover is missing
                // leaves found false, so the search goes on to later objects.
                if (kind(o) >= 77 && kind(o) <= 81 && o.getActor().getLabel().equals(type)) {
                    // Type "1" needs no cover; any other type needs the obstacle's first tag field
                    // to be the id of a cover kind in the same lane.
                    found = type.equals("1") || hasCover(lane, split(o.getTag())[0]);
                }
            }
            assertTrue("level " + level + " type " + type, found);
        }
    }

    private static boolean hasCover(Vector lane, String id) {
        for (int i = 0; i < lane.size(); i++) {
            GameObject o = (GameObject) lane.elementAt(i);
            // Ids are compared as decimal strings, so "07" would never match id 7.
            if (isCover(kind(o)) && Integer.toString(o.getId()).equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits on every comma and keeps empty fields: "5,1" gives "5","1", "a," gives "a","", and ""
     * gives one empty string. A null tag throws.
     */
    private static String[] split(String s) {
        Vector parts = new Vector();
        int start = 0;
        for (int i = s.indexOf(','); i >= 0; i = s.indexOf(',', start)) {
            parts.addElement(s.substring(start, i));
            start = i + 1;
        }
        parts.addElement(s.substring(start));
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }

    // --- level 0 played through LevelManager, without the game as listener

    private static void loadLevelZero() throws Exception {
        gfx.Midp.start();
        // The screen size matches the 320 by 240 passed to every update call.
        GameConfig.screenWidth = 320;
        GameConfig.screenHeight = 240;
        BountyHunterGame game = BountyHunterGame.getInstance();
        game.characterLoader.load(Effect.openResource("/c1.GT"), true);
        game.trainLoader.load(Effect.openResource("/train.GT"), true);
        game.pigLoader.load(Effect.openResource("/pig.GT"), true);
        game.hostageLoader.load(Effect.openResource("/hostege.GT"), true);
        GameConfig.cursorEffect = AnimationLoader.load(Effect.openResource("/cursor.effect"));
        GameConfig.winEffect = AnimationLoader.load(Effect.openResource("/winEffect.effect"));
        // With no listener, level events stay inside LevelManager; giveTheLanesBack restores the
        // game afterwards.
        LevelManager.getInstance().setListener(null);
        LevelManager.setDifficulty(0);
        LevelManager.getInstance().load(0, file());
    }

    @After
    public void giveTheLanesBack() {
        // The singletons outlive each test, so the listener is put back and leftover entities such
        // as bullets are cleared before the next test.
        LevelManager.getInstance().setListener(BountyHunterGame.getInstance());
        EntityManager.getInstance().clear();
    }

    private static void scrollTo(int position) {
        // Has no frame limit: if lane 3 never advances, the test loops forever.
        while (LevelManager.getInstance().getPosition(3) < position) {
            LevelManager.getInstance().update(RATES, 0, 320, 240, 0, 0, 0, 0);
        }
    }

    /**
     * Returns the first object of that kind in the lane's live list, or null when none is spawned.
     */
    private static GameObject find(int lane, int kind) {
        Vector objects = LevelManager.getInstance().getLane(lane);
        for (int i = 0; i < objects.size(); i++) {
            if (kind(objects.elementAt(i)) == kind) {
                return (GameObject) objects.elementAt(i);
            }
        }
        return null;
    }

    @Test
    public void aLevelSpawnsScrollsUpdatesAndRemovesItsObjects() throws Exception {
        loadLevelZero();
        LevelManager lm = LevelManager.getInstance();
        assertEquals(4, lm.getLaneCount());
        // Nothing is spawned by load itself; lane 3 fills only as update scrolls.
        assertEquals(0, lm.getLane(3).size());
        // the first checkpoint (lane 3 at 700) holds its encounter in lane 1, placeholders swapped
        scrollTo(691);
        assertNotNull(find(3, 9));
        assertEquals("app.level.CountdownTrigger", find(1, 18).getActor().getClass().getName());
        assertTrue(find(1, 18).getTag().startsWith("0,"));
        assertEquals("1", find(1, 77).getActor().getLabel());
        assertEquals("target.ValueItem", find(1, 78).getActor().getClass().getName());
        assertTrue(find(0, 96).getActor() instanceof ScoreItem);
        assertTrue(find(0, 106).getActor() instanceof Explosive);
        GameObject cover = find(1, 64);
        assertTrue(cover.getActor() instanceof entities.SpriteBase && cover.getActor().isVisible());
        // The value item's tag is the hider format, the cover's id followed by ",1".
        assertEquals(cover.getId() + ",1", find(1, 78).getTag());
        // scrolled on, the end marker reaches the player's box, and everything behind is removed
        GameObject end = null;
        // The loop gives up after 1000 frames, and stops once the marker's screen x (its x minus
        // lane 3's position) is at most 70.
        for (int frame = 0; frame < 1000 && end == null; frame++) {
            lm.update(RATES, 0, 320, 240, 0, 0, 0, 0);
            GameObject e = find(3, 60);
            if (e != null && e.getX() - lm.getPosition(3) <= 70) {
                end = e;
            }
        }
        assertNotNull(end);
        // A box at y 182 hits the marker itself, while the same box at y 0 misses, so the hit
        // depends on height as well as x.
        assertSame(end, end.getActor().findCollision(44, 182, 32, 48, end));
        assertNull(end.getActor().findCollision(44, 0, 32, 48, end));
        // A hundred more frames scroll everything past, after which every lane must be empty.
        for (int frame = 0; frame < 100; frame++) {
            lm.update(RATES, 0, 320, 240, 0, 0, 0, 0);
        }
        for (int lane = 0; lane < 4; lane++) {
            assertEquals("lane " + lane, 0, lm.getLane(lane).size());
        }
    }

    /** Fires a player bullet at a screen point and lets it fly until it is gone. */
    private static void shoot(int x, int y) {
        Bullet bullet = new Bullet();
        // The tier for the aim y, from findTierIndex, decides which lane the bullet can hit.
        bullet.init(10, 60, 200, 0, x, y, 0, GameConfig.bulletSpeed, 0, BountyHunterGame.getInstance().findTierIndex(y), true, null, 1);
        EntityManager.getInstance().add(bullet);
        // Runs at most 20 updates; the assertion after it fails if the bullet neither hits nor
        // leaves in that time.
        for (int i = 0; i < 20 && EntityManager.getInstance().getBackgroundObjects().contains(bullet); i++) {
            EntityManager.getInstance().updateAll();
        }
        assertFalse(EntityManager.getInstance().getBackgroundObjects().contains(bullet));
    }

    @Test
    public void aPlayerBulletHitsWhatItReachesInTheLaneOfItsAimPoint() throws Exception {
        loadLevelZero();
        scrollTo(691);
        LevelManager lm = LevelManager.getInstance();
        GameObject tank = find(0, 106);
        GameObject hostage = find(0, 96);
        Explosive explosive = (Explosive) tank.getActor();
        ScoreItem item = (ScoreItem) hostage.getActor();
        // Converts the tank's world x to screen x with lane 0's position and aims at its middle;
        // tankY sits five pixels above its bottom edge.
        int tankX = tank.getX() - lm.getPosition(0) + explosive.getWidth() / 2;
        int tankY = tank.getY() + explosive.getHeight() - 5;
        // above the tank (another tier, so another lane) nothing is hit
        shoot(tankX, tank.getY() - 30);
        assertFalse(explosive.isTriggered());
        assertTrue(item.isUnharmed());
        shoot(tankX, tankY);
        assertTrue(explosive.isTriggered());
        // one bullet, one target: the hostage beside the tank is untouched
        assertTrue(item.isUnharmed() && !item.isHit());
    }

    @Test
    public void aHuntForATypeNoObstacleCarriesFindsNone() throws Exception {
        loadLevelZero();
        scrollTo(691);
        // collectMatches is private, so it is reached through reflection; both GameObject
        // arguments are passed as null.
        Method collect = HuntManager.class.getDeclaredMethod("collectMatches", int.class, int.class, GameObject.class, GameObject.class);
        collect.setAccessible(true);
        // With level 0 at the first checkpoint, a hunt with arguments 1,1 must return something,
        // and one with 1,9 must return null.
        assertNotNull(collect.invoke(HuntManager.getInstance(), 1, 1, null, null));
        assertNull(collect.invoke(HuntManager.getInstance(), 1, 9, null, null));
    }
}
