/*
 * Runs an enemy actor that waits at a cover spot, walks to the spot's max point to shoot, and
 * after a round claims another spot or carries itself along coverTrack to a safe x. initPlacement
 * must run first, because it builds the sprites and claims a spot through HuntManager. update then
 * advances one tick of a state machine that render reads. State 0 carries or fires in place, 2
 * walks out and fires, 3 walks to or waits at the spot's min point, and 5 plays the shared
 * animation before 6.
 */
package app.enemy;

import animation.Animation;

import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;

import app.level.HuntManager;
import app.targeting.BountyScene;
import combat.ActorState;
import entities.Hero;
import entities.Spawner;
import engine.GameObject;
import gfx.Effect;
import gfx.Sprite;

import javax.microedition.lcdui.Graphics;

/**
 * Same spot, wait and attack cycle as ChaseEntity, but without rope turns: moves between spots by
 * carrying with the mover in state 0. Keeps barX and barY as the screen position where the
 * health bar is drawn.
 */
public final class PatrolEntity extends BaseActor
{

   private Sprite leftSprite;
   private Sprite runSprite;
   private int turnX        = 0;
   private boolean isTurning = false;

   /**
    * One object serves both the hurt overlay and state 5, and update resets it when a hurt play
    * ends.
    */
   private Animation animation;

   // screen position of the health bar, kept from the last non-attack placement
   private int barX;
   private int barY;

   public final void reset()
   {
   }

   public final int getHeight()
   {
      return frameHeight;
   }

   public final int getWidth()
   {
      return frameWidth;
   }

   public final void render(Graphics g, int x, int y)
   {
      // The bar is drawn first, so the actor's frame paints over it. It sits two marginX above
      // barY (16 when marginX is 8), and states 5 and 6 skip it.
      if (getState() != 6 && getState() != 5)
         drawHealthBar(g, barX, barY - (GameConfig.marginX<<1), getHealth(), getHealthBarWidth(), getHealthBarHeight());

      switch (getState())
      {
      // State 2 shows the flipped walk sprite until coverTrack ends, then either the attack sprite
      // or the frame at frameIndex.
      case 2:

         if (coverTrack.isFinished())
         {
            if (isAttacking())
            {
               mainSprite.paint(g, x, y, 0, false);
            } else
            {
               sequence.drawFrame(g, frameIndex, x, y, 0);
            }
         } else
         {
            altSprite.paint(g, x, y, 0, true);
         }
         break;
      // State 3 shows frame 0 once located or while carrying, and the unflipped walk sprite
      // otherwise.
      case 3:
         if (!isLocated())
         {
            if (isCarrying())
            {
               sequence.drawFrame(g, 0, x, y, 0);
            } else
            {
               altSprite.paint(g, x, y, 0, false);
            }
         } else
         {
            sequence.drawFrame(g, 0, x, y, 0);
         }
         break;

      // State 0 shows the flipped walk sprite while carrying, the attack sprite while attacking,
      // and the frame at frameIndex when idle.
      case 0:
         if (isCarrying())
         {
            altSprite.paint(g, x, y, 0, true);
         } else if (isAttacking())
         {
            mainSprite.paint(g, x, y, 0, false);
         } else
         {
            sequence.drawFrame(g, frameIndex, x, y, 0);
         }

         break;
      case 5:
         if (!animation.isFinished())
         {
            // Frame 0 stays under the animation while its frame is 2 or less, and nothing is drawn
            // after the animation finishes.
            if (animation.getFrame() <= 2)
            {
               sequence.drawFrame(g, 0, x, y, 0);
            }
            animation.draw(g, x, y
                  - (frameHeight >> 1), false, 0, 0,0, 0);
         }
         break;
      default:
         break;
      }

      // The hurt overlay is drawn in any state, half a frame height above y.
      if (isHurt())
      {
         animation.draw(g, x, y - (frameHeight >> 1), false);
      }

      showBonus(g);

   }

   /**
    * Sets up health, sprites and a spot the way ChaseEntity's placement does, but without turn
    * sprites or a fire delay, and it ends by zeroing the wait.
    */
   public final void initPlacement(GameObject agentObject, Effect effect, int attackSpriteId, int frameA,
         int frameB, int moveSpriteId, int health, int unusedArg, boolean freeObj)
   {
      setFree( freeObj);
      healthBarWidth = effect.getFrameWidth(0);
      setWeaponIndex(frameA, frameB, attackSpriteId);
      sequence = effect;
      maxHealth = health;
      setHealth(health);
      shotType = 10;
      // This random wait is replaced with 0 at the end of the method.
      setWaitDuration(MathUtil.randomRange(5, 20));

      try
      {
         // If the lookup throws, the trace is printed and animation keeps the value it already
         // had.
         animation = GameConfig.cursorEffect.getAnimation(11);
      } catch (Exception e)
      {

         e.printStackTrace();
      }

      runSprite = new Sprite(sequence, 20);
      leftSprite = new Sprite(sequence, 22);
      mainSprite = new Sprite(sequence, attackSpriteId);
      altSprite = new Sprite(sequence, moveSpriteId);
      // A null result means no free spot, and the else branch then leaves the actor where it
      // stands in state 0.
      target = HuntManager.getInstance().findTargetFor(agentObject);
      entity = agentObject;
      BountyHunterGame.getInstance().computeTierPosition(entity.getY());

      if (getTarget() != null)
      {
         // targetPositionY is 5 less than a y chosen by the owner's type: a GameObject's y plus
         // its actor height, a Spawner's y, or a Hero's ground y. For example, a GameObject at 100
         // with height 40 gives 135.
         if (getTarget().getOwner() instanceof GameObject)
         {
            setTargetPositionY(((GameObject) getTarget().getOwner()).getY()
                  + ((GameObject) getTarget().getOwner()).getActor().getHeight() - 5);
         } else if (getTarget().getOwner() instanceof Spawner)
         {
            setTargetPositionY(((Spawner) getTarget().getOwner()).getY() - 5);
         } else if (getTarget().getOwner() instanceof Hero)
         {
            setTargetPositionY(((Hero) getTarget().getOwner()).getGroundY() - 5);
         }

         // The spot is marked active and linked to this actor, and the actor then stands located
         // on its min point in state 3.
         getTarget().setActive(true);
         setCoverSide(getTarget().getLevel());
         getTarget().setTarget(agentObject);
         agentObject.setX(getTarget().getMinX() + getTarget().getOffsetX());
         agentObject.setY(getTarget().getMinY() + getTarget().getOffsetY());
         setLocated(true);
         setState(3);
         placeIndexWith(0, sequence);
         setTargetPositionX(findSafeX(agentObject.getX()));
      } else
      {
         setTargetPositionX(agentObject.getX());
         setTargetPositionY(agentObject.getY());
         setLocated(true);
         reloadWeapon();
         setState(0);
      }

      // Zeroing the wait makes a located actor leave for state 2 on its first located tick.
      setWaitDuration(0);

   }

   /**
    * Advances one tick only while BountyScene is in state 0. The hurt flag clears when its
    * animation ends, and the states run only with a target and a non-empty AgentGroup.
    */
   public final void update(GameObject obj)
   {
      if (BountyScene.getState() != 0)
         return;
      if (isHurt())
      {
         if (animation.isFinished())
         {
            animation.reset();
            setHurt(false);
         }
      }

      if (target == null || AgentGroup.getInstance().isEmpty()
            || BountyScene.getState() != 0
            && (!BountyHunterGame.triggerArmed || BountyScene.getState() != 3))
      {
         return;
      }

      ActorState spot;

      switch (getState())
      {
      case 0:
         // Each branch places the actor with the sprite that render draws in state 0.
         if (isCarrying())
         {
            placeWith(altSprite, sequence);
            barX = getScreenX();
            barY = getScreenY();

         } else if (isAttacking())
         {
            placeWith(mainSprite, sequence);
         } else
         {
            placeIndexWith(frameIndex, sequence);
            barX = getScreenX();
            barY = getScreenY();
         }
         // Carrying: coverTrack advances marginX per tick. On the first tick that finds it
         // finished, carrying and straight move stop, the actor is pinned to the end point and the
         // tick ends.
         if (isCarrying())
         {
            if (!coverTrack.isFinished())
            {
               coverTrack.advance(GameConfig.marginX);
               obj.setX(coverTrack.getX());
               obj.setY(coverTrack.getY());
            } else
            {
               setStraightMove(false);
               setCarrying(false);
               obj.setX(coverTrack.getX());
               obj.setY(coverTrack.getY());

               return;
            }
         }

         else
         {
            // Not carrying: hitTimer counts every tick, attacks included, and once past fireDelay
            // an attack starts. Each pass through frame 1 fires once and raises tickCount and
            // attackCount, and a finished sprite with shots left restarts hitTimer.
            setHitTimer(getHitTimer() + 1);
            if (getHitTimer() > getFireDelay() && !isAttacking())
            {

               setAttacking(true);

            } else if (getTickCount() < getAttackDuration()
                  && isAttacking() && getHitTimer() > getFireDelay()
                  && mainSprite.getFrame() == 1)
            {
            	setTickCount(getTickCount()+1);
               this.setAttackCount(this.getAttackCount()+1);

               sequence.getRect(mainSprite.getFrameId(), anchors, 0);
               fireFrom(obj.getX(), obj.getY(), obj.getLane());
            } else if (getTickCount() < getAttackDuration() && isAttacking()
                  && mainSprite.isFinished())
            {
               mainSprite.reset();

               setAttacking(false);
               setHitTimer(0);
            }

            // After the last shot, the spot is claimed again and coverTrack arcs by hopHeight back
            // to its min point. State 3 walks that track if the actor is unlocated.
            if (getTickCount() == getAttackDuration() && mainSprite.isFinished())
            {
               setHitTimer(0);
               mainSprite.reset();

               setAttacking(false);
               if (getTarget() == null)
               {

                  setAttacking(false);
                  reloadWeapon();
                  setState(0);
                  return;
               }
               altSprite.reset();
               getTarget().setActive(true);
               setCoverSide(getTarget().getLevel());
               getTarget().setTarget(obj);
               setStraightMove(false);
               coverTrack.moveTo(obj.getX(), obj.getY(), getTarget().getMinX()
                     + getTarget().getOffsetX(), getTarget().getMinY()
                     + getTarget().getOffsetY(), GameConfig.hopHeight);
               setState(3);
               setAttacking(false);
            }

         }
         break;
      case 2:
         // State 2 walks coverTrack from the spot's min point to its max point at marginX per
         // tick, recording the bar position as it goes.
         if (!coverTrack.isFinished())
         {
            placeWith(altSprite, sequence);
            barX = getScreenX();
            barY = getScreenY();
            coverTrack.advance(GameConfig.marginX);
            obj.setX(coverTrack.getX());
            obj.setY(coverTrack.getY());

         }

         if (coverTrack.isFinished())
         {
            if (mainSprite.isPlaying())
            {

               placeWith(mainSprite, sequence);
            } else
            {
               placeIndexWith(frameIndex, sequence);
               barX = getScreenX();
               barY = getScreenY();
            }

            // After arriving, the actor is pinned to the max point on every tick.
            obj.setX(target.getOffsetX() + target.getMaxX());
            obj.setY(target.getOffsetY() + target.getMaxY());
            if (isCaught())
            {
               setCaught(false);
            }

            // hitTimer counts only while idle, and a new attack also waits until the attack sprite
            // stops playing. Example: with fireDelay 8, the ninth idle tick starts it.
            if (!isAttacking())
            {
               setHitTimer(getHitTimer() + 1);
            }

            if (getHitTimer() > getFireDelay() && !isAttacking()
                  && !mainSprite.isPlaying())
            {
               setAttacking(true);

            } else if (getTickCount() < getAttackDuration() && isAttacking()
                  && getHitTimer() > getFireDelay()
                  && mainSprite.getFrame() == 1)
            {
            	setTickCount(getTickCount()+1);
               this.setAttackCount(this.getAttackCount()+1);

               sequence.getRect(mainSprite.getFrameId(), anchors, 0);
               fireFrom(obj.getX(), obj.getY(), obj.getLane());
            } else if (getTickCount() < getAttackDuration() && isAttacking()
                  && mainSprite.isFinished())
            {
               mainSprite.reset();

               setAttacking(false);
               setHitTimer(0);
            }

            // Once tickCount reaches attackDuration and the sprite ends, the actor either moves to
            // the next free spot from HuntManager or, with none, leaves in state 0.
            if (getTickCount() == getAttackDuration() && mainSprite.isFinished())
            {
               setHitTimer(0);

               mainSprite.reset();

               setAttacking(false);



               if ((spot = HuntManager.getInstance().findTargetFor(obj)) != null)
               {
                  // A found spot is claimed at once: the old one is released, coverTrack is aimed
                  // at the new spot's min point and hitTimer restarts.
                  target.setActive(false);
                  altSprite.reset();
                  mainSprite.reset();
                  coverTrack.moveTo(obj.getX(), obj.getY(), spot.getOffsetX() + spot.getMinX(),
                        spot.getOffsetY() + spot.getMinY(), 0);
                  setTarget(spot);
                  target.setActive(true);

                  setLocated( false);
                  setHitTimer(0);

                  if (Math.abs(getTarget().getOffsetX() + getTarget().getMinX()
                        - (spot.getOffsetX() + spot.getMinX())) < BaseActor.DEFAULT_RANGE)
                  {
                     target.setActive(false);
                     altSprite.reset();
                     mainSprite.reset();

                     coverTrack.moveTo(obj.getX(), obj.getY(), spot.getOffsetX()
                           + spot.getMinX(), spot.getOffsetY() + spot.getMinY(),
                           0);
                     setTarget(spot);
                     target.setActive(true);

                     setLocated( false);

                     setState(3);
                     setHitTimer(0);
                     return;
                  }
                  turnX = getTarget().getOffsetX() + getTarget().getMaxX()
                        - (spot.getOffsetX() + spot.getMinX());
                  if (turnX < 0)
                  {
                     turnX = target.getOffsetX()
                           + ((GameObject) target.getOwner()).getActor().getWidth()
                           + GameConfig.turnGap;
                  } else
                  {
                     turnX = target.getOffsetX() - GameConfig.turnGap;
                  }

                  setCarrying(true);
                  setAttacking(false);
                  target.setActive(false);
                  altSprite.reset();
                  mainSprite.reset();

                  runSprite.reset();
                  leftSprite.reset();

                  setTickCount (0);
                  setAttackDuration (0);

                  setTarget(spot);
                  setTargetPositionX(findSafeX(obj.getX()));
                  setTargetPositionY(((GameObject) target.getOwner()).getY()
                        + ((GameObject) target.getOwner()).getActor().getHeight());

                  coverTrack.moveTo(obj.getX(), obj.getY(), targetX, targetY, 50);
                  target.setActive(true);

                  setLocated( false);
                  setStraightMove(false);
                  reloadWeapon();
                  setState(0);
                  setHitTimer(0);
                  return;
               } else
               {
                  // With no new spot, the actor releases the current one and carries itself to a
                  // safe x on the mover: straight if it stands at the spot's min y, otherwise in
                  // an arc.
                  getTarget().setActive(false);

                  setCarrying(true);

                  if (obj.getY() == getTarget().getMinY() + getTarget().getOffsetY())
                  {
                     setTargetPositionX(findSafeX(entity.getX()));
                     setStraightMove(true);
                     coverTrack.moveTo(obj.getX(), obj.getY(), targetX, targetY, 0);
                  } else
                  {
                     setTargetPositionX(findSafeX(entity.getX()));
                     setStraightMove(false);
                     coverTrack.moveTo(obj.getX(), obj.getY(), targetX, targetY,
                           GameConfig.hopHeight);
                  }

                  // The actor is moved onto coverTrack's current point on the same tick the track
                  // is set up.
                  obj.setX(coverTrack.getX());
                  obj.setY(coverTrack.getY());

                  setLocated( false);
                  setAttacking(false);
                  reloadWeapon();
                  setState(0);

               }

               setHitTimer(0);
               return;
            }
         }
         break;
      case 3:

         // Unlocated, the actor walks coverTrack at marginX per tick and becomes located at its
         // end, which also becomes the target point. Located, it stands at the min point counting
         // idle ticks.
         if (!isLocated())
         {
            placeWith(altSprite, sequence);
            barX = getScreenX();
            barY = getScreenY();
            if (!coverTrack.isFinished())
            {
               coverTrack.advance(GameConfig.marginX);
               obj.setX(coverTrack.getX());
               obj.setY(coverTrack.getY());

            }

            if (coverTrack.isFinished())
            {
               setStraightMove(false);
               setTargetPositionX(coverTrack.getEndX());
               setTargetPositionY(coverTrack.getEndY());
               setLocated( true);
               setAttacking(false);

            }

         } else
         {

            if (isLocated())
            {
               placeIndexWith(0, sequence);
               barX = getScreenX();
               barY = getScreenY();
               obj.setX(target.getOffsetX() + target.getMinX());
               obj.setY(target.getOffsetY() + target.getMinY());
               setIdleCounter(getIdleCounter() + 1);
               // Once the wait is reached, coverTrack is aimed at the max point and state 2 starts
               // with caught set, which state 2 clears on arrival. Example: with a wait of 0, a
               // counter of 1 passes at once.
               if (getIdleCounter() >= getWaitDuration())
               {
                  updateWeapon();
                  altSprite.reset();
                  coverTrack.moveTo(obj.getX(), obj.getY(), getTarget().getMaxX()
                        + getTarget().getOffsetX(), getTarget().getMaxY()
                        + getTarget().getOffsetY(), 0);
                  setIdleCounter(0);
                  setCaught(true);
                  setState(2);

               }

            }

         }
         break;
      case 5:
         // State 5 moves to 6 once the animation has finished and no bonus is shown.
         if (animation.isFinished() && !showBonus)
         {
            setState(6);

         }
         break;
      default:
         break;
      }

   }

}
