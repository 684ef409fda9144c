/*
 * Keeps entities in two ordered lists split by their layer field: 0 goes to the background list
 * and any other value goes to the foreground list. add and remove use the same rule, so layer must
 * not change while an entity is stored. render paints the background list before the foreground
 * list, so foreground entities appear on top. updateAll updates only Bullet instances.
 */
package entities2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EntityManager {
   private Vector backgroundObjects = new Vector();
   private Vector foregroundObjects = new Vector();
   private static EntityManager instance = null;

   private EntityManager() {
   }

   public final void clear() {
      this.foregroundObjects.removeAllElements();
      this.backgroundObjects.removeAllElements();
   }

   public static EntityManager getInstance() {
      if(instance == null) {
         instance = new EntityManager();
      }

      return instance;
   }

   /**
    * Each list is painted in insertion order.
    */
   public final void render(Graphics graphics) {
      int i = 0;

      Entity entity;
      while(i < this.backgroundObjects.size()) {
         entity = (Entity)this.backgroundObjects.elementAt(i);
         entity.paint(graphics);
         ++i;
      }

      i = 0;

      while(i < this.foregroundObjects.size()) {
         entity = (Entity)this.foregroundObjects.elementAt(i);
         entity.paint(graphics);
         ++i;
      }

   }

   /**
    * Foreground bullets update before background ones. The size is read again on each pass, so
    * entities added during an update are also visited in this call.
    */
   public final void updateAll() {
      if(!this.foregroundObjects.isEmpty()) {
         for(int i = 0; i < this.foregroundObjects.size(); ++i) {
            Entity entity;
            if((entity = (Entity)this.foregroundObjects.elementAt(i)) instanceof Bullet) {
               entity.update();
            }
         }
      }

      if(!this.backgroundObjects.isEmpty()) {
         for(int i = 0; i < this.backgroundObjects.size(); ++i) {
            Entity entity;
            if((entity = (Entity)this.backgroundObjects.elementAt(i)) instanceof Bullet) {
               entity.update();
            }
         }
      }

   }

   public final void add(Entity entity) {
      if(entity.layer == 0) {
         this.backgroundObjects.addElement(entity);
      } else {
         this.foregroundObjects.addElement(entity);
      }
   }

   public final void remove(Entity entity) {
      if(entity.layer == 0) {
         this.backgroundObjects.removeElement(entity);
      } else {
         this.foregroundObjects.removeElement(entity);
      }
   }

   /**
    * Both getters return the live lists, so changes made through them affect render and updateAll.
    */
   public final Vector getBackgroundObjects() {
      return this.backgroundObjects;
   }

   public final Vector getForegroundObjects() {
      return this.foregroundObjects;
   }
}
