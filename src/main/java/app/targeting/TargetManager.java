/*
 * Drives one on-screen targeting cursor through three phases kept in static fields: wandering
 * toward random points in the configured cursor area, gliding toward a picked target while aiming,
 * and following that target while locked (active). Each update call either moves along the shared
 * cursorMover path or, every fifth idle frame, picks a random entry from a candidates list built
 * from agents, beams, shooters and certain lane objects, dropping entries that are no longer
 * usable. A lock is marked on the target with setTargetState(true), and update undoes it with
 * setTargetState(false) when it releases the lock. draw chooses an animation from the phase, and
 * the size getters report dimensions of whatever target is set.
 */
package app.targeting;

import animation.Animation;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import com.garlevel.util.Path;
import app.enemy.AgentGroup;
import app.enemy.BaseActor;
import app.enemy.ShooterEnemy;
import entities.Hero;
import entities.Spawner;
import entities.Turret;
import app.level2.LevelManager;
import engine.GameObject;
import target.Explosive;
import target.ScoreItem;
import trap.Lure;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Moves the targeting cursor around the screen and locks it onto randomly chosen targets.
 */
public final class TargetManager {
    /**
     * Cursor animations: frontPanel while locked on most targets, backPanel while locked on a
     * turret, idlePanel otherwise; the constructor replaces these initial instances with
     * animations from GameConfig.cursorEffect.
     */
    private Animation frontPanel = new Animation();
    private Animation backPanel = new Animation();
    private Animation idlePanel = new Animation();
    /**
     * True while the cursor is travelling along cursorMover toward a picked target; it is cleared
     * through setAiming, which also clears positioned.
     */
    private static boolean aiming = false;
    /**
     * True while the cursor is locked onto target; setActive(false) also ends aiming and drops the
     * target.
     */
    private static boolean active = false;
    /**
     * True while a wander path toward a random point is in progress; it goes false when that path
     * finishes, so the next idle step starts a new one.
     */
    private static boolean positioned = false;
    /**
     * Cursor position in screen coordinates, static so other code can read it through getCursorX
     * and getCursorY.
     */
    private static int cursorX;
    private static int cursorY;
    /**
     * One path object serves both the idle wander and the glide toward a target, so starting
     * either one replaces the other.
     */
    private Path cursorMover = new Path();
    /**
     * The picked or locked target; the code handles a GameObject whose actor is a BaseActor,
     * ScoreItem, Explosive, Turret or Lure, a ShooterEnemy, or a Hero, and null when there is
     * none.
     */
    private Object target;
    private static TargetManager instance;
    /**
     * Set during idle updates when any lane holds an object of one of the listed types; on its own
     * it is enough to allow picking when no other targeting mode applies.
     */
    private static boolean hasPriority = false;
    /**
     * Frame counter for the idle phase; a pick is tried only when it is a multiple of 5, and it
     * goes back to 0 after each pick and on release.
     */
    private static int idleFrames = 0;
    private static Vector history = new Vector();
    private static Vector spareList = new Vector();
    /**
     * Frames the current lock has lasted; the lock is released once it reaches 25, and update sets
     * it back to 0 only when it releases a lock.
     */
    private static int timeoutFrames = 0;
    /**
     * Candidate index of the previous pick, or -1; landing on the same index twice in a row
     * removes that entry instead of aiming at it again.
     */
    private static int lastIndex = -1;
    /**
     * Pool of possible targets of mixed types, rebuilt only when empty; entries leave it when they
     * prove unusable, on setActive(false), or through removeCandidate.
     */
    private static Vector candidates = new Vector();
    /**
     * Index into candidates of the entry examined by the current pick.
     */
    private int candidateIndex;

    public static int getCursorX() {
        return cursorX;
    }

    public static int getCursorY() {
        return cursorY;
    }

    private TargetManager() {
        // Animations 0, 1 and 22 of the shared cursor effect, used by draw for the three cursor
        // looks.
        this.frontPanel = GameConfig.cursorEffect.getAnimation(0);
        this.idlePanel = GameConfig.cursorEffect.getAnimation(1);
        this.backPanel = GameConfig.cursorEffect.getAnimation(22);
    }

    /**
     * Creates the one instance on the first call and returns that same instance after that.
     */
    public static TargetManager getInstance() {
        if (instance == null) {
            instance = new TargetManager();
        }
        return instance;
    }

    /**
     * Puts the cursor at half the screen width and a quarter of its height, so a 240 by 320 screen
     * gives (120, 80), and empties the candidate list; aiming and target are left as they are.
     */
    public final void resetLayout() {
        cursorX = GameConfig.screenWidth >> 1;
        cursorY = GameConfig.screenHeight >> 2;
        candidates.removeAllElements();
        active = false;
        this.frontPanel.reset();
        this.idlePanel.reset();
    }

    /**
     * Ends all targeting: aiming off (which also clears positioned), no candidates, no lock, no
     * target and no priority flag. It does not call setTargetState(false), and it leaves
     * timeoutFrames, lastIndex and idleFrames unchanged.
     */
    public final void clear() {
        setAiming(false);
        candidates.removeAllElements();
        this.frontPanel.reset();
        this.idlePanel.reset();
        active = false;
        this.target = null;
        hasPriority = false;
    }

    /**
     * The locked look is drawn only while active; during aiming the idle animation still shows as
     * the cursor glides. A GameObject target whose actor is a Turret gets backPanel.
     */
    public final void draw(Graphics g) {
        if (active) {
            if (this.target instanceof GameObject
                    && ((GameObject) this.target).getActor() instanceof Turret) {
                this.backPanel.draw(g, cursorX, cursorY, true);
            } else {
                this.frontPanel.draw(g, cursorX, cursorY, true);
            }
        } else {
            this.idlePanel.draw(g, cursorX, cursorY, true);
        }
    }

    /**
     * Runs one frame. The aiming and locked phases are handled first and always return early; only
     * when neither flag is set does the cursor wander and try to pick a new target.
     */
    public final void update() {
        int i;
        int j;
        int k;
        if (active || aiming) {
            if (aiming && !active) {
                // While aiming, the cursor advances along the path by a fixed step of 50 instead
                // of the idle step GameConfig.marginX.
                if (!this.cursorMover.isFinished()) {
                    this.cursorMover.advance(50);
                    cursorX = this.cursorMover.getX();
                    cursorY = this.cursorMover.getY();
                }
                // Arrival turns aiming into a lock: the cursor snaps to the target's current
                // position, the target is told it is locked, then active is set. With no target it
                // falls back to idle through setActive(false).
                if (this.cursorMover.isFinished() && aiming) {
                    if (this.target != null) {
                        setAiming(false);
                        updateCursorFromTarget();
                        setTargetState(true);
                        setActive(true);
                        return;
                    } else if (this.target == null) {
                        setActive(false);
                        this.target = null;
                        return;
                    }
                } else {
                    // Path not yet finished, so the glide continues next frame.
                    return;
                }
            }
            // Reached only while active; if aiming were also set, nothing happens this frame.
            if (active && !aiming) {
                // Counted before the check, so with a count starting at 0 the 25th locked frame
                // releases the lock.
                timeoutFrames++;
                updateCursorFromTarget();
                // the lock holds until the target is gone or 25 frames have passed
                if (timeoutFrames < 25) {
                    boolean targetGone;
                    // Each branch returns, keeping the lock, while its target is still usable;
                    // falling out of these checks releases it. A GameObject with an actor of none
                    // of the listed kinds, and any target that is not a GameObject, ShooterEnemy
                    // or Hero (null included), is held until the timeout.
                    if (this.target instanceof GameObject) {
                        if (!(((GameObject) this.target).getActor() instanceof BaseActor)) {
                            // A score item is held while it is still unharmed.
                            if (((GameObject) this.target).getActor() instanceof ScoreItem) {
                                ScoreItem scoreItem = (ScoreItem) ((GameObject) this.target).getActor();
                                if (scoreItem == null || !scoreItem.isUnharmed()) {
                                    targetGone = true;
                                } else {
                                    targetGone = false;
                                }
                                if (!targetGone) {
                                    return;
                                }
                            } else if (((GameObject) this.target).getActor() instanceof Explosive) {
                                Explosive explosive = (Explosive) ((GameObject) this.target).getActor();
                                if (explosive == null || explosive.isTriggered()) {
                                    targetGone = true;
                                } else {
                                    targetGone = false;
                                }
                                if (!targetGone) {
                                    return;
                                }
                            } else if (((GameObject) this.target).getActor() instanceof Turret) {
                                Turret turret = (Turret) ((GameObject) this.target).getActor();
                                if (!turret.isDead()) {
                                    return;
                                }
                            } else if (((GameObject) this.target).getActor() instanceof Lure) {
                                Lure lure = (Lure) ((GameObject) this.target).getActor();
                                if (lure == null || lure.isActive()) {
                                    targetGone = true;
                                } else {
                                    targetGone = false;
                                }
                                if (!targetGone) {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            // An agent is held unless it is null or its state is 5 or 3; unlike
                            // picking, no screen-range check applies here.
                            BaseActor agent = (BaseActor) ((GameObject) this.target).getActor();
                            if (agent == null || agent.getState() == 5 || agent.getState() == 3) {
                                targetGone = true;
                            } else {
                                targetGone = false;
                            }
                            if (!targetGone) {
                                return;
                            }
                        }
                    } else if (this.target instanceof ShooterEnemy) {
                        ShooterEnemy shooter = (ShooterEnemy) this.target;
                        if (shooter.isAlive()) {
                            return;
                        }
                    } else if (!(this.target instanceof Hero)) {
                        return;
                    } else {
                        // A hero is held while it is non-null and active.
                        Hero hero = (Hero) this.target;
                        if (hero != null && hero.isActive()) {
                            return;
                        }
                    }
                }
                // Release: setTargetState(false) runs before setActive(false), because setActive
                // clears target and setTargetState reaches the object only through it.
                timeoutFrames = 0;
                setTargetState(false);
                setActive(false);
                this.target = null;
                history.removeAllElements();
                spareList.removeAllElements();
                return;
            }
            return;
        }
        // Idle wander: start a path from the cursor to a random point in the configured cursor
        // area, or advance the current path by GameConfig.marginX and end it once finished.
        if (!positioned) {
            j = MathUtil.randomInt(GameConfig.cursorAreaX, GameConfig.cursorAreaX + GameConfig.cursorAreaWidth);
            i = MathUtil.randomInt(GameConfig.cursorAreaY, GameConfig.cursorAreaY + GameConfig.cursorAreaHeight);
            this.cursorMover.start(cursorX, cursorY, j, i);
            positioned = true;
        } else {
            this.cursorMover.advance(GameConfig.marginX);
            cursorX = this.cursorMover.getX();
            cursorY = this.cursorMover.getY();
            if (this.cursorMover.isFinished()) {
                positioned = false;
            }
        }
        if (!(active || aiming)) {
            int count;
            // Recomputed each idle frame: set when any lane object has actor type 106, 95, 89 or
            // 96. The break only leaves the inner lane loop, which is enough because the flag only
            // ever goes true here.
            hasPriority = false;
            for (k = 0; k < LevelManager.getInstance().getLaneCount(); k++) {
                for (int g = 0; g < LevelManager.getInstance().getLane(k).size(); g++) {
                    GameObject obj = (GameObject) LevelManager.getInstance().getLane(k).elementAt(g);
                    if (obj.getActor().getType() == 106 || obj.getActor().getType() == 95 || obj.getActor().getType() == 89 || obj.getActor().getType() == 96) {
                        hasPriority = true;
                        break;
                    }
                }
            }
            // Picking runs only when there are agents, the beam, rope or hold mode is on, or a
            // priority lane object exists.
            if (!AgentGroup.getInstance().isEmpty() || BountyHunterGame.isBeamMode() || BountyHunterGame.isRopeMode() || BountyHunterGame.isHoldMode() || hasPriority) {
                // Scene state 3 forces idleFrames to 5 so a pick is tried on this very frame;
                // otherwise, counting up from 0 after a pick, the next try comes on the fifth idle
                // frame.
                if (BountyScene.getState() == 3) {
                    idleFrames = 5;
                } else {
                    idleFrames++;
                }
                // a new target is picked only every fifth frame
                if (idleFrames % 5 == 0) {
                    // The list is rebuilt only once it is empty. Picks drop invalid or repeated
                    // entries, so the list shrinks until a rebuild. The order is agents, then
                    // beams, then shooters, then priority lane objects.
                    if (candidates.isEmpty()) {
                        // Each while loop walks one source by index and appends its entries in
                        // order; later picks tell the mixed types apart with instanceof.
                        i = 0;
                        count = AgentGroup.getInstance().size();
                        while (true) {
                            k = i;
                            if (i >= count) {
                                break;
                            }
                            candidates.addElement(AgentGroup.getInstance().get(k));
                            i = k + 1;
                        }
                        i = 0;
                        count = BountyHunterGame.getInstance().beams.size();
                        while (true) {
                            k = i;
                            if (i >= count) {
                                break;
                            }
                            candidates.addElement(BountyHunterGame.getInstance().beams.elementAt(k));
                            i = k + 1;
                        }
                        i = 0;
                        count = BountyHunterGame.getInstance().shooters.size();
                        while (true) {
                            k = i;
                            if (i >= count) {
                                break;
                            }
                            candidates.addElement(BountyHunterGame.getInstance().shooters.elementAt(k));
                            i = k + 1;
                        }
                        i = 0;
                        count = BountyHunterGame.getInstance().shooters.size();
                        while (true) {
                            k = i;
                            if (i >= count) {
                                break;
                            }
                            candidates.addElement(BountyHunterGame.getInstance().shooters.elementAt(k));
                            i = k + 1;
                        }
                        // Lane objects are added with the same four type checks that set
                        // hasPriority.
                        j = 0;
                        while (j < LevelManager.getInstance().getLaneCount()) {
                            int n = 0;
                            while (n < LevelManager.getInstance().getLane(j).size()) {
                                GameObject obj = (GameObject) LevelManager.getInstance().getLane(j).elementAt(n);
                                if (obj.getActor().getType() == 106 || obj.getActor().getType() == 95 || obj.getActor().getType() == 89 || obj.getActor().getType() == 96) {
                                    candidates.addElement(obj);
                                }
                                n++;
                            }
                            j++;
                        }
                    }
                    // One entry is chosen at random (index 0 when only one exists). A usable entry
                    // that differs from lastIndex starts aiming; an unusable one, or a repeat of
                    // lastIndex, is removed and lastIndex goes back to -1, so at most one entry
                    // leaves the list per pick.
                    if (!candidates.isEmpty()) {
                        if (candidates.size() == 1) {
                            this.candidateIndex = 0;
                        } else {
                            this.candidateIndex = MathUtil.randomInt(0, candidates.size());
                        }
                        // unusable candidates, and the one picked last time, are dropped from the list
                        Object tObj = candidates.elementAt(this.candidateIndex);
                        if (tObj instanceof GameObject) {
                            // An agent is usable if active, not in state 5, 3 or 4, not caught,
                            // and with screen x in (0, screenWidth].
                            if (((GameObject) tObj).getActor() instanceof BaseActor) {
                                BaseActor agent = (BaseActor) ((GameObject) tObj).getActor();
                                if (!agent.isActive() || agent.getState() == 5 || agent.getState() == 3 || agent.getState() == 4 || agent.isCaught() || agent.getScreenX() <= 0 || agent.getScreenX() > GameConfig.screenWidth) {
                                    lastIndex = -1;
                                    candidates.removeElementAt(this.candidateIndex);
                                } else if (this.candidateIndex != lastIndex) {
                                    setAiming(true);
                                    // Aiming starts from the current cursor position, so the glide
                                    // continues from wherever wandering left it; idleFrames goes
                                    // to 0 for the next pick cycle.
                                    this.cursorMover.start(cursorX, cursorY, agent.getScreenX(), agent.getScreenY());
                                    this.target = tObj;
                                    idleFrames = 0;
                                    lastIndex = this.candidateIndex;
                                } else {
                                    lastIndex = -1;
                                    candidates.removeElementAt(this.candidateIndex);
                                }
                            } else if (((GameObject) tObj).getActor() instanceof ScoreItem) {
                                ScoreItem scoreItem = (ScoreItem) ((GameObject) tObj).getActor();
                                // Lane objects hold world x; subtracting the lane position from
                                // LevelManager gives screen x, so x 500 in a lane at position 380
                                // gives 120, and the item is kept only if that lies in (0,
                                // screenWidth] and it is still unharmed.
                                if (!scoreItem.isUnharmed() || scoreItem.getX() - LevelManager.getInstance().getPosition(((GameObject) tObj).getLane()) <= 0 || scoreItem.getX() - LevelManager.getInstance().getPosition(((GameObject) tObj).getLane()) > GameConfig.screenWidth) {
                                    lastIndex = -1;
                                    candidates.removeElementAt(this.candidateIndex);
                                } else if (this.candidateIndex != lastIndex) {
                                    setAiming(true);
                                    this.cursorMover.start(cursorX, cursorY, scoreItem.getX() - LevelManager.getInstance().getPosition(((GameObject) tObj).getLane()), scoreItem.getY());
                                    this.target = tObj;
                                    idleFrames = 0;
                                    lastIndex = this.candidateIndex;
                                } else {
                                    lastIndex = -1;
                                    candidates.removeElementAt(this.candidateIndex);
                                }
                            } else if (((GameObject) tObj).getActor() instanceof Explosive) {
                                // Explosives and turrets use the GameObject's own x and y rather
                                // than the actor's, with the same screen-range test.
                                Explosive explosive = (Explosive) ((GameObject) tObj).getActor();
                                if (explosive.isTriggered() || ((GameObject) tObj).getX() - LevelManager.getInstance().getPosition(((GameObject) tObj).getLane()) <= 0 || ((GameObject) tObj).getX() - LevelManager.getInstance().getPosition(((GameObject) tObj).getLane()) > GameConfig.screenWidth) {
                                    lastIndex = -1;
                                    candidates.removeElementAt(this.candidateIndex);
                                } else if (this.candidateIndex != lastIndex) {
                                    setAiming(true);
                                    this.cursorMover.start(cursorX, cursorY, ((GameObject) tObj).getX() - LevelManager.getInstance().getPosition(((GameObject) tObj).getLane()), ((GameObject) tObj).getY());
                                    this.target = tObj;
                                    idleFrames = 0;
                                    lastIndex = this.candidateIndex;
                                } else {
                                    lastIndex = -1;
                                    candidates.removeElementAt(this.candidateIndex);
                                }
                            } else if (((GameObject) tObj).getActor() instanceof Turret) {
                                Turret turret = (Turret) ((GameObject) tObj).getActor();
                                if (turret.isDead() || ((GameObject) tObj).getX() - LevelManager.getInstance().getPosition(((GameObject) tObj).getLane()) <= 0 || ((GameObject) tObj).getX() - LevelManager.getInstance().getPosition(((GameObject) tObj).getLane()) > GameConfig.screenWidth) {
                                    lastIndex = -1;
                                    candidates.removeElementAt(this.candidateIndex);
                                } else if (this.candidateIndex != lastIndex) {
                                    setAiming(true);
                                    this.cursorMover.start(cursorX, cursorY, ((GameObject) tObj).getX() - LevelManager.getInstance().getPosition(((GameObject) tObj).getLane()), ((GameObject) tObj).getY());
                                    this.target = tObj;
                                    idleFrames = 0;
                                    lastIndex = this.candidateIndex;
                                } else {
                                    lastIndex = -1;
                                    candidates.removeElementAt(this.candidateIndex);
                                }
                            } else if (((GameObject) tObj).getActor() instanceof Lure) {
                                // A lure is removed at once if a target is already set, and is
                                // aimed at without the lastIndex repeat check; it is usable only
                                // while not active.
                                if (this.target != null) {
                                    candidates.removeElementAt(this.candidateIndex);
                                } else {
                                    Lure lure = (Lure) ((GameObject) tObj).getActor();
                                    if (lure.isActive() || lure == null) {
                                        lastIndex = -1;
                                        candidates.removeElementAt(this.candidateIndex);
                                    } else {
                                        setAiming(true);
                                        this.cursorMover.start(cursorX, cursorY, lure.getPosX() - LevelManager.getInstance().getPosition(((GameObject) tObj).getLane()), lure.getPosY());
                                        this.target = tObj;
                                        idleFrames = 0;
                                        lastIndex = this.candidateIndex;
                                    }
                                }
                            }
                        } else if (tObj instanceof ShooterEnemy) {
                            // A shooter is usable while alive; its own x and y are used with no
                            // lane adjustment and no screen-range test.
                            ShooterEnemy shooter = (ShooterEnemy) tObj;
                            if (!shooter.isAlive()) {
                                lastIndex = -1;
                                candidates.removeElementAt(this.candidateIndex);
                            } else if (this.candidateIndex != lastIndex) {
                                setAiming(true);
                                this.cursorMover.start(cursorX, cursorY, shooter.getX(), shooter.getY());
                                this.target = tObj;
                                idleFrames = 0;
                                lastIndex = this.candidateIndex;
                            } else {
                                lastIndex = -1;
                                candidates.removeElementAt(this.candidateIndex);
                            }
                        } else if (tObj instanceof Hero) {
                            // A hero is usable while active, not released and not a repeat of
                            // lastIndex; aiming goes to its top edge at getScreenX().
                            Hero hero = (Hero) tObj;
                            if (hero.isActive() && !hero.isReleased() && this.candidateIndex != lastIndex) {
                                setAiming(true);
                                this.cursorMover.start(cursorX, cursorY, hero.getScreenX(), hero.getTop());
                                this.target = tObj;
                                idleFrames = 0;
                                lastIndex = this.candidateIndex;
                            } else {
                                lastIndex = -1;
                                candidates.removeElementAt(this.candidateIndex);
                            }
                        }
                    }
                }
            }
        }
        // The wander step runs again after the pick on the shared cursorMover, which by now may
        // hold the path just started toward a target.
        if (!positioned) {
            j = MathUtil.randomInt(GameConfig.cursorAreaX, GameConfig.cursorAreaX + GameConfig.cursorAreaWidth);
            i = MathUtil.randomInt(GameConfig.cursorAreaY, GameConfig.cursorAreaY + GameConfig.cursorAreaHeight);
            this.cursorMover.start(cursorX, cursorY, j, i);
            positioned = true;
            return;
        }
        this.cursorMover.advance(GameConfig.marginX);
        cursorX = this.cursorMover.getX();
        cursorY = this.cursorMover.getY();
        if (this.cursorMover.isFinished()) {
            positioned = false;
        }
    }

    /**
     * Removes an object from the pool if present; objects not in the pool are ignored.
     */
    public static void removeCandidate(GameObject gobj) {
        if (candidates.contains(gobj)) {
            candidates.removeElement(gobj);
        }
    }

    /**
     * Setting false ends targeting: it stops aiming, removes the old target from candidates so it
     * is not picked straight away, clears target and restarts the pick countdown. It does not call
     * setTargetState(false); update does that itself before calling here.
     */
    public static void setActive(boolean b) {
        active = b;
        if (!active) {
            setAiming(false);
            history.removeAllElements();
            spareList.removeAllElements();
            candidates.removeElement(getInstance().target);
            getInstance().target = null;
            idleFrames = 0;
        }
    }

    /**
     * Clearing aiming also clears positioned, so the next idle frame starts a fresh wander path
     * from the cursor's current spot instead of resuming an old one.
     */
    private static void setAiming(boolean b) {
        aiming = b;
        if (!aiming) {
            positioned = false;
        }
    }

    /**
     * Non-null while aiming as well as while locked.
     */
    public final Object getTarget() {
        return this.target;
    }

    /**
     * Moves the cursor to the target's current screen position, using per-type rules close to
     * those used when aiming started; targets of other types leave the cursor where it is.
     */
    private void updateCursorFromTarget() {
        if (this.target instanceof GameObject) {
            if (((GameObject) this.target).getActor() instanceof BaseActor) {
                BaseActor agent = (BaseActor) ((GameObject) this.target).getActor();
                // An agent that is no longer usable leaves the cursor in place; otherwise the
                // offset depends on what the agent's own target belongs to.
                if (agent.isActive() && agent.getState() != 5 && agent.getState() != 3 && agent.getState() != 4 && !agent.isCaught()) {
                    // No target, or one owned by a GameObject: the agent's screen position is used
                    // as is.
                    if (agent.getTarget() == null || (agent.getTarget().getOwner() instanceof GameObject)) {
                        cursorX = agent.getScreenX();
                        cursorY = agent.getScreenY();
                    } else if (agent.getTarget().getOwner() instanceof Spawner) {
                        // Example: screen x 100 and getFrameWidth() 40 give 100 + 20, plus trainSpeed.
                        // The y value adds half of getFrameHeight() the same way.
                        cursorX = (agent.getScreenX() + (agent.getFrameWidth() >> 1)) + GameConfig.trainSpeed;
                        cursorY = agent.getScreenY() + (agent.getFrameHeight() >> 1);
                    } else if (agent.getTarget().getOwner() instanceof Hero) {
                        cursorX = agent.getScreenX() + (agent.getFrameWidth() >> 1);
                        cursorY = agent.getScreenY() + (agent.getFrameHeight() >> 1);
                    } else {
                        cursorX = agent.getScreenX();
                        cursorY = agent.getScreenY();
                    }
                }
            } else if (((GameObject) this.target).getActor() instanceof ScoreItem) {
                // Score items, explosives, turrets and lures are converted from world x to screen
                // x with the lane position, as when they were picked.
                ScoreItem scoreItem = (ScoreItem) ((GameObject) this.target).getActor();
                cursorX = scoreItem.getX() - LevelManager.getInstance().getPosition(((GameObject) this.target).getLane());
                cursorY = scoreItem.getY();
            } else if (((GameObject) this.target).getActor() instanceof Explosive) {
                cursorX = ((GameObject) this.target).getX() - LevelManager.getInstance().getPosition(((GameObject) this.target).getLane());
                cursorY = ((GameObject) this.target).getY();
            } else if (((GameObject) this.target).getActor() instanceof Turret) {
                cursorX = ((GameObject) this.target).getX() - LevelManager.getInstance().getPosition(((GameObject) this.target).getLane());
                cursorY = ((GameObject) this.target).getY();
            } else if (((GameObject) this.target).getActor() instanceof Lure) {
                Lure lure = (Lure) ((GameObject) this.target).getActor();
                cursorX = lure.getPosX() - LevelManager.getInstance().getPosition(((GameObject) this.target).getLane());
                cursorY = lure.getPosY();
            }
        } else if (this.target instanceof ShooterEnemy) {
            ShooterEnemy shooter = (ShooterEnemy) this.target;
            // ShooterEnemy: x is offset by half of getBoundsHeight and y by half of
            // getBoundsWidth, so x 50 with bounds height 30 gives 65.
            cursorX = shooter.getX() + (shooter.getBoundsHeight() >> 1);
            cursorY = shooter.getY() + (shooter.getBoundsWidth() >> 1);
        } else if (this.target instanceof Hero) {
            Hero hero = (Hero) this.target;
            // Hero: its horizontal center, and bottom edge plus half its height.
            cursorX = hero.getScreenX() + (hero.getWidth() >> 1);
            cursorY = hero.getBottomEdge() + (hero.getHeight() >> 1);
        }
    }

    /**
     * Passes the lock state to the target through the setter of its type, true on lock and false
     * on release; targets of other types are left untouched.
     */
    private void setTargetState(boolean state) {
        if (!(this.target instanceof GameObject)) {
            if (this.target instanceof ShooterEnemy) {
                ((ShooterEnemy) this.target).setInvincible(state);
            } else if (this.target instanceof Hero) {
                ((Hero) this.target).setPaused(state);
            }
        } else if (((GameObject) this.target).getActor() instanceof BaseActor) {
            ((BaseActor) ((GameObject) this.target).getActor()).setTargeted(state);
        } else if (((GameObject) this.target).getActor() instanceof ScoreItem) {
            ((ScoreItem) ((GameObject) this.target).getActor()).setPopupVisible(state);
        } else if (((GameObject) this.target).getActor() instanceof Explosive) {
            ((Explosive) ((GameObject) this.target).getActor()).setPaused(state);
        } else if (((GameObject) this.target).getActor() instanceof Turret) {
            ((Turret) ((GameObject) this.target).getActor()).setCursorLocked(state);
        } else if (((GameObject) this.target).getActor() instanceof Lure) {
            ((Lure) ((GameObject) this.target).getActor()).setPaused(state);
        }
    }

    /**
     * Returns one dimension of the current target, chosen per type: frame width for agents, width
     * for most others, but height for a lure and bounds height for a shooter; 0 when there is no
     * target or its type is not handled.
     */
    public final int getTargetLimit() {
        if (!(this.target instanceof GameObject)) {
            if (this.target instanceof ShooterEnemy) {
                return ((ShooterEnemy) this.target).getBoundsHeight();
            }
            if (this.target instanceof Hero) {
                return ((Hero) this.target).getWidth();
            }
            return 0;
        } else if (((GameObject) this.target).getActor() instanceof BaseActor) {
            return ((BaseActor) ((GameObject) this.target).getActor()).getFrameWidth();
        } else {
            if (((GameObject) this.target).getActor() instanceof ScoreItem) {
                return ((ScoreItem) ((GameObject) this.target).getActor()).getWidth();
            }
            if (((GameObject) this.target).getActor() instanceof Explosive) {
                return ((Explosive) ((GameObject) this.target).getActor()).getWidth();
            }
            if (((GameObject) this.target).getActor() instanceof Turret) {
                return ((Turret) ((GameObject) this.target).getActor()).getWidth();
            }
            if (((GameObject) this.target).getActor() instanceof Lure) {
                return ((Lure) ((GameObject) this.target).getActor()).getHeight();
            }
            return 0;
        }
    }

    /**
     * Counterpart of getTargetLimit returning the other dimension per type: frame height for
     * agents, height for most others, width for a lure and bounds width for a shooter; 0 when
     * there is no target or its type is not handled.
     */
    public final int getTargetAmount() {
        if (!(this.target instanceof GameObject)) {
            if (this.target instanceof ShooterEnemy) {
                return ((ShooterEnemy) this.target).getBoundsWidth();
            }
            if (this.target instanceof Hero) {
                return ((Hero) this.target).getHeight();
            }
            return 0;
        } else if (((GameObject) this.target).getActor() instanceof BaseActor) {
            return ((BaseActor) ((GameObject) this.target).getActor()).getFrameHeight();
        } else {
            if (((GameObject) this.target).getActor() instanceof ScoreItem) {
                return ((ScoreItem) ((GameObject) this.target).getActor()).getHeight();
            }
            if (((GameObject) this.target).getActor() instanceof Explosive) {
                return ((Explosive) ((GameObject) this.target).getActor()).getHeight();
            }
            if (((GameObject) this.target).getActor() instanceof Turret) {
                return ((Turret) ((GameObject) this.target).getActor()).getHeight();
            }
            if (((GameObject) this.target).getActor() instanceof Lure) {
                return ((Lure) ((GameObject) this.target).getActor()).getWidth();
            }
            return 0;
        }
    }
}
