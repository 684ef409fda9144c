/*
 * Builds and drives the level-select screen for the currently selected bounty entry. load
 * registers fonts and images in numbered ResourceCache slots and builds the menu tree from a
 * resource file. updateMenu fills that tree with the boss name and bounty, and locks or unlocks
 * five level slots. draw, the pointer methods and handleKey forward to the loaded screen. dispose
 * releases the screen and empties ResourceCache, so load must run again before the other instance
 * methods. unlockedCount is static, stored in the record store and advanced by unlockNext.
 */
package app.bounty.menu;

import com.garlevel.util.RecordIo;

import app.scene.ResourceCache;
import app.scene.Screen;
import app.scene.UiManager;
import app.scene.ViewGroup;
import app.level.PairRecord;
import app.level.SaveRecord;
import app.text.LocaleManager;
import com.garlevel.bountyhunter.BountyHunterCanvas;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import controls.ImageControl;
import controls.TextControl;
import gfx.Effect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Graphics;

public final class LevelSelectMenu {
   private static LevelSelectMenu instance = null;
   /**
    * Highest unlocked mission count. It stays 1 until a saved value is read or unlockNext advances
    * it.
    */
   private static int unlockedCount;
   private Screen menu;

   static {
      unlockedCount =1;
   }

   private LevelSelectMenu() {
   }

   public static LevelSelectMenu getInstance() {
      if(instance == null) {
         instance = new LevelSelectMenu();
      }

      return instance;
   }

   /**
    * Does nothing when no screen is loaded. It clears the whole ResourceCache, so load must
    * register the fonts and images again before the menu is used.
    */
   public final void dispose() {
      if(menu != null) {
         this.menu.release();
         ResourceCache.getInstance().clear();
         this.menu = null;
      }

   }

   /**
    * The resource slots are filled before loadScreen builds the menu from them. If loading throws,
    * the error is only printed, menu keeps its previous value, and that value is still passed to
    * UiManager.reset.
    */
   public final void load() {
      ResourceCache.getInstance().putBundle(0, GameConfig.gameFont);
      ResourceCache.getInstance().putBundle(1, GameConfig.rewardFont);
      ResourceCache.getInstance().putBundle(2, GameConfig.goldNumberFont);
      ResourceCache.getInstance().putImage(0, GameConfig.wantedPosterImage.getImage());
      ResourceCache.getInstance().putImage(1, GameConfig.stripImage.getImage());
      ResourceCache.getInstance().putImage(2, GameConfig.buttonSmallImage.getImage());
      ResourceCache.getInstance().putImage(3, GameConfig.buttonSmallPressedImage.getImage());
      ResourceCache.getInstance().putImage(4, GameConfig.backIcon.getImage());
      ResourceCache.getInstance().putImage(5, GameConfig.nextIcon.getImage());
      ResourceCache.getInstance().putImage(7, GameConfig.starDimImage.getImage());
      ResourceCache.getInstance().putImage(8, GameConfig.stripSmallImage.getImage());
      ResourceCache.getInstance().putImage(9, GameConfig.lockSmallImage.getImage());

      try {
         this.menu = UiManager.loadScreen(Effect.openResource("/levelMenu.menuex"), GameConfig.baseScreenWidth, GameConfig.baseScreenHeight, GameConfig.screenWidth, GameConfig.screenHeight, BountyHunterCanvas.rewardClaimed);
         this.menu.setListener(new LevelMenuListener(this));
      } catch (Exception e) {
         e.printStackTrace();
      }

      UiManager.reset(this.menu);
   }

   public final void reload() {
      this.load();
   }

   public final void updateMenu() {
      TextControl label = (TextControl)UiManager.findNode(this.menu, 35);
      LocaleManager.getInstance();
      label.setText(LocaleManager.getText(9));
      // getActive is capped at 4 below so it indexes one of the slots 0 to 4. For example, 5
      // becomes 4, which opens every slot and focuses the last.
      BountyHunterCanvas.lastOpenLevel = ((SaveRecord)BountyHunterCanvas.entries.elementAt(BountyHunterCanvas.getSelectedIndex())).getActive();
      if(BountyHunterCanvas.lastOpenLevel == 5) {
         --BountyHunterCanvas.lastOpenLevel;
      }

      byte[] data;
      // With no saved record, unlockedCount goes back to 1. A read failure is printed and keeps
      // the earlier value.
      if((data = MathUtil.loadBytes("totalUnLockedMisssion")) == null) {
         unlockedCount = 1;
      } else {
         try {
            ByteArrayInputStream input;
            unlockedCount = ((Integer)RecordIo.readValue(input = new ByteArrayInputStream(data), (RecordIo)null)).intValue();
            input.close();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      BountyHunterCanvas.setLevel(BountyHunterCanvas.lastOpenLevel);
      // Labels 39 and 38 both get bossName, and 39 is hidden. Label 3 gets the bounty after a
      // dollar sign, so 500 shows as $500.
      label = (TextControl)UiManager.findNode(this.menu, 39);
      label.setText(BountyHunterCanvas.bossName);
      label.setVisible(false);
      (label = (TextControl)UiManager.findNode(this.menu, 38)).setText(BountyHunterCanvas.bossName);
      label = (TextControl)UiManager.findNode(this.menu, 3);
      StringBuffer text = new StringBuffer();
      label.setText(text.append("$").append(BountyHunterCanvas.bossBounty).toString());
      ViewGroup levels = (ViewGroup)UiManager.findNode(this.menu, 4);

      // unlocked slots show their stars and number, the rest are locked
      for(int slot = 0; slot < 5; ++slot) {
         // With lastOpenLevel 2, slots 0 to 2 become enabled and selectable and show their number
         // frame (slot plus one). Slots 3 and 4 are disabled and show the lock image.
         if(slot <= BountyHunterCanvas.lastOpenLevel) {
            // Each entry owns five consecutive itemList records, so entry 2, slot 3 reads record
            // 13.
            int itemIndex = BountyHunterCanvas.getSelectedIndex() * 5 + slot;
            int stars = ((PairRecord)BountyHunterCanvas.itemList.elementAt(itemIndex)).getValue();

            // Star images below the stored value are lit and the rest dim; a value of 2 lights two
            // and dims one.
            for(int star = 0; star < 3; ++star) {
               if(star < stars) {
                  ((ImageControl)((ViewGroup)((ViewGroup)levels.getChild(slot)).getChild(1)).getChild(star)).setImage(GameConfig.starImage.getImage());
               } else {
                  ((ImageControl)((ViewGroup)((ViewGroup)levels.getChild(slot)).getChild(1)).getChild(star)).setImage(GameConfig.starDimImage.getImage());
               }
            }

            ((ViewGroup)levels.getChild(slot)).setEnabled(true);
            ((ViewGroup)levels.getChild(slot)).setSelectable(true);
            ((ImageControl)((ViewGroup)levels.getChild(slot)).getChild(0)).setImage(GameConfig.goldNumberFont.getSprite().getFrame(slot + 1));
         } else {
            ((ViewGroup)levels.getChild(slot)).setEnabled(false);
            ((ViewGroup)levels.getChild(slot)).setSelectable(false);
            ((ImageControl)((ViewGroup)levels.getChild(slot)).getChild(0)).setImage(GameConfig.lockSmallImage.getImage());
         }
      }

      // Focus goes to the lastOpenLevel slot both before and after UiManager.reset.
      UiManager.setFocus(UiManager.findNode(this.menu, levels.getChild(BountyHunterCanvas.lastOpenLevel).getId()));
      UiManager.reset(this.menu);
      UiManager.setFocus(UiManager.findNode(this.menu, levels.getChild(BountyHunterCanvas.lastOpenLevel).getId()));
   }

   /**
    * The count advances and is saved only when level equals it. With a count of 3, level 3 stores
    * 4, while level 2 changes nothing. refreshProgress runs in every case, even after a write
    * failure.
    */
   public static void unlockNext(int level) {
      try {
         if(unlockedCount == level) {
            ByteArrayOutputStream output;
            RecordIo.writeValue(new Integer(unlockedCount = level + 1), output = new ByteArrayOutputStream());
            output.flush();
            MathUtil.saveBytes("totalUnLockedMisssion", output.toByteArray());
            output.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      BountyHunterCanvas.getInstance().refreshProgress();
   }

   public static void advanceLevel() {
      BountyHunterCanvas.setLevel(BountyHunterCanvas.getLevel() + 1);
   }

   /**
    * The background image is drawn first so the menu paints over it.
    */
   public final void draw(Graphics graphics) {
      graphics.drawImage(GameConfig.menuImage.getImage(), 0, 0, 0);
      this.menu.paint(graphics);
   }

   public final void pointerPressed(int x, int y) {
      this.menu.pointerPressed(x, y);
   }

   public final void pointerDragged(int x, int y) {
      this.menu.pointerDragged(x, y);
   }

   public final void pointerReleased(int x, int y) {
      this.menu.pointerReleased(x, y);
   }

   /**
    * The soft keys change state first and then dispose of the screen and cached resources. Any
    * other key goes to the menu.
    */
   public final void handleKey(int key, int action) {
      if(MathUtil.isLeftSoftKey(key)) {
         BountyHunterCanvas.getInstance().changeState(8);
         this.dispose();
      } else if(MathUtil.isRightSoftKey(key)) {
         BountyHunterCanvas.getInstance().changeState(6);
         this.dispose();
      } else {
         this.menu.keyPressed(key, action);
      }
   }
}
