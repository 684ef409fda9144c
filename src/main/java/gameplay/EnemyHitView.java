package gameplay;

import animation.Animation;

import com.garlevel.bountyhunter.GameConfig;

import app.level2.LevelManager;

import app.targeting.BountyScene;

import engine.Actor;
import engine.GameObject;

import util.StreamReader;

import javax.microedition.lcdui.Graphics;

/**
 * Moves left by slideSpeed on every update, and tells BountyScene at most once when its frame
 * box overlaps the scene's span.
 */
public final class EnemyHitView extends Actor {
   private int[] bounds = new int[4];
   private Animation sprite;
   private boolean hit = false;
   private int screenX;
   private int screenY;

   public EnemyHitView() {
      try {
         this.sprite = GameConfig.cursorEffect.getAnimation(16);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private int getBottom() {
      return this.screenY + this.bounds[1];
   }

   public final void update(GameObject object) {
      this.screenX = object.getX() - LevelManager.getInstance().getPosition(object.getLane());
      this.screenY = object.getY();
      // Frame 0's box is stored as offsets in bounds[0..1] and size in bounds[2..3].
      this.sprite.loadData(0, 0, 0, this.bounds, 0);
      // the hit is reported only once
      if(!this.hit && StreamReader.intersects(BountyScene.getInstance().getAnchorX(), BountyScene.getInstance().getAnchorY(), BountyScene.getInstance().getSpanX(), BountyScene.getInstance().getSpanY(), this.screenX + this.bounds[0], this.getBottom(), this.bounds[2], this.bounds[3], object.getLane())) {
         // Never reset, so setDamageEffect is called at most once per instance.
         this.hit = true;
         BountyScene.getInstance().setDamageEffect(this.getBottom());
      }

      object.setX(object.getX() - GameConfig.slideSpeed);
   }

   public final void reset() {
   }

   public final void render(Graphics graphics, int x, int y) {
      this.sprite.draw(graphics, x, y, true);
   }

   public final int getHeight() {
      return this.bounds[3];
   }

   public final int getWidth() {
      return this.bounds[2];
   }
}
