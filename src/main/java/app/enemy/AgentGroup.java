/*
 * Holds one shared list of enemy game objects and decides each tick which of them get extra
 * behaviour. refresh reads the current turn, checkpoint count and HUD level, then sets targetCount
 * from TierTable according to the active mode. updateAll uses targetCount in two ways. In rope
 * mode it switches that many shooters to rapid fire. It also picks that many unpooled actors at
 * random, marks them pooled and gives each a group value, but only when none is pooled yet.
 * assignTargets gives one randomly chosen actor a zero wait and the others random waits.
 * selectedIndex and candidates are scratch state shared by these methods.
 */
package app.enemy;

import app.level.HuntManager;
import app.level.TierTable;
import engine.GameObject;
import com.garlevel.bountyhunter.BountyHunterCanvas;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.util.MathUtil;
import entities.Hero;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AgentGroup
{
    /**
     * Every element is a GameObject whose getActor() is cast to BaseActor in assignTargets and
     * updateAll, so any other kind of actor added here fails those casts.
     */
    private Vector actors;
    private int difficulty;
    private int level;
    private int mode;
    /**
     * Created lazily by getInstance; every caller shares this one group.
     */
    private static AgentGroup instance = null;
    /**
     * Reset to zero at the start of each updateAll and then counts the actors already pooled at
     * that tick.
     */
    private static int pooledCount = 0;
    /**
     * Set only by refresh; while it is zero, updateAll pools nothing and the rope pass switches no
     * shooters.
     */
    private int targetCount;
    private int selectedIndex;
    /**
     * Scratch list reused by both passes of updateAll; each pass clears it before filling it.
     */
    private Vector candidates;

    private AgentGroup() {
        this.actors = new Vector();
        this.targetCount = 0;
        this.candidates = new Vector();
    }

   
    
    public final void assignTargets() {
        // Starting at -1 means an empty list leaves no actor selected. A single actor gets index
        // 0, and larger lists pick the index from MathUtil.randomInt(1, size).
        this.selectedIndex = -1;
        if (!this.actors.isEmpty()) {
            if (this.actors.size() == 1) {
                this.selectedIndex = 0;
            }
            else {
                this.selectedIndex = MathUtil.randomInt(1, this.actors.size());
            }

            for (int i = 0; i < this.actors.size(); ++i) {
                GameObject current = (GameObject)this.actors.elementAt(i);
                // The selected actor gets a wait of 0, and every other actor gets its own random
                // wait from randomInt(1, 20).
                if (this.selectedIndex == i) {
                    ((BaseActor)current.getActor()).setWaitDuration(0);
                }
                else {
                    final int timer = MathUtil.randomInt(1, 20);
                    ((BaseActor)current.getActor()).setWaitDuration(timer);
                }
            }
        }
    }

    /**
     * Empties the list; targetCount, selectedIndex and the singleton itself are kept.
     */
    public final void clear() {
        this.actors.removeAllElements();
    }
    /**
     * Mode checks run in the order hold, rope, beam, and only the general case passes mode and
     * difficulty to TierTable. Call this before updateAll so the count and level used there are
     * current.
     */
    public final void refresh() {
        this.difficulty = HuntManager.getTurn();
        this.mode = BountyHunterGame.checkpointCount;
        this.level = BountyHunterCanvas.getInstance().hud.getLevel();

        if (BountyHunterGame.isHoldMode()) {
            this.targetCount=TierTable.getInstance().countForHold(this.level);
        }else if(BountyHunterGame.isRopeMode()) {
        	this.targetCount=TierTable.getInstance().countForRope(this.level);
        }else if(BountyHunterGame.isBeamMode()) {
        	 this.targetCount=TierTable.getInstance().countForBeam(this.level);
        }
        else {
        	this.targetCount=TierTable.getInstance().countForMode(this.level, mode, difficulty);
        }
    }
    
    public static AgentGroup getInstance() {
        if (AgentGroup.instance == null) {
            AgentGroup.instance = new AgentGroup();
        }

        return AgentGroup.instance;
    }

    public final void add(GameObject object) {
        this.actors.addElement(object);
    }
    
    public final void clearAll() {
        this.actors.removeAllElements();
    }
    
    /**
     * Matches by getId rather than by reference and removes only the first match; an object not in
     * the list leaves it unchanged.
     */
    public final void remove(GameObject object) {
        for (int i = 0; i < this.actors.size(); ++i) {
            GameObject current = (GameObject)this.actors.elementAt(i);
            if (current.getId() == object.getId()) {
                this.actors.removeElementAt(i);
                break;
            }
        }
    }
    
    public final void paint(Graphics graphics) {
        for (int i = 0; i < this.actors.size(); ++i) {
            GameObject object = (GameObject)this.actors.elementAt(i);
            object.paint(graphics, 0);
        }
    }

    /**
     * Runs the per-tick selection. For example, with targetCount 3, no pooled actors and five
     * unpooled ones, three distinct actors are pooled and given group values. Later calls pool
     * none while any of them stays pooled.
     */
    public final void updateAll() {
    	pooledCount = 0;
    	if(BountyHunterGame.isRopeMode()){
    		// candidates are the shooters that do not fire rapidly yet
    		candidates.removeAllElements();
    	    for(int n=0; n<BountyHunterGame.getInstance().shooters.size();n++) {
  			  ShooterEnemy shooter = (ShooterEnemy)BountyHunterGame.getInstance().shooters.elementAt(n);
  			  if(!shooter.isRapidFire()) {
  				  candidates.addElement(shooter);
  			  }
  		    }
    	    // Each outer pass picks random candidates until one shooter is switched, then breaks.
    	    // Switched shooters leave the list so they are not picked twice, and once candidates
    	    // run out the remaining passes do nothing.
    	    for(int n=0; n<targetCount; n++) {
    	 	    for(int j=0; j<candidates.size();j++) {
    	 	 		 if(candidates.size() == 1)
    	 	 			 this.selectedIndex = 0;
    	 	 		 else    		 
    	 	 	         this.selectedIndex = MathUtil.randomInt(1, candidates.size());
    	 	 		   
    	 	 		 if(candidates.elementAt(this.selectedIndex) instanceof ShooterEnemy) {
    	 	 		     ShooterEnemy shooter = (ShooterEnemy)candidates.elementAt(this.selectedIndex);
    	 	 			 if(!shooter.isRapidFire()) {
    	 	 				 shooter.enableRapidFire(true);
    	 			         // The fire interval is the TierTable.slots entry chosen by
    	 			         // pickRopeSlot for the current level.
    	 			         shooter.setFireInterval(TierTable.slots[TierTable.getInstance().pickRopeSlot(this.level)]);
    	 	 			     candidates.removeElementAt(this.selectedIndex);
    	 			    	 break;
    	 	 		    }
    	 	 			candidates.removeElementAt(this.selectedIndex);
    	 	 		 }	    		  
    	 	    }
    	    }
        }
    	for(int i=0;i<this.actors.size();i++) {
        	GameObject object = (GameObject)this.actors.elementAt(i);
     	   if(((BaseActor)object.getActor()).pooled){
     		  pooledCount++;
     	   }
        }
    	// A new batch is pooled only when no actor is pooled yet, the list is non-empty and
    	// targetCount is positive.
    	if (pooledCount==0 && this.actors.isEmpty()==false && (this.targetCount > 0)) {	      
 	      if(BountyHunterGame.isBeamMode()){
 	    	  // In beam mode every beam is marked started and given a speed level from the beam
 	    	  // slot for this level, once per batch.
 	    	  for(int j=0;j<BountyHunterGame.getInstance().beams.size();j++) {
 	    		Hero beam = (Hero)BountyHunterGame.getInstance().beams.elementAt(j);
 	    		beam.markStarted(true);
                beam.setSpeedLevel(TierTable.slots[TierTable.getInstance().pickBeamSlot(this.level)]);                 	 
	    	  }
 	      }
 	     candidates.removeAllElements();
 	     for(int j=0; j<this.actors.size(); j++) {
  		   if(((BaseActor)((GameObject)this.actors.elementAt(j)).getActor()).pooled == false)
  			   candidates.addElement(this.actors.elementAt(j));
  	     } 
 	      for(int i=0; i<targetCount; i++) {
 		   
 	    	   // j advances only when an already pooled candidate is dropped. Pooling one actor
 	    	   // breaks out, so each outer pass pools at most one actor.
 	    	   for(int j=0; j<candidates.size();) {
 	    		   if(candidates.size() == 1)
 	    			   this.selectedIndex = 0;
 	    		   else    		 
 	    		       this.selectedIndex = MathUtil.randomInt(1, candidates.size());
 	    		   
 	    		   if(((BaseActor)((GameObject)candidates.elementAt(this.selectedIndex)).getActor()).isPooled()) {
 	    			   candidates.removeElementAt(this.selectedIndex);
 	    			   j++;
 	    		   }
 	    		   else {
 	    			   ((BaseActor)((GameObject)candidates.elementAt(this.selectedIndex)).getActor()).setPooled(true);
 	        	   // The group value comes from TierTable.slots through the hold, beam or general
 	        	   // slot picker, matching the mode checks in refresh.
 	        	   if(BountyHunterGame.isHoldMode())
 	        		   ((BaseActor)((GameObject)candidates.elementAt(this.selectedIndex)).getActor()).setGroup(TierTable.slots[TierTable.getInstance().pickHoldSlot(this.level)]);
 	        	   else if(BountyHunterGame.isBeamMode())
 	        		   ((BaseActor)((GameObject)candidates.elementAt(this.selectedIndex)).getActor()).setGroup(TierTable.slots[TierTable.getInstance().pickBeamSlot(this.level)]);
                   else
 	        		   ((BaseActor)((GameObject)candidates.elementAt(this.selectedIndex)).getActor()).setGroup(TierTable.slots[TierTable.getInstance().pickSlot(this.level, this.mode, this.difficulty)]);
 	    			  
 	    			   candidates.removeElementAt(this.selectedIndex);
 	    			   break;
 	    		   }	    		  
 	    	   }
 	      }
    	}
    }

    public final void updateActors() {
        for(int i = 0; i < this.actors.size(); i++) {
        	GameObject object = (GameObject)this.actors.elementAt(i);
        	object.update();
        }
    }
    
    /**
     * Returns the live list, so changes made through it change the group.
     */
    public final Vector getList() {
        return this.actors;
    }
    
    public final GameObject get(int index) {
        return (GameObject)this.actors.elementAt(index);
    }
    
    public final boolean isEmpty() {
        if (this.actors.isEmpty()) {
            return true;
        }
        return false;
    }
    
    public final int size() {
        return this.actors.size();
    }
    
}
