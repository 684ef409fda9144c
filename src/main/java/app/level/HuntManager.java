/*
 * Drives enemy spawning turn by turn and retargets existing enemies. rebuildMatches gathers the
 * config entries whose typeId equals the static turn and reads each value as an enemy type. For
 * each type, collectMatches and pickMatch choose an uncollected obstacle labelled with that type
 * in the entry's lane, findCandidate picks a free frame on a monster whose id matches the obstacle
 * tag, and spawn places the enemy. findTargetFor repeats the obstacle and frame search for an
 * enemy already in play, and populateSpawns inserts shooters into a height-ordered list. The
 * single instance shares scratch fields (frames, distances, matchedObstacle, chosen, enemyType)
 * across these methods, so each call overwrites what the previous one left.
 */
package app.level;

import engine.GameObject;
import app.enemy.AgentGroup;
import app.enemy.BaseActor;
import app.enemy.ChaseEnemy;
import app.enemy.Hider;
import app.enemy.HiderBehavior;
import app.enemy.PatrolEnemy;
import app.enemy.Seeker;
import app.enemy.ShooterEnemy;
import app.level2.LevelManager;
import app.targeting.BountyScene;
import combat.ActorState;
import combat.Position;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import entities.SpriteBase;
import entities2.EntityManager;
import target.ScoreItem;
import target.ValueItem;

import java.util.Vector;

public final class HuntManager {
   private GameObject matchedObstacle = null;
   /**
    * Compared against each ConfigEntry typeId. rebuildMatches increments it only when entries
    * matched, and reset and the end-of-round branch set it to 0.
    */
   private static int turn = 0;
   private static HuntManager instance = null;
   private GameObject spawnedEnemy;
   private int enemyType;
   private boolean armed = false;
   /**
    * Incremented before every spawn attempt and given to the new enemy as its id. The end-of-round
    * branch sets it to 0.
    */
   private static int nextId = 10000;
   private int matchIndex;
   /**
    * Scratch list of candidate frames, cleared at the start of findTargetFor and findCandidate.
    */
   private Vector frames = new Vector();
   private static int hideCount = 0;
   /**
    * Enemy types read from this turn's entries; rebuilt on every rebuildMatches call.
    */
   private Vector locked = new Vector();
   private ActorState foundTarget = null;
   private int bestIdx;
   private String typeStr;
   /**
    * Pool of spawn points for populateSpawns, refilled on each call; each used point is removed,
    * so shooters placed in one call never share a point.
    */
   private static Vector spawnPoints = new Vector();
   private int[] values;
   /**
    * In findCandidate it runs parallel to frames, so element k is the distance for frame k.
    * collectMatches also clears it.
    */
   private Vector distances = new Vector();
   /**
    * Coordinates go together by index: set A has three points, set B four; each X array must stay the
    * same length as its Y array.
    */
   private static int[] spawnXA = new int[]{100, 144, 241};
   private static int[] spawnYA = new int[]{200, 182, 191};
   private static int[] spawnXB = new int[]{98, 188, 254, 153};
   private static int[] spawnYB = new int[]{170, 165, 180, 177};
   /**
    * Result of pickMatch, cleared by collectMatches before each search.
    */
   private GameObject chosen = null;
   private int chosenIndex;

   public static int getTurn() {
      return turn;
   }

   /**
    * Clears per-round state only: nextId, locked, the spawn pool and the scratch lists other than
    * frames keep their contents.
    */
   public final void reset() {
      this.spawnedEnemy = null;
      this.matchIndex = 0;
      this.frames.removeAllElements();
      turn = 0;
      this.armed = false;
      this.foundTarget = null;
   }

   private HuntManager() {
   }

   /**
    * Created lazily on first use; every caller shares this one instance and its scratch fields.
    */
   public static HuntManager getInstance() {
      if (instance == null) {
         instance = new HuntManager();
      }

      return instance;
   }

   /**
    * Does nothing when enemyType is -1. Callers set enemyType and typeStr first; types 1 to 5 choose
    * the actor class and kind.
    */
   private void spawn(GameObject source, ActorState target) {
      // The counter advances even when enemyType is -1 and nothing is placed.
      nextId++;
      this.spawnedEnemy = new GameObject();
      if (this.enemyType != -1) {
         switch (this.enemyType) {
            case 1:
               this.spawnedEnemy.setActor(new PatrolEnemy());
               this.spawnedEnemy.getObject().setType(11);
               this.spawnedEnemy.setTag(this.typeStr);
               break;
            case 2:
               this.spawnedEnemy.setActor(new Seeker());
               this.spawnedEnemy.getObject().setType(12);
               this.spawnedEnemy.setTag(this.typeStr);
               break;
            case 3:
               this.spawnedEnemy.setActor(new ChaseEnemy());
               this.spawnedEnemy.getObject().setType(13);
               this.spawnedEnemy.setTag(this.typeStr);
               break;
            case 4:
               this.spawnedEnemy.setActor(new HiderBehavior());
               this.spawnedEnemy.getObject().setType(14);
               this.spawnedEnemy.setTag(this.typeStr);
               break;
            case 5:
               this.spawnedEnemy.setActor(new Hider());
               this.spawnedEnemy.getObject().setType(17);
               this.spawnedEnemy.setTag(this.typeStr);
               break;
            default:
               break;
         }

         this.spawnedEnemy.setVelocityX(0);
         this.spawnedEnemy.setVelocityY(0);
         // The enemy takes the obstacle's position, level and lane.
         this.spawnedEnemy.setX(source.getX());
         this.spawnedEnemy.setY(source.getY());
         this.spawnedEnemy.setActive(true);
         this.spawnedEnemy.getObject().collidable = true;
         this.spawnedEnemy.getObject().setLevel(source.getObject().getLevel());
         this.spawnedEnemy.getObject().setVisible(true);
         this.spawnedEnemy.setLane(source.getLane());
         // Queued as pending on its lane here, then flushed into the lane at the end of this
         // block, after target, owner, id and placement are set.
         LevelManager.getInstance().addPending(this.spawnedEnemy, this.spawnedEnemy.getLane());
         ((BaseActor)this.spawnedEnemy.getObject()).setTarget(target);
         if (target != null) {
            // findCandidate and the findTargetFor fallback accept only inactive frames, so marking
            // the target active keeps it from being handed to another enemy.
            target.setActive(true);
         }

         ((BaseActor)this.spawnedEnemy.getObject()).setOwner(source);
         this.spawnedEnemy.setId(nextId);
         ((BaseActor)this.spawnedEnemy.getObject()).initPlacement(this.spawnedEnemy, BountyHunterGame.getInstance().characterLoader, 0, 2, 1, 4, 10, 10, true);
         AgentGroup.getInstance().add(this.spawnedEnemy);
         LevelManager.getInstance().flushPending(source.getLane());
         // Cleared so the next value handled by rebuildMatches starts without a leftover enemy or
         // target.
         this.spawnedEnemy = null;
         this.foundTarget = null;
      }

   }

   /**
    * Runs one turn. It records the current turn's enemy types, then either ends the round when no
    * entry matches or tries to spawn one enemy per type and advances the turn.
    */
   public final void rebuildMatches() {
      this.values = null;

      int i;
      int h;
      Vector lane;
      for (i = 0; i < BountyHunterGame.getInstance().items.size(); i++) {
         SpriteBase monster = (SpriteBase)((GameObject)BountyHunterGame.getInstance().items.elementAt(i)).getObject();

         for (h = 0; h < monster.getFrames().size(); h++) {
            ActorState point = (ActorState)monster.getFrames().elementAt(h);
            if (point.isActive()) {
               hideCount++;
            }
         }

         hideCount = 0;
      }

      this.locked.removeAllElements();
      BountyHunterGame.getInstance().entities.removeAllElements();
      for (i = 0; i < LevelManager.getInstance().getLaneCount(); i++) {
         for (h = 0; h < LevelManager.getInstance().getLane(i).size(); h++) {
            lane = LevelManager.getInstance().getLane(i);
            GameObject obj = (GameObject)lane.elementAt(h);
            // Kinds 18 to 21 are treated as ConfigEntry objects, and only those whose typeId
            // equals turn are kept, so an entry's typeId selects the turn it fires on.
            if ((obj.getObject().getKind() == 18 || obj.getObject().getKind() == 19 || obj.getObject().getKind() == 20 || obj.getObject().getKind() == 21) && ((ConfigEntry)obj.getObject()).typeId == turn) {
               BountyHunterGame.getInstance().entities.addElement(obj);
            }
         }
      }

      if (!BountyHunterGame.getInstance().entities.isEmpty()) {
         for (i = 0; i < BountyHunterGame.getInstance().entities.size(); i++) {
            GameObject go = (GameObject)BountyHunterGame.getInstance().entities.elementAt(i);
            this.values = new int[((ConfigEntry)go.getObject()).getValues().length];
            this.values = ((ConfigEntry)go.getObject()).getValues();

            for (h = 0; h < this.values.length; h++) {
               this.enemyType = this.values[h];
               this.locked.addElement(new Integer(this.enemyType));
            }

            this.values = null;
         }
      }

      this.values = null;

      // No entries for this turn: every unhit score item (kind 96) is marked hit.
      if (BountyHunterGame.getInstance().entities.isEmpty()) {
         for (i = 0; i < LevelManager.getInstance().getLaneCount(); i++) {
            for (h = 0; h < LevelManager.getInstance().getLane(i).size(); h++) {
               lane = LevelManager.getInstance().getLane(i);
               GameObject item = (GameObject)lane.elementAt(h);
               if (item.getObject().getKind() == 96 && !((ScoreItem)item.getObject()).isHit()) {
                  ((ScoreItem)item.getObject()).onHit(true);
               }
            }
         }

         // The round resets only when no spawn is pending, isBoardClear holds and the foreground
         // list is empty. Turn, ids and the game flags then return to zero and BountyScene is set
         // to state 3.
         if (!BountyHunterGame.spawnPending && isBoardClear() && EntityManager.getInstance().getForegroundObjects().isEmpty()) {
            BountyHunterGame.triggerFired = false;
            nextId = 0;
            turn = 0;
            BountyHunterGame.kills = 0;
            BountyHunterGame.triggerArmed = false;
            BountyHunterGame.actionTriggered = false;
            BountyHunterGame.bonusShown = false;
            BountyScene.setState(3);
         }

      } else {
         AgentGroup.getInstance().refresh();

         for (i = 0; i < BountyHunterGame.getInstance().entities.size(); i++) {
            GameObject config = (GameObject)BountyHunterGame.getInstance().entities.elementAt(i);
            this.values = new int[((ConfigEntry)config.getObject()).getValues().length];
            this.values = ((ConfigEntry)config.getObject()).getValues();

            for (h = 0; h < this.values.length; h++) {
               this.enemyType = this.values[h];
               // A value of -1 seeks nothing and leaves armed as it was, so whether advance runs
               // for it depends on the previous value handled.
               if (this.enemyType != -1) {
                  // Type 1 spawns without a target; every other type is tagged "hide" and needs a
                  // monster frame before it can spawn.
                  this.typeStr = this.enemyType == 1 ? "" : "hide";
                  this.foundTarget = null;
                  // The result is also stored in matchedObstacle, which findCandidate reads
                  // directly.
                  this.matchedObstacle = this.collectMatches(config.getLane(), this.enemyType, null, null);
                  if (this.matchedObstacle != null) {
                     if (MathUtil.matches(this.typeStr, "hide")) {
                        for (int k = 0; k < BountyHunterGame.getInstance().items.size(); k++) {
                           GameObject monster = (GameObject)BountyHunterGame.getInstance().items.elementAt(k);
                           // A monster is tried when MathUtil.matches accepts its id string
                           // against the obstacle tag; the first one that yields a frame wins.
                           if (MathUtil.matches((new Integer(monster.getId())).toString(), this.matchedObstacle.getTag())) {
                              this.foundTarget = this.findCandidate(this.matchedObstacle, monster, null);
                              if (this.foundTarget != null) {
                                 break;
                              }
                           }
                        }
                     }

                     // Type 1 spawns at once; other types spawn only with a found frame, which is
                     // activated first. Either way the obstacle is marked collected so pickMatch
                     // passes over it later.
                     if (this.enemyType == 1) {
                        this.armed = true;
                        ((ValueItem)this.matchedObstacle.getObject()).setCollected(true);
                        this.spawn(this.matchedObstacle, null);
                     } else if (this.foundTarget != null) {
                        this.foundTarget.setActive(true);
                        this.armed = true;
                        ((ValueItem)this.matchedObstacle.getObject()).setCollected(true);
                        this.spawn(this.matchedObstacle, this.foundTarget);
                     } else {
                        this.armed = false;
                     }
                  } else {
                     this.armed = false;
                  }
               }

               // Each value that found no obstacle or frame calls advance on its entry once.
               if (!this.armed) {
                  ((ConfigEntry)config.getObject()).advance();
               }
            }

            this.values = null;
         }

         // The turn advances only in this branch, so repeated calls with no matching entries stay
         // on the same turn until the round reset sets it to 0.
         turn++;
         AgentGroup.getInstance().assignTargets();
      }
   }

   /**
    * Returns false while any lane holds a kind 89 object or a kind 96 score item that is both
    * moving and hit.
    */
   private static boolean isBoardClear() {
      for (int i = 0; i < LevelManager.getInstance().getLaneCount(); i++) {
         for (int j = 0; j < LevelManager.getInstance().getLane(i).size(); j++) {
            GameObject obj = (GameObject)LevelManager.getInstance().getLane(i).elementAt(j);
            if (obj.getObject().getKind() == 89) {
               return false;
            }

            if (obj.getObject().getKind() == 96 && ((ScoreItem)obj.getObject()).isMoving() && ((ScoreItem)obj.getObject()).isHit()) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * Finds a new target frame for an enemy already in play. The first instanceof test that passes
    * maps the enemy class to a type from 5 down to 1, so the order of the tests matters if these
    * classes share a hierarchy. Without a matching obstacle, and only while a spawn is pending, it
    * falls back to a free frame near the enemy on a random monster.
    */
   public final ActorState findTargetFor(GameObject gameObject) {
      int bestFocus = -1;
      this.matchedObstacle = null;
      this.frames.removeAllElements();
      if (gameObject.getObject() instanceof Hider) {
         bestFocus = 5;
      } else if (gameObject.getObject() instanceof HiderBehavior) {
         bestFocus = 4;
      } else if (gameObject.getObject() instanceof ChaseEnemy) {
         bestFocus = 3;
      } else if (gameObject.getObject() instanceof Seeker) {
         bestFocus = 2;
      } else if (gameObject.getObject() instanceof PatrolEnemy) {
         bestFocus = 1;
      }

      if (bestFocus != -1) {
         BaseActor actor = (BaseActor)gameObject.getObject();
         GameObject owner = (GameObject)actor.getOwner();
         // The current owner is passed as exclude, so only obstacles with the same value as the
         // owner are collected, and pickMatch also requires them to lie within obstacleRange of
         // this enemy.
         this.matchedObstacle = this.collectMatches(gameObject.getLane(), bestFocus, owner, gameObject);
      }

      if (this.matchedObstacle != null) {
         for (int i = 0; i < BountyHunterGame.getInstance().items.size(); i++) {
            GameObject monster = (GameObject)BountyHunterGame.getInstance().items.elementAt(i);
            ActorState candidate;
            if (MathUtil.matches((new Integer(monster.getId())).toString(), this.matchedObstacle.getTag()) && (candidate = this.findCandidate(this.matchedObstacle, monster, gameObject)) != null) {
               BaseActor actor = (BaseActor)gameObject.getObject();
               // Releasing the old owner clears its collected flag so pickMatch can offer that
               // obstacle again.
               if (actor.getOwner() != null) {
                  GameObject oldOwner = (GameObject)actor.getOwner();
                  ((ValueItem)oldOwner.getObject()).setCollected(false);
                  actor.setOwner(null);
               }

               actor.setOwner(this.matchedObstacle);
               ((ValueItem)this.matchedObstacle.getObject()).setCollected(true);
               return candidate;
            }
         }

         // An obstacle was found but no monster gave a frame; the spawnPending fallback is not
         // tried in this case.
         return null;
      } else if (this.matchedObstacle == null && BountyHunterGame.spawnPending) {
         if (BountyHunterGame.getInstance().items.size() == 1) {
            bestFocus = 0;
         } else {
            // The result indexes items, so randomInt must return values below its upper bound.
            bestFocus = MathUtil.randomInt(0, BountyHunterGame.getInstance().items.size());
         }

         GameObject anchor = (GameObject)BountyHunterGame.getInstance().items.elementAt(bestFocus);
         if (anchor == null) {
            return null;
         } else {
            for (int i = 0; i < ((SpriteBase)anchor.getObject()).getFrames().size(); i++) {
               ActorState point = (ActorState)((SpriteBase)anchor.getObject()).getFrames().elementAt(i);
               // && binds tighter than ||. A frame qualifies when it is inactive, is in the same
               // lane, and is either within nearSpotRange of offsetX or within farSpotRange of minX plus
               // offsetX.
               if (!point.isActive() && (Math.abs(gameObject.getX() - point.getOffsetX()) <= GameConfig.nearSpotRange || Math.abs(gameObject.getX() - (point.getMinX() + point.getOffsetX())) < GameConfig.farSpotRange && BountyHunterGame.spawnPending) && gameObject.getLane() == anchor.getLane()) {
                  this.frames.addElement(point);
               }
            }

            if (this.frames.isEmpty()) {
               return null;
            } else {
               if (this.matchedObstacle != null) {
                  BaseActor actor = (BaseActor)gameObject.getObject();
                  if (actor.getOwner() != null) {
                     GameObject oldOwner = (GameObject)actor.getOwner();
                     ((ValueItem)oldOwner.getObject()).setCollected(false);
                     actor.setOwner(null);
                  }

                  actor.setOwner(this.matchedObstacle);
                  ((ValueItem)this.matchedObstacle.getObject()).setCollected(true);
               }

               if (this.frames.size() == 1) {
                  this.matchIndex = 0;
                  return (ActorState)this.frames.elementAt(0);
               } else {
                  // Picks a 1-based number and subtracts one to get the index. With 3 frames, a
                  // pick of 2 returns index 1; if the pick equals size + 1, it maps to the last
                  // frame instead.
                  this.matchIndex = MathUtil.randomInt(1, this.frames.size() + 1);
                  if (this.matchIndex == this.frames.size() + 1) {
                     return (ActorState)this.frames.elementAt(this.matchIndex - 2);
                  } else {
                     return (ActorState)this.frames.elementAt(this.matchIndex - 1);
                  }
               }
            }
         }
      } else {
         return null;
      }
   }

   /**
    * Places count shooters at distinct random points. Sheet types 0 and 1 use set B (four points)
    * and other types use set A (three), so count must not exceed the size of the chosen set.
    */
   public final void populateSpawns(int count, int sheetType) {
      spawnPoints.removeAllElements();
      if (sheetType == 0 || sheetType == 1) {
         for (int i = 0; i < spawnXB.length; i++) {
            Position p = new Position(spawnXB[i], spawnYB[i]);
            spawnPoints.addElement(p);
         }
      } else {
         for (int i = 0; i < spawnXA.length; i++) {
            Position p = new Position(spawnXA[i], spawnYA[i]);
            spawnPoints.addElement(p);
         }
      }

      for (int i = 0; i < count; i++) {
         int idx = MathUtil.randomInt(0, spawnPoints.size());
         Position pt = (Position)spawnPoints.elementAt(idx);
         ShooterEnemy entry = new ShooterEnemy();
         entry.init(false, i, pt.getX(), pt.getY(), sheetType, BountyHunterGame.getInstance().characterLoader, 11, 10, 4, 0, 0);
         // shooters stays in ascending getHeight order; the new enemy is keyed by its spawn y.
         int zOrder = pt.getY();
         int low = 0;
         int high = BountyHunterGame.getInstance().shooters.size();

         // binary search for the position that keeps the list ordered
         int insertAt;
         while (true) {
            if (low >= high) {
               insertAt = high;
               break;
            }

            // Parses as (low + high) >> 1, because + binds tighter than the shift.
            int mid = low + high >> 1;
            int midZ = ((ShooterEnemy)BountyHunterGame.getInstance().shooters.elementAt(mid)).getHeight();
            // An equal height inserts the new enemy at the found position, ahead of that element.
            if (zOrder == midZ) {
               insertAt = mid;
               break;
            }

            // With one or two slots left, the enemy goes at low if low's height is greater,
            // otherwise at high. Example: heights 170 and 180 with y 177. First mid is 1 (180), so
            // high becomes 1; then 170 is not greater than 177, so insertAt is 1.
            if (high - low <= 1) {
               insertAt = ((ShooterEnemy)BountyHunterGame.getInstance().shooters.elementAt(low)).getHeight() > zOrder ? low : high;
               break;
            }

            if (zOrder > midZ) {
               low = mid + 1;
            } else {
               high = mid;
            }
         }

         // insertAt equals the list size when the new height is the largest, and that case
         // appends.
         if (BountyHunterGame.getInstance().shooters.size() <= insertAt) {
            BountyHunterGame.getInstance().shooters.addElement(entry);
         } else {
            BountyHunterGame.getInstance().shooters.insertElementAt(entry, insertAt);
         }

         // Removing the used point makes the next shooter draw from the points that remain.
         spawnPoints.removeElementAt(idx);
      }

   }

   // Picks the closest free frame of the monster that suits the obstacle
   private ActorState findCandidate(GameObject obstacle, GameObject monster, GameObject enemyActor) {
      this.frames.removeAllElements();
      this.distances.removeAllElements();
      // The obstacle's tag must parse as an int; a non-numeric tag throws NumberFormatException.
      if (monster.getId() != Integer.parseInt(obstacle.getTag())) {
         return null;
      } else {
         for (int i = 0; i < ((SpriteBase)monster.getObject()).getFrames().size(); i++) {
            ActorState point = (ActorState)((SpriteBase)monster.getObject()).getFrames().elementAt(i);
            // Distance is the smaller of the x and y gaps to the frame's min corner plus offset.
            // Example: obstacle at (100, 50) and frame corner at (90, 80) give min(10, 30) = 10.
            int distA = Math.abs(obstacle.getX() - (point.getMinX() + point.getOffsetX()));
            int distB = Math.abs(obstacle.getY() - (point.getMinY() + point.getOffsetY()));
            int minDist = Math.min(distA, distB);
            // Reads matchedObstacle, not the parameter. With no enemy, frame flags must equal the
            // obstacle value; with an enemy, they must equal the flags of that enemy's current
            // target.
            if (enemyActor == null && ((ValueItem)this.matchedObstacle.getObject()).getValue() == point.getFlags()) {
               if (this.enemyType != 3) {
                  for (int k = 0; k < this.locked.size(); k++) {
                     ((Integer)this.locked.elementAt(k)).intValue();
                  }
               }
            } else if (enemyActor == null || point.getFlags() != ((BaseActor)enemyActor.getObject()).getTarget().getFlags()) {
               continue;
            }

            // A frame is kept only if it is inactive, the obstacle shares the monster's lane, and
            // the frame's right edge, taken relative to the lane's getPosition value, lies left of
            // the screen width minus both margins.
            if (!point.isActive() && obstacle.getLane() == monster.getLane()) {
               if (monster.getX() - LevelManager.getInstance().getPosition(monster.getLane()) + point.getMaxX() < GameConfig.screenWidth - (GameConfig.marginX << 1)) {
                  this.frames.addElement(point);
                  this.distances.addElement(new Integer(minDist));
               }
            }
         }

         if (this.frames.isEmpty()) {
            return null;
         } else if (!this.distances.isEmpty()) {
            if (this.distances.size() == 1) {
               this.matchIndex = 0;
               this.bestIdx = 0;
            } else {
               // matchIndex holds the distance at bestIdx. For each i, the first later distance
               // below it becomes the new best and the inner loop stops. With distances 5, 3, 1
               // this ends at index 2.
               this.bestIdx = 0;
               this.matchIndex = (Integer)this.distances.elementAt(0);

               for (int i = 0; i < this.distances.size(); i++) {
                  for (int k = i + 1; k < this.distances.size(); k++) {
                     int va = (Integer)this.distances.elementAt(k);
                     if (va < this.matchIndex) {
                        this.matchIndex = (Integer)this.distances.elementAt(k);
                        this.bestIdx = k;
                        if (k == this.distances.size()) {
                           --this.bestIdx;
                        }
                        break;
                     }
                  }
               }
            }

            if (this.frames.size() == 1) {
               return (ActorState)this.frames.elementAt(0);
            } else if (this.bestIdx == this.frames.size()) {
               return (ActorState)this.frames.elementAt(this.bestIdx - 1);
            } else {
               return ((ActorState)this.frames.elementAt(this.bestIdx)).isActive() ? null : (ActorState)this.frames.elementAt(this.bestIdx);
            }
         } else {
            return null;
         }
      }
   }

   /**
    * Collects obstacles of kinds 77 to 81 in the given lane whose label matches type as a decimal
    * string; with exclude set, their value must also equal exclude's value. pickMatch then chooses
    * among them.
    */
   private GameObject collectMatches(int lane, int type, GameObject exclude, GameObject enemyActor) {
      this.matchedObstacle = null;
      this.chosen = null;
      this.distances.removeAllElements();
      BountyHunterGame.getInstance().obstacles.removeAllElements();

      for (int i = 0; i < LevelManager.getInstance().getLaneCount(); i++) {
         for (int h = 0; h < LevelManager.getInstance().getLane(i).size(); h++) {
            GameObject obj = (GameObject)LevelManager.getInstance().getLane(i).elementAt(h);
            if ((obj.getObject().getKind() == 77 || obj.getObject().getKind() == 78 || obj.getObject().getKind() == 79 || obj.getObject().getKind() == 80 || obj.getObject().getKind() == 81) && MathUtil.matches(obj.getObject().getLabel(), (new Integer(type)).toString()) && obj.getLane() == lane && (exclude == null || exclude != null && ((ValueItem)exclude.getObject()).getValue() == ((ValueItem)obj.getObject()).getValue())) {
               BountyHunterGame.getInstance().obstacles.addElement(obj);
            }
         }
      }

      return this.pickMatch(lane, type, exclude, enemyActor);
   }

   // Randomly picks an uncollected obstacle, dropping unusable ones and retrying
   private GameObject pickMatch(int lane, int type, GameObject exclude, GameObject enemyActor) {
      if (!BountyHunterGame.getInstance().obstacles.isEmpty()) {
         if (BountyHunterGame.getInstance().obstacles.size() == 1) {
            this.chosenIndex = 0;
         } else {
            // A random index; a single obstacle is taken directly.
            this.chosenIndex = MathUtil.randomInt(0, BountyHunterGame.getInstance().obstacles.size());
         }

         GameObject c;
         // An uncollected pick that falls outside obstacleRange leaves chosen null, and no retry
         // follows.
         if (!((ValueItem)(c = (GameObject)BountyHunterGame.getInstance().obstacles.elementAt(this.chosenIndex)).getObject()).isCollected()) {
            // With exclude, only obstacles within obstacleRange horizontally of enemyActor qualify, so
            // enemyActor must be non-null whenever exclude is.
            if (exclude == null || exclude != null && Math.abs(c.getX() - enemyActor.getX()) < GameConfig.obstacleRange) {
               // For type 3, the obstacle that is already the owner is dropped and the search
               // retries, so the enemy moves to a different obstacle.
               if (exclude != null && type == 3 && c.getId() == exclude.getId()) {
                  this.chosen = null;
                  BountyHunterGame.getInstance().obstacles.removeElementAt(this.chosenIndex);
                  // Each retry removes one element, so the recursion ends once the list is
                  // exhausted. The retry's pick is read back through chosen rather than from the
                  // return value.
                  this.pickMatch(lane, type, exclude, enemyActor);
               } else {
                  this.chosen = (GameObject)BountyHunterGame.getInstance().obstacles.elementAt(this.chosenIndex);
               }
            }
         } else {
            this.chosen = null;
            BountyHunterGame.getInstance().obstacles.removeElementAt(this.chosenIndex);
            this.pickMatch(lane, type, exclude, enemyActor);
         }
      }

      // A choice that is already collected comes back as null.
      return this.chosen != null && !((ValueItem)this.chosen.getObject()).isCollected() ? this.chosen : null;
   }
}
