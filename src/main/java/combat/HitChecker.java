/*
 * Tests the hunter's probe points against the boxes of objects in a level lane and reports whether
 * any object is struck. findHit walks a given lane from its last element back and, on a hit,
 * writes the struck object's Y plus a margin to BountyScene.baseY. hasHitInRange walks lane 3 with
 * a second set of probes. Objects whose actor is a ContainerObject are tested through their
 * children, with the container's X and Y added. The below test calls findHit for types 34 and 35,
 * so it can change baseY even when it reports no hit.
 */
package combat;

import com.garlevel.bountyhunter.GameConfig;

import app.level2.LevelManager;

import app.targeting.BountyScene;

import util.StreamReader;

import objects.ContainerObject;
import engine.GameObject;

import java.util.Vector;

/**
 * Utility methods for collision detection between the hunter and
 * {@link GameObject} instances within the level.
 */
public final class HitChecker {
    /**
     * Shared scratch value that each checkHitBox call writes and then reads within that same call.
     */
    private static int height;

    /**
     * Checks lane 3 for objects intersecting with the supplied hit box.
     */
    public static boolean hasHitInRange(int hitX, int hitY, BountyScene hunter, int laneIndex) {
        // Always scans lane 3; laneIndex is not read here.
        for (int i = 0; i < LevelManager.getInstance().getLane(3).size(); i++) {
            GameObject gameObject = (GameObject) LevelManager.getInstance().getLane(3).elementAt(i);
            if (gameObject.getActor() instanceof ContainerObject) {
                ContainerObject cont = (ContainerObject) gameObject.getActor();
                Vector child = cont.getChildren();
                for (int j = 0; j < child.size(); j++) {
                    GameObject object = (GameObject) child.elementAt(j);
                    // Children are placed relative to their container, so its X and Y are passed
                    // as offsets, while plain objects get 0 and 0.
                    if (checkHitBoxBelow(object, gameObject.getX(), gameObject.getY(), hitX, hitY, hunter, 3)) {
                        return true;
                    }
                }
            } else if (checkHitBoxBelow(gameObject, 0, 0, hitX, hitY, hunter, 3)) return true;
        }
        return false;
    }

    /**
     * Searches the specified lane for an object colliding with the given hit
     * coordinates. When a collision occurs the {@code BountyScene.baseY} value
     * is updated and {@code true} is returned.
     */
    public static boolean findHit(int hitX, int hitY, BountyScene hunter, int laneIndex) {
        // Runs from the end of the lane, so later elements are tested first and the first one
        // struck decides baseY.
        for (int i = LevelManager.getInstance().getLane(laneIndex).size() - 1; i >= 0; i--) {
            GameObject gameObject = (GameObject) LevelManager.getInstance().getLane(laneIndex)
                    .elementAt(i);
            if (gameObject.getActor() instanceof ContainerObject) {
                ContainerObject cont = (ContainerObject) gameObject.getActor();
                Vector child = cont.getChildren();
                for (int j = 0; j < child.size(); j++) {
                    GameObject object = (GameObject) child.elementAt(j);
                    if (checkHitBox(object, hitX, hitY, hunter, gameObject.getX(), gameObject.getY(), laneIndex)) {
                        // The landing height is the container's Y plus the child's Y plus the
                        // margin. With 100, 20 and a margin of 8 it is 128.
                        BountyScene.baseY = (gameObject.getY() + ((GameObject) child.elementAt(j)).getY())
                                + GameConfig.marginY;
                        return true;
                    }
                }
            } else if (checkHitBox(gameObject, hitX, hitY, hunter, 0, 0, laneIndex)) {

                // A plain object sets baseY from its own Y alone.
                BountyScene.baseY = gameObject.getY() + GameConfig.marginY;
                return true;
            }
        }
        // When no object is struck, findHit itself leaves baseY untouched.
        return false;
    }

    // to be used for all A-group objects
    private static boolean checkHitBox(GameObject gameObject, int hitX, int hitY, BountyScene hunter, int offsetX, int offsetY, int laneIndex) {
        // Three probe points sit at 1/4, 1/2 and 3/4 of the hunter's offsetX past hitX. For
        // offsetX 40 they are hitX+10, +20 and +30.
        int hunterY = hitY + hunter.getOffsetY();
        int hunterX1 = hitX + (hunter.getOffsetX() >> 2);
        int hunterX2 = hitX + (hunter.getOffsetX() >> 1);
        int hunterX3 = hitX + (hunter.getOffsetX() >> 1) + (hunter.getOffsetX() >> 2);
        int otherY = gameObject.getY() + offsetY;
        int otherX = gameObject.getX() + offsetX;

    	// Actors of type 0 use their own height, and any other type uses four times it, so a
    	// height of 10 becomes 40 and the box reaches further down.
    	if(gameObject.getActor().getType() == 0) {
			height = gameObject.getActor().getHeight();
		} else {
			height = gameObject.getActor().getHeight() << 2;
		}

        // Only actors in group A can be struck here, and every other actor returns false.
        if (LevelManager.getInstance().isTypeInGroupA(gameObject.getActor())) {
        	// This extra test is skipped when the scene state is 4. It uses the object's own
        	// offset and lane position together with the hunter's current position and frame
        	// offsets, not hitX and hitY.
        	if(BountyScene.getState() != 4 && (gameObject.getActor().getType() == 34 || gameObject.getActor().getType() == 35)) { 
		    	 // types 34 and 35 are first tested against two points of the hunter's box
		    	 if(StreamReader.intersects(gameObject.getX() + gameObject.getOffsetX() - LevelManager.getInstance().getPosition(gameObject.getLane()), gameObject.getY(), gameObject.getActor().getWidth(),  gameObject.getActor().getHeight(),  BountyScene.getInstance().getPosX() + BountyScene.getInstance().frameOffsets[0] + (BountyScene.getInstance().frameOffsets[2] >> 1), BountyScene.getInstance().getPosY() + BountyScene.getInstance().frameOffsets[3])) {
		    		    return true;
		    	 } else if(StreamReader.intersects(gameObject.getX() + gameObject.getOffsetX() - LevelManager.getInstance().getPosition(gameObject.getLane()), gameObject.getY(), gameObject.getActor().getWidth(),  gameObject.getActor().getHeight(),  BountyScene.getInstance().getPosX() + BountyScene.getInstance().frameOffsets[0] + BountyScene.getInstance().frameOffsets[2], BountyScene.getInstance().getPosY() + BountyScene.getInstance().frameOffsets[3])) {
		    		 return true;
		    	 }
        	}
        	
        	if(gameObject.getActor().getType() != 34 || gameObject.getActor().getType() != 35) {
            // Each probe is tested against the object box moved left by the scroll position of
            // laneIndex, and the first probe found inside ends the check.
            if (StreamReader.intersects(otherX - LevelManager.getInstance().getPosition(laneIndex), otherY,
                    gameObject.getActor().getWidth(), height, hunterX1, hunterY))
                return true;
            if (StreamReader.intersects(otherX - LevelManager.getInstance().getPosition(laneIndex), otherY,
                    gameObject.getActor().getWidth(), height, hunterX2, hunterY))
                return true;
            if (StreamReader.intersects(otherX - LevelManager.getInstance().getPosition(laneIndex), otherY,
                    gameObject.getActor().getWidth(), height, hunterX3, hunterY))
                return true;
        	}
        }
        return false;
    }

    private static boolean checkHitBoxBelow(GameObject gameObject, int offsetX, int offsetY, int hitX, int hitY, BountyScene hunter, int laneIndex) {
        // One probe column at 1.25 times offsetX past hitX, with four probe rows. For offsetX 40
        // and offsetY 32 the column is hitX+50 and the rows are hitY+0, +16, +8 and +20.
        int hunterX = hitX + hunter.getOffsetX() + (hunter.getOffsetX() >> 2);
        int hunterY = hitY;
        int hunterY2 = hitY + (hunter.getOffsetY() >> 1);
        int hunterY3 = hitY + (hunter.getOffsetY() >> 2);
        int hunterY4 = hitY + (hunter.getOffsetY() >> 1) + (hunter.getOffsetY() >> 3);
        int otherY = gameObject.getY() + offsetY;
        // The lane position for lane 3 is subtracted regardless of the laneIndex argument.
        int otherX = gameObject.getX() + offsetX - LevelManager.getInstance().getPosition(3);

        // Only actors in group B are tested, and others return false.
        if (LevelManager.getInstance().isTypeInGroupB(gameObject.getActor())) {
            
            // A width of 20 gives a box that starts 10 left of the object's place and spans 40.
            // The probe sits half the hunter's span past its first frame offset.
            if(BountyScene.getState() != 4 && (gameObject.getActor().getType() == 34 || gameObject.getActor().getType() == 35)) { 
		    	// types 34 and 35 are tested with a widened box
		    	if(StreamReader.intersects(gameObject.getX() + gameObject.getOffsetX() - LevelManager.getInstance().getPosition(gameObject.getLane()) - (gameObject.getActor().getWidth() >> 1), gameObject.getY() + gameObject.getOffsetY(), gameObject.getActor().getWidth() << 1,  gameObject.getActor().getHeight(),  BountyScene.getInstance().getPosX() + BountyScene.getInstance().frameOffsets[0] + (BountyScene.getInstance().getSpanX() >> 1), BountyScene.getInstance().getPosY() + BountyScene.getInstance().frameOffsets[1])) {
		    		 // When this call finds a hit in laneIndex it also writes baseY, even though
		    		 // this method then reports false.
		    		 if(findHit(hitX, hitY, hunter, laneIndex)){
		    			 return false;// another object is hit as well
		    		 }
		    	     return true;
		    	 }
            }

            // Probes run from the middle row, then the top row, the quarter row and the
            // five-eighths row. The height here is the actor's own, not the scaled one used in
            // checkHitBox.
            if (StreamReader.intersects(otherX, otherY, gameObject.getActor().getWidth(),
                    gameObject.getActor().getHeight(), hunterX, hunterY2))
                return true;
            if (StreamReader.intersects(otherX, otherY, gameObject.getActor().getWidth(),
                    gameObject.getActor().getHeight(), hunterX, hunterY))
                return true;
            if (StreamReader.intersects(otherX, otherY, gameObject.getActor().getWidth(),
                    gameObject.getActor().getHeight(), hunterX, hunterY3))
                return true;
            if (StreamReader.intersects(otherX, otherY, gameObject.getActor().getWidth(),
                    gameObject.getActor().getHeight(), hunterX, hunterY4))
                return true;
        }
        return false;
    }
}
