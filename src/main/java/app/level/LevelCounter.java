/*
 * Tracks the current level (0 to 29) and stage (0 to 7). nextLevel and nextStage stop at the last
 * value, and publishLevel unlocks the following level in the level select menu while one remains.
 */
package app.level;

import app.bounty.menu.LevelSelectMenu;

public final class LevelCounter {
   private boolean enabled = false;
   private int level = 0;
   private int stage = 0;

   public final void publishLevel() {
      // At level 28 this unlocks level 29; at level 29 it does nothing.
      if (this.level + 1 < 30) {
         LevelSelectMenu.getInstance().unlockNext(this.level + 1);
      }

   }

   public final boolean hasLevelsLeft() {
      return this.level + 1 < 30;
   }

   public final boolean hasStagesLeft() {
      return this.stage + 1 < 8;
   }

   public final void nextLevel() {
      if (this.level + 1 < 30) {
         ++this.level;
      }

   }

   public final void nextStage() {
      if (this.stage + 1 < 8) {
         ++this.stage;
      }

   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Takes any value without the range check that nextLevel applies.
    */
   public final void setLevel(int level) {
      this.level = level;
   }

   public final int getLevel() {
      return this.level;
   }

   public final int getStage() {
      return this.stage;
   }

   public final void setStage(int stage) {
      this.stage = stage;
   }
}
