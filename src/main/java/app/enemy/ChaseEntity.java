/*
 * Runs an enemy actor that hides at a cover spot, waits, steps out to shoot, and then takes
 * another spot or runs along its obstacle. initPlacement must run first, because it builds the
 * sprites and claims a spot from HuntManager. update then advances one tick of a state machine
 * that render also reads. State 0 fires in place, 1 turns and runs on liftPath, 2 walks to the
 * spot's max point and fires, 3 walks to or waits at the min point, and 5 plays the shared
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
import entities.Obstacle;
import entities.Spawner;
import engine.GameObject;
import gfx.Effect;
import gfx.Sprite;

import javax.microedition.lcdui.Graphics;

public final class ChaseEntity extends BaseActor
{
   /**
    * In a turn, leftSprite plays first and rightSprite after it. reachedLeft and reachedRight
    * record which one has finished, and both render and update state 1 read those flags.
    */
   private Sprite leftSprite;
   private Sprite rightSprite;
   private Sprite runSprite;
   private int turnX        = 0;
   /**
    * True while running in state 1 and false during a turn. moveToTarget clears it, and state 1
    * sets it again once the turn path has ended and rightSprite is done.
    */
   private boolean running  = true;
   private boolean isTurning = false;
   private boolean reachedRight;
   private boolean reachedLeft;

   /**
    * One object serves both the hurt overlay and state 5. update resets it when a hurt play ends,
    * and state 5 moves on to 6 once it has finished.
    */
   private Animation animation;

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
      switch (getState())
      {
      default:
         break;
      case 0:
         sequence.drawFrame(g, 0, x, y, 0);
         break;
      case 1:
         // An attack in state 1 takes priority over the turn images below.
         if (isAttacking())
         {
            mainSprite.paint(g, x, y, 0, false);
            break;
         } else if (!running)
         {
            // During a turn, leftSprite is drawn over frame 0 until reachedLeft. After that,
            // rightSprite is drawn over frame 0 once liftPath has ended, or the run sprite is
            // drawn flipped while the path still moves.
            if (!reachedLeft)
            {
               sequence.drawFrame(g, 0, x, y, 0);
               leftSprite.paint(g, x, y, 0, false);
               break;
            }

            if (liftPath.isFinished() && !reachedRight)
            {
               sequence.drawFrame(g, 0, x, y, 0);
               rightSprite.paint(g, x, y, 0, false);
               break;
            }

            if (!liftPath.isFinished())
            {
               runSprite.paint(g, x, y, 0, true);
               break;
            }
         }
         sequence.drawFrame(g, 0, x, y, 0);
         break;
      case 2:
         // State 2 shows the flipped walk sprite until coverTrack ends, then either the attack
         // sprite or frame 0.
         if (coverTrack.isFinished())
         {
            if (isAttacking())
            {
               mainSprite.paint(g, x, y, 0, false);
            } else
            {
               sequence.drawFrame(g, 0, x, y, 0);
            }
         } else
         {
            altSprite.paint(g, x, y, 0, true);
         }
         break;
      case 3:
         // State 3 shows the walk sprite only while unlocated and not carrying; otherwise it
         // stands on frame 0.
         if (!isLocated())
         {
            if (!isCarrying())
            {
               altSprite.paint(g, x, y, 0, false);
            } else
            {
               sequence.drawFrame(g, 0, x, y, 0);
            }
         } else
         {
            sequence.drawFrame(g, 0, x, y, 0);
         }
         break;
      case 5:
         // Frame 0 stays under the animation while the animation's frame is 2 or less, and state 5
         // draws nothing once the animation has finished.
         if (!animation.isFinished())
         {
            if (animation.getFrame() <= 2)
            {
               sequence.drawFrame(g, 0, x, y, 0);
            }
            animation.draw(g, x, y
                  - (frameHeight >> 1), false, 0, 0,0,0);
         }
         break;
      }

      if (isHurt())
      {
         animation.draw(g, x, y - (frameHeight >> 1), false);
      }

      showBonus(g);

      // Example: with frameWidth 32 and frameHeight 48 at (100, 200), the bar's corner is at (84,
      // 152). States 5 and 6 get no bar.
      if(getState()!= 6 && getState()!=5)
         drawHealthBar(g, x - (frameWidth >> 1), y - frameHeight, getHealth(), getHealthBarWidth(), getHealthBarHeight());
   }

   /**
    * Must run before update or render, since it fills health and timers, builds every sprite from
    * effect and claims a spot for agentObject. With a spot, the actor is put at the spot's min
    * point, located, in state 3; with none, it stays where it is in state 0.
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
      // How many located ticks state 3 waits before stepping out, taken from
      // MathUtil.randomRange(5, 20).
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

      // Frame sets 22, 20 and 21 give the turn and run sprites. findRunX and moveToTarget rebuild
      // the first two later, with 22 and 20 in one order or the other depending on the side the
      // actor heads for.
      leftSprite = new Sprite(sequence, 22);
      rightSprite = new Sprite(sequence, 20);
      runSprite = new Sprite(sequence, 21);
      mainSprite = new Sprite(sequence, attackSpriteId);
      altSprite = new Sprite(sequence, moveSpriteId);
      target = HuntManager.getInstance().findTargetFor(agentObject);
      entity = agentObject;
      // Idle ticks that state 2 counts before an attack starts, taken from MathUtil.randomRange(5,
      // 12).
      setFireDelay(MathUtil.randomRange(5, 12));
      BountyHunterGame.getInstance().computeTierPosition(entity.getY());
      if (getTarget() != null)
      {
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
   }

   /**
    * Advances one tick only while BountyScene is in state 0. The hurt flag is cleared when its
    * animation ends, and this happens before the target and AgentGroup checks, so it happens even
    * without a target.
    */
   @Override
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
      // State 0: while carrying, the actor rides liftPath at half marginX per tick (4 when marginX
      // is 8) and stops carrying when the path ends. Otherwise it runs its attack cycle where it
      // stands.
      case 0:
         int nextX;
         if (isCarrying())
         {
            liftPath.advance(GameConfig.marginX >> 1);
            obj.setX(liftPath.getX());
            obj.setY(liftPath.getY());
            if (liftPath.isFinished())
            {
               setCarrying(false);
               return;
            }
         } else
         {
            // The first free tick starts an attack. Frame 1 of the attack sprite fills anchors
            // from that frame and fires, and a finished sprite is reset and ends the attack.
            if (!isAttacking())
            {
               setAttacking(true);
            }else if (isAttacking() && mainSprite.getFrame() == 1)
             {
                sequence.getRect(mainSprite.getFrameId(), anchors, 0);
                fireFrom(obj.getX(), obj.getY(), obj.getLane());
             } else if (isAttacking() && mainSprite.isFinished())
             {
                mainSprite.reset();

                setAttacking(false);
             }

            // During an attack the actor decides each tick whether to leave. A nonzero x from
            // findRunX starts a straight run in state 1; otherwise a free spot from HuntManager is
            // passed to moveToTarget.
            if (isAttacking())
            {

            if ((nextX = findRunX(obj.getX())) != 0)
            {
               setAttacking(false);
               altSprite.reset();
               mainSprite.reset();
               leftSprite.reset();
               rightSprite.reset();
               liftPath.start(obj.getX(), obj.getY(), nextX, obj.getY());
               setStraightMove(true);
               reloadWeapon();
               setState(1);
            } else
            {
               if ((spot = HuntManager.getInstance().findTargetFor(obj)) != null)
               {
                  moveToTarget(obj, spot);
               }
            }

            }

         }

         break;
      case 1:
         if (!reachedLeft)
         {
            if (leftSprite.isFinished())
            {
               reachedLeft = true;
            }
         } else
         {
            if (!reachedRight && rightSprite.isFinished())
            {
               reachedRight = true;
            }
         }

         // During a turn the path moves twice marginX per tick (16 when marginX is 8), and the
         // tick ends there. Once the path has ended and rightSprite is done, running is restored
         // and coverTrack takes the actor to the spot's min point in state 3. If the path ends
         // first, the actor waits in place for rightSprite.
         if (!running)
         {
            if (isStraightMove())
            {
               if (!liftPath.isFinished())
               {
                  liftPath.advance(GameConfig.marginX << 1);
                  obj.setX(liftPath.getX());
                  obj.setY(liftPath.getY());
                  return;
               } else
               {
                  if (reachedRight)
                  {
                     running = true;
                     setStraightMove(false);
                     coverTrack.moveTo(obj.getX(), obj.getY(), getTarget().getOffsetX()
                           + target.getMinX(), target.getOffsetY()
                           + target.getMinY(), 0);
                     setState(3);
                     return;
                  }
               }
            }
         } else
         {
            // While running, the rope steps marginX per tick. After that the actor looks for a new
            // spot; with none, it deactivates the target and runs to the x from findRunX.
            if (isStraightMove())
            {
               if (!liftPath.isFinished())
               {
                  liftPath.advance(GameConfig.marginX);
                  obj.setX(liftPath.getX());
                  obj.setY(liftPath.getY());
               } else
               {
                  setStraightMove(false);
               }
            }

            if ((spot = HuntManager.getInstance().findTargetFor(obj)) != null)
            {
               moveToTarget(obj, spot);
            } else
            {
               target.setActive(false);
               int runX = findRunX(obj.getX());
               liftPath.start(obj.getX(), obj.getY(), runX, obj.getY());
               setStraightMove(true);
               return;
            }
         }
         break;
      case 2:
         // State 2 first walks coverTrack from the spot's min point to its max point at marginX
         // per tick, and after arriving pins the actor to the max point on every tick.
         if (!coverTrack.isFinished())
         {
            placeWith(altSprite, sequence);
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
               placeIndexWith(0, sequence);
            }

            obj.setX(target.getOffsetX() + target.getMaxX());
            obj.setY(target.getOffsetY() + target.getMaxY());
            if (isCaught())
            {
               setCaught(false);
            }

            // hitTimer counts only while idle; counting from 0 with fireDelay 8, the attack starts
            // on the ninth idle tick. Each pass through frame 1 raises tickCount and attackCount
            // and fires once.
            if (!isAttacking())
            {
               setHitTimer(getHitTimer() + 1);
            }

            if (getHitTimer() > getFireDelay() && !isAttacking())
            {

               setAttacking(true);

            } else if ( getTickCount() < getAttackDuration() && isAttacking() && getHitTimer() > getFireDelay() && mainSprite.getFrame() == 1)
            {
            	setTickCount(getTickCount()+1);
               this.setAttackCount(this.getAttackCount()+1);

               sequence.getRect(mainSprite.getFrameId(), anchors, 0);
               fireFrom(obj.getX(), obj.getY(), obj.getLane());
            } else
            {
               if (getTickCount() < getAttackDuration() && isAttacking() && mainSprite.isFinished())
               {
                  setHitTimer(0);
                  mainSprite.reset();

                  setAttacking(false);
               }
            }

            // Once tickCount reaches attackDuration and the sprite ends, the spot is released and
            // the actor returns to state 0 unlocated. There, attacking makes it check for a run or
            // a new spot.
            if (getTickCount() == getAttackDuration() && mainSprite.isFinished())
            {
               target.setActive(false);
               altSprite.reset();

               setAttacking(false);
               mainSprite.reset();
               setLocated(false);
               reloadWeapon();

               setState(0);
               setHitTimer(0);
               return;
            }
         }
         break;
      case 3:
         // Unlocated, the actor walks coverTrack at marginX per tick and becomes located at its
         // end point, which also becomes the target point. Located, it stands at the spot's min
         // point counting idle ticks.
         if (!isLocated())
         {
            placeWith(altSprite, sequence);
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
               obj.setX(target.getOffsetX() + target.getMinX());
               obj.setY(target.getOffsetY() + target.getMinY());
               setIdleCounter(getIdleCounter() + 1);
               // After waitDuration ticks (the seventh when it is 7), updateWeapon runs and
               // coverTrack is aimed at the max point. State 2 then starts with caught set, and
               // state 2 clears it on arrival.
               if (getIdleCounter() >= getWaitDuration())
               {
                  updateWeapon();
                  altSprite.reset();
                  coverTrack.moveTo(obj.getX(), obj.getY(), getTarget().getMaxX() + getTarget().getOffsetX(), getTarget().getMaxY() + getTarget().getOffsetY(), 0);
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

   /**
    * A new spot whose min x lies within nearSpotRange of the current spot's min x is walked to
    * directly in state 3. Otherwise the actor turns and runs along the rope in state 1.
    */
   private void moveToTarget(GameObject obj, ActorState spot)
   {
      if (Math.abs(getTarget().getOffsetX() + getTarget().getMinX() - (spot.getOffsetX() + spot.getMinX())) < GameConfig.nearSpotRange)
      {
         // The old spot is released before the new one is claimed, and the actor walks there
         // unlocated in state 3.
         target.setActive(false);
         altSprite.reset();
         mainSprite.reset();

         coverTrack.moveTo(obj.getX(), obj.getY(), spot.getOffsetX() + spot.getMinX(), spot.getOffsetY() + spot.getMinY(), 0);
         setTarget(spot);
         target.setActive(true);
         setLocated( false);

         setState(3);
         setHitTimer(0);
         return;
      }

      // turnX first holds the gap from the old spot's max x to the new spot's min x; a value below
      // 0 means the new spot lies to the right. Example: old max 200 and new min 350 give -150, so
      // the sprites swap and turnX becomes 310.
      turnX = getTarget().getOffsetX() + getTarget().getMaxX() - (spot.getOffsetX() + spot.getMinX());
      if (turnX < 0)
      {
         leftSprite = null;
         rightSprite = null;

         leftSprite = new Sprite(sequence, 20);
         rightSprite = new Sprite(sequence, 22);
         turnX = spot.getOffsetX() + spot.getMinX() - 40;
      } else
      {
         leftSprite = null;
         rightSprite = null;

         leftSprite = new Sprite(sequence, 22);
         rightSprite = new Sprite(sequence, 20);
         turnX = spot.getOffsetX() + spot.getMinX() + 40;
      }


      setAttacking(false);
      running = false;
      target.setActive(false);
      altSprite.reset();
      mainSprite.reset();
      reachedLeft = false;
      reachedRight = false;
      leftSprite.reset();
      rightSprite.reset();
      setTarget(spot);
      liftPath.start(obj.getX(), obj.getY(), turnX, obj.getY());
      target.setActive(true);
      setLocated( false);
      setStraightMove(true);
      reloadWeapon();
      setState(1);
      setHitTimer(0);
   }

   // Sets the turn sprites and returns the x to run to along the target's obstacle
   private int findRunX(int x)
   {
      // The obstacle behind the target gives a left bound L, which is the target's offset x plus
      // offsets[0], and a right bound R, which is L plus offsets[2]. A result of 0 means no run.
      int[] offsets = ((Obstacle) ((GameObject) target.getOwner()).getActor()).getOffsets();
      // If DEFAULT_RANGE were 40 with L 100 and R 300, x 150 runs right to 190, x 280 runs left to
      // 240, and x 50 gets 0. Each run branch also sets the turn sprites for its side.
      if (x + BaseActor.DEFAULT_RANGE < target.getOffsetX() + offsets[0] + offsets[2])
      {
         leftSprite = new Sprite(sequence, 22);
         rightSprite = new Sprite(sequence, 20);
         if (x < target.getOffsetX() + offsets[0])
         {
            return 0;
         } else
         {
            return x + BaseActor.DEFAULT_RANGE;
         }
      } else if (x - BaseActor.DEFAULT_RANGE > target.getOffsetX() + offsets[0])
      {
         leftSprite = new Sprite(sequence, 20);
         rightSprite = new Sprite(sequence, 22);
         if (x > target.getOffsetX() + offsets[0] + offsets[2])
         {
            return 0;
         } else
         {
            return x - BaseActor.DEFAULT_RANGE;
         }
      } else
      {
         return 0;
      }
   }

}
