/*
 * Streams a level's objects lane by lane from a packed level file and keeps each lane's live
 * objects scrolling, sorted, hit-tested and expiring. load reads the object templates and the
 * chosen level's lane blocks, then primes one lookahead object per lane. update runs once per
 * frame: it advances the lane scroll positions, spawns lookahead objects as they come into view,
 * updates and hit-tests the live objects, then applies queued adds and removals. A listener is
 * told of spawns, removals and hits. A single shared instance holds the state, and load must run
 * before update, paintLanes or the per-lane getters, because load allocates every per-lane array.
 */
package app.level2;

import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;

import entities.RockSprite;
import factory.ObjectFactory;
import engine.Actor;
import objects.BaseObject;
import objects.BlockObject;
import objects.ContainerObject;
import objects.EventEntry;
import engine.GameObject;
import objects.PlainObject;
import objects.SimpleObject;
import objects.SpawnObject;
import objects.TimedObject;
import util.StreamReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LevelManager {
   /**
    * Lazily created shared instance returned by getInstance; all lane state lives on it.
    */
   private static LevelManager instance;
   private ByteArrayInputStream[] laneStreams;
   /**
    * One read-ahead object per lane, not yet live; it is spawned once its left edge enters the
    * view, and it is null once the lane's stream has no objects left.
    */
   private GameObject[] nextObjects;
   /**
    * objectCounts holds each lane's object total from its header, and readCounts holds how many
    * readNext has consumed so far.
    */
   private int[] objectCounts;
   private int[] readCounts;
   private Vector templates = new Vector();
   private Vector[] extraLanes;
   private Vector[] lanes;
   /**
    * Adds and removals requested while a lane is being updated are queued here and applied only
    * after that lane's pass, so the index loop never sees the lane vector shift under it.
    */
   private Vector[] pendingAdds;
   private Vector[] pendingRemovals;
   private static boolean spawningEnabled = true;
   private BountyHunterGame listener;
   /**
    * Scroll position per lane; the last lane is the driver and the others are derived from it in
    * update.
    */
   private int[] positions;
   public static boolean useLinks = false;
   private Vector events = new Vector();
   private int laneCount;
   private boolean[] laneActive;
   /**
    * Passed to applyDifficulty on every object read, so it must be set before load for the first
    * lookahead objects to pick it up.
    */
   private static int difficulty;
   /**
    * How far each derived lane moved in the last update, as an absolute difference.
    */
   private int[] gaps;

   public static LevelManager getInstance() {
      if(instance == null) {
         instance = new LevelManager();
      }

      return instance;
   }

   public final int getPosition(int lane) {
      return this.positions[lane];
   }

   public final void addPending(GameObject object, int lane) {
      this.pendingAdds[lane].addElement(object);
   }

   public final void queueRemove(GameObject object, int lane) {
      this.pendingRemovals[lane].addElement(object);
   }

   public final void setListener(BountyHunterGame listener) {
      this.listener = listener;
   }

   /**
    * Adds percent of value to value with integer division, e.g. percentOf(200, 10) = 200 + 2000 /
    * 100 = 220; a negative percent shrinks it.
    */
   public static int percentOf(int value, int percent) {
      return value + value * percent / 100;
   }

   public final Vector getLane(int lane) {
      return this.lanes[lane];
   }

   public final void paintLanes(Graphics graphics, int layer) {
      // Stops at the first null lane, and draws each object shifted left by its lane's scroll
      // position so world x maps to screen x.
      for(int lane = 0; lane < this.laneCount && this.lanes[lane] != null; ++lane) {
         int size = this.lanes[lane].size();

         for(int index = 0; index < size; ++index) {
            GameObject object;
            (object = (GameObject)this.lanes[lane].elementAt(index)).setOffsetX(-getInstance().positions[lane]);
            object.setOffsetY(0);
            // Invisible objects keep their offsets updated but are not drawn.
            if(object.getObject().isVisible()) {
               object.paint(graphics, 0);
            }
         }
      }

   }

   /**
    * Membership test of the object's type against the GameConfig list; the B variant below differs
    * only in the list it checks.
    */
   public static boolean isTypeInGroupA(BaseObject object) {
      for(int index = 0; index < GameConfig.groupATypes.length; ++index) {
         if(GameConfig.groupATypes[index] == object.getType()) {
            return true;
         }
      }

      return false;
   }

   public static boolean isTypeInGroupB(BaseObject object) {
      for(int index = 0; index < GameConfig.groupBTypes.length; ++index) {
         if(GameConfig.groupBTypes[index] == object.getType()) {
            return true;
         }
      }

      return false;
   }

   private void spawn(GameObject spawned, int lane) {
      BaseObject replacement;
      // A BlockObject acts as a placeholder: when the factory can build its spawn type, the new
      // actor takes over its collidable flag, type, layer and variant, and replaces it in the
      // GameObject.
      if(spawned.getObject() instanceof BlockObject && (replacement = ObjectFactory.createByType(((Actor)spawned.getObject()).getSpawnType())) != null) {
         replacement.collidable = spawned.getObject().collidable;
         ((Actor)replacement).setType(spawned.getObject().getType());
         replacement.setLayer(spawned.getObject().getLayer());
         replacement.setVariant(spawned.getObject().getVariant());
         spawned.setActor(replacement);
      }

      if(spawned.getObject() instanceof ContainerObject) {
         ContainerObject container = (ContainerObject)spawned.getObject();
         Vector children = container.getChildren();

         for(int index = 0; index < children.size(); ++index) {
            GameObject child;
            BaseObject childReplacement;
            // Children are swapped the same way, but their layer and variant come from the parent
            // container, not from the child.
            if((child = (GameObject)children.elementAt(index)).getObject() instanceof BlockObject && (childReplacement = ObjectFactory.createByType(((Actor)child.getObject()).getSpawnType())) != null) {
               childReplacement.setType(child.getObject().getType());
               childReplacement.collidable = child.getObject().collidable;
               ((Actor)childReplacement).setLayer(spawned.getObject().getLayer());
               childReplacement.setVariant(spawned.getObject().getVariant());
               child.setActor(childReplacement);
            }
         }

         // Children are prepared and positioned after any swap so the new actors are laid out,
         // then reset along with the container.
         container.prepareChildren();
         container.positionChildren();
         ((ContainerObject)spawned.getObject()).resetChildren();
      } else if(spawned.getObject() instanceof Actor) {
         ((Actor)spawned.getObject()).reset();
      }

      // Clearing the triggered flag lets a fresh or reused object raise onSpriteEnter again.
      spawned.setTriggered(false);
      this.insertSorted(spawned, lane);
      if(this.listener != null) {
         this.listener.onSpriteAdded(spawned);
      }

   }

   public static void setDifficulty(int value) {
      difficulty = value;
   }

   public final int getGap(int lane) {
      return this.gaps[lane];
   }

   public final void update(int[] scrollRates, int mode, int viewWidth, int viewHeight, int hitX, int hitY, int hitWidth, int hitHeight) {
      // Only the last lane advances by its own rate.
      this.positions[this.positions.length - 1] += scrollRates[this.positions.length - 1];

      // every other lane follows the last lane's position scaled by its own rate
      for(int lane = 0; lane < this.positions.length - 1; ++lane) {
         // A derived lane's position is the last lane's position times its rate, over 100, shifted
         // right by 7; e.g. 1280 * 50 / 100 = 640, and 640 >> 7 = 5. The gap is measured against
         // the old value before it is overwritten.
         this.gaps[lane] = Math.abs(this.positions[lane] - (this.positions[this.positions.length - 1] * scrollRates[lane] / 100 >> 7));
         this.positions[lane] = this.positions[this.positions.length - 1] * scrollRates[lane] / 100 >> 7;
      }

      if(spawningEnabled && this.nextObjects != null) {
         for(int lane = 0; lane < this.laneCount; ++lane) {
            // Several objects may enter view in one frame, so after the first spawn the loop keeps
            // reading and spawning until an object is still out of range or the stream runs out.
            if(isInRange(this.positions[lane], viewWidth, this.nextObjects[lane])) {
               this.spawn(this.nextObjects[lane], lane);

               for(boolean more = this.readNext(lane); more && isInRange(this.positions[lane], viewWidth, this.nextObjects[lane]); more = this.readNext(lane)) {
                  this.spawn(this.nextObjects[lane], lane);
               }
            }

            // The lane pass stops early once laneActive is false for the lane.
            for(int index = 0; index < this.lanes[lane].size() && this.laneActive[lane]; ++index) {
               GameObject object;
               (object = (GameObject)this.lanes[lane].elementAt(index)).setOffsetX(0);
               object.setOffsetY(0);
               object.update();
               // A negative result means the object was taken out of the lane vector, so the index
               // steps back to visit the element that slid into its slot.
               if(this.updateObject(object, this.positions[lane], 0, viewWidth, viewHeight, hitX, hitY, hitWidth, hitHeight, lane) < 0) {
                  --index;
               }

               // Objects of type 1 are set inactive after every update.
               if(object.getObject().getType() == 1) {
                  object.setActive(false);
               }
            }

            this.flushPending(lane);

            while(this.pendingRemovals[lane].size() > 0) {
               GameObject removed = (GameObject)this.pendingRemovals[lane].elementAt(0);
               // An object with a parent lives in a container's child list rather than in the lane
               // vector, so it is only disabled; any other object is dropped from the lane.
               if(removed.getParent() != null) {
                  removed.getObject().setEnabled(false);
               } else {
                  this.lanes[lane].removeElement(removed);
               }

               this.pendingRemovals[lane].removeElementAt(0);
            }
         }
      }

      boolean finished = true;

      for(int lane = 0; lane < this.laneCount; ++lane) {
         if(this.readCounts[lane] < this.objectCounts[lane] - 1 || this.lanes[lane].size() != 0 || this.nextObjects[lane] != null) {
            finished = false;
         }

         if(finished && this.listener != null) {
            int total = 0;

            for(int other = 0; other < this.laneCount; ++other) {
               total += this.lanes[other].size();
            }
         }
      }

   }

   /**
    * Each queued object goes through insertSorted, so the lane keeps its layer order no matter the
    * order of the queue.
    */
   public final void flushPending(int lane) {
      if(this.pendingAdds.length > 0) {
         while(this.pendingAdds[lane].size() > 0) {
            this.insertSorted((GameObject)this.pendingAdds[lane].elementAt(0), lane);
            this.pendingAdds[lane].removeElementAt(0);
         }

      }
   }

   // keeps each lane ordered by layer, then by x (type 102) or y
   private void insertSorted(GameObject object, int lane) {
      // The scan inserts before the first object on a higher layer. On the same layer, type 102
      // sorts by descending x and other types by ascending y. With no such point, the object is
      // appended; e.g. layers [1, 1, 3] plus a layer-2 object puts it at index 2.
      Vector laneObjects = this.lanes[lane];
      int position = 0;
      boolean append = true;

      for(int index = 0; index < laneObjects.size(); ++index) {
         GameObject other;
         if((other = (GameObject)laneObjects.elementAt(index)).getObject().getLayer() > object.getObject().getLayer()) {
            append = false;
            position = index;
            break;
         }

         if(other.getObject().getLayer() == object.getObject().getLayer()) {
            if(object.getObject().getType() == 102) {
               if(object.getX() > other.getX()) {
                  append = false;
                  position = index;
                  break;
               }
            } else if(object.getY() < other.getY()) {
               append = false;
               position = index;
               break;
            }
         } else {
            position = index;
         }
      }

      if(append) {
         position = this.lanes[lane].size();
      }

      this.lanes[lane].insertElementAt(object, position);
   }

   /**
    * Returns -1 when the object, or a container holding it, was removed from the lane, and 1
    * otherwise, so the caller can fix its loop index.
    */
   private int updateObject(GameObject object, int position, int offset, int viewWidth, int viewHeight, int hitX, int hitY, int hitWidth, int hitHeight, int lane) {
      // A container that scrolled past is removed whole, with its children, and the listener is
      // told once.
      if(object.getObject() instanceof ContainerObject && isBehind(position, object)) {
         for(int index = 0; index < this.lanes[lane].size(); ++index) {
            if(this.lanes[lane].elementAt(index).equals(object)) {
               this.lanes[lane].removeElementAt(index);
            }
         }

         if(this.listener != null) {
            this.listener.onSpriteRemoved(object);
         }

         return -1;
      } else {
         if(object.getObject() instanceof ContainerObject) {
            ContainerObject container = (ContainerObject)object.getObject();
            int size = container.getChildren().size();

            for(int index = 0; index < size; ++index) {
               GameObject child = (GameObject)container.getChildren().elementAt(index);
               if(object.getObject() instanceof ContainerObject) {
                  // Children are placed relative to their container's current x and y before their
                  // own update.
                  child.setOffsetX(object.getX());
                  child.setOffsetY(object.getY());
               }

               // A negative result from any child stops the container's pass and is passed up
               // unchanged.
               if(this.updateObject(child, position, offset, viewWidth, viewHeight, hitX, hitY, hitWidth, hitHeight, lane) < 0) {
                  return -1;
               }
            }
         } else {
            if(isBehind(position, object)) {
               // A child that is behind keeps its place; only the container's own removal takes it
               // out.
               if(object.getParent() != null) {
                  return 1;
               }

               for(int index = 0; index < this.lanes[lane].size(); ++index) {
                  if(this.lanes[lane].elementAt(index).equals(object)) {
                     this.lanes[lane].removeElementAt(index);
                  }
               }

               object.setTriggered(false);
               if(object.getObject() instanceof ContainerObject) {
                  ((ContainerObject)object.getObject()).resetChildren();
               }

               if(this.listener != null) {
                  this.listener.onSpriteRemoved(object);
               }

               return -1;
            }

            // Hit-testing runs only for a hit box with positive width and height, and only on
            // collidable, visible objects.
            if(hitWidth > 0 && hitHeight > 0 && object.getObject().collidable && object.getObject().isVisible()) {
               GameObject hit;
               // The triggered flag makes each hit report once; it stays set until the object is
               // respawned or removed. It is only set while a listener exists.
               if((hit = object.getObject().findCollision(hitX, hitY, hitWidth, hitHeight, object)) != null && !hit.isTriggered()) {
                  if(this.listener != null) {
                     hit.setTriggered(true);
                     this.listener.onSpriteEnter(hit);
                  }
               }
            }
         }

         return 1;
      }
   }

   // true once the object has scrolled fully past the given position
   private static boolean isBehind(int position, GameObject object) {
      // Types 90 and 120 never count as behind, so scrolling never removes them. Otherwise, e.g.,
      // x 100 + width 30 + shift 0 = 130 < position 131 gives true.
      return object.getObject().getType() != 90 && object.getObject().getType() != 120?object.getX() + object.getObject().getWidth() + object.getShiftX() < position:false;
   }

   private static boolean isInRange(int position, int width, GameObject object) {
      // True when the object's left edge, x plus shift, is at or before the right edge of the
      // view; a null object is never in range, which ends the spawn loop.
      return object != null && object.getX() + object.getShiftX() <= position + width;
   }

   public final int getLaneCount() {
      return this.laneCount;
   }

   // reads the object templates, then the block of the requested level and its lanes
   public final void load(int levelIndex, InputStream stream) throws IOException {
      // Layout: a link flag, a 2-byte template count, then each template as a 1-byte class type
      // followed by its own data. Any class type not listed, such as 3, becomes a BlockObject.
      this.templates.removeAllElements();
      this.events.removeAllElements();
      useLinks = StreamReader.readBoolean(stream);
      int templateCount = StreamReader.readInt(stream, 2);

      for(int index = 0; index < templateCount; ++index) {
         int type = StreamReader.readInt(stream, 1);
         BaseObject template;
         if(type == 0) {
            template = new PlainObject();
         } else if(type == 1) {
            template = new SimpleObject();
         } else if(type == 2) {
            template = new TimedObject();
         } else if(type == 4) {
            template = new ContainerObject();
         } else if(type == 5) {
            template = new SpawnObject();
         } else if(type == 63) {
            template = new RockSprite();
         } else {
            template = new BlockObject();
         }

         if(template instanceof Actor) {
            ((Actor)template).setClassId(type);
         }

         template.read(stream);
         this.templates.addElement(template);
      }

      // The level table holds a 2-byte count and a 4-byte size per level; earlier levels are
      // skipped by reading their whole size, since the stream is read in order.
      int levelCount = StreamReader.readInt(stream, 2);
      int[] levelSizes = new int[levelCount];

      for(int index = 0; index < levelCount; ++index) {
         levelSizes[index] = StreamReader.readInt(stream, 4);
      }

      DataInputStream data = new DataInputStream(stream);
      for(int index = 0; index < levelIndex; ++index) {
         data.readFully(new byte[levelSizes[index]]);
      }

      byte[] levelData = new byte[levelSizes[levelIndex]];
      data.readFully(levelData);
      ByteArrayInputStream levelStream;
      // Inside the level block come a 1-byte event count and the events; only kind 2 entries are
      // kept, and the first kept one is then dropped.
      int eventCount = StreamReader.readInt(levelStream = new ByteArrayInputStream(levelData), 1);

      for(int index = 0; index < eventCount; ++index) {
         EventEntry entry;
         (entry = new EventEntry(0, 0)).read(levelStream);
         if(entry.getKind() == 2) {
            this.events.addElement(entry);
         }
      }

      if(this.events.size() > 0) {
         this.events.elementAt(0);
         this.events.removeElementAt(0);
      }

      // Next come a 1-byte lane count that sizes every per-lane array, the 2-byte size of each
      // lane, and then the lane blocks in the same order.
      int count = StreamReader.readInt(levelStream, 1);
      this.lanes = new Vector[count];
      this.extraLanes = new Vector[count];
      this.pendingAdds = new Vector[count];
      this.pendingRemovals = new Vector[count];
      initVectors(this.lanes);
      initVectors(this.extraLanes);
      initVectors(this.pendingAdds);
      initVectors(this.pendingRemovals);
      this.laneStreams = new ByteArrayInputStream[count];
      this.nextObjects = new GameObject[count];
      this.objectCounts = new int[count];
      this.readCounts = new int[count];
      this.positions = new int[count];
      this.laneCount = count;
      this.gaps = new int[this.laneCount];
      this.laneActive = new boolean[count];
      int[] laneSizes = new int[count];

      for(int lane = 0; lane < count; ++lane) {
         this.laneActive[lane] = true;
         laneSizes[lane] = StreamReader.readInt(levelStream, 2);
      }

      for(int lane = 0; lane < count; ++lane) {
         byte[] laneData = new byte[laneSizes[lane]];
         levelStream.read(laneData);
         this.laneStreams[lane] = new ByteArrayInputStream(laneData);
         // Each lane block starts with one skipped byte and a 2-byte object count; readNext then
         // primes the lane's first lookahead object.
         StreamReader.skipBytes(this.laneStreams[lane], 1);
         this.objectCounts[lane] = StreamReader.readInt(this.laneStreams[lane], 2);
         this.readNext(lane);
      }

      // The caller's stream is closed here, so it cannot be reused after load.
      stream.close();
      levelStream.close();
      System.gc();
   }

   private static void initVectors(Vector[] vectors) {
      for(int index = 0; index < vectors.length; ++index) {
         vectors[index] = new Vector();
      }

   }

   // reads the lane's next object from its stream, or clears it when none is left
   private boolean readNext(int lane) {
      try {
         // Each call consumes exactly one object, so readCounts never exceeds objectCounts; once
         // they are equal, the lookahead is cleared and false is returned.
         if(this.readCounts[lane] < this.objectCounts[lane]) {
            ++this.readCounts[lane];
            this.nextObjects[lane] = new GameObject();
            this.nextObjects[lane].setLane(lane);
            this.nextObjects[lane].read(this.laneStreams[lane]);
            // Containers lay out their children at read time, so their extent is known before the
            // range checks in update.
            if(this.nextObjects[lane].getObject() instanceof ContainerObject) {
               ((ContainerObject)this.nextObjects[lane].getObject()).prepareChildren();
               ((ContainerObject)this.nextObjects[lane].getObject()).positionChildren();
            }

            GameObject next = this.nextObjects[lane];
            next.applyDifficulty(difficulty);
            if(next.getObject() instanceof ContainerObject) {
               ((ContainerObject)next.getObject()).applyDifficulty(difficulty);
            }

            // a linked object is placed right after the lane object with the same link id
            if(useLinks && this.nextObjects[lane].isLinked()) {
               int linkId = this.nextObjects[lane].getLinkId();
               GameObject linked = null;

               for(int index = 0; index < this.lanes[lane].size(); ++index) {
                  GameObject candidate = (GameObject)this.lanes[lane].elementAt(index);
                  if(linkId == candidate.getLinkId()) {
                     linked = candidate;
                     break;
                  }
               }

               if(linked != null) {
                  this.nextObjects[lane].setX(linked.getX() + linked.getObject().getWidth());
               }

               return true;
            }

            return true;
         } else {
            this.nextObjects[lane] = null;
            return false;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Linear search of the loaded templates by type; returns the first match, or null when none
    * matches or before any load.
    */
   public final BaseObject findByType(int type) {
      for(int index = 0; index < this.templates.size(); ++index) {
         BaseObject template;
         if((template = (BaseObject)this.templates.elementAt(index)).getType() == type) {
            return template;
         }
      }

      return null;
   }
}
