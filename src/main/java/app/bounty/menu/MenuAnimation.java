package app.bounty.menu;

import animation.Animation;
import app.scene.ViewGroup;
import app.ui.MenuItem;

import com.garlevel.bountyhunter.GameConfig;

import javax.microedition.lcdui.Graphics;

/**
 * MenuAnimation handles displaying animations in the game menu,
 * allowing different animations to be shown based on a state.
 */
public final class MenuAnimation extends MenuItem {

	// Reference to the parent container of this animation (usually a group or layout)
	private ViewGroup owner;
	
	// Stores an animation that should be used when a state is triggered (optional)
	private Animation activeSprite;
	
	// Stores the default/idle animation
	private Animation idleSprite;

	// Holds the rectangle dimensions of the animation frame [x, y, width, height]
	private int[] frameRect;

	/**
	 * Sets the owner (parent container) of this animation component.
	 * The owner is useful for syncing state transitions.
	 */
	public void setOwner(final ViewGroup owner) {
		// With no owner, paint never draws the active animation and always shows the idle one.
		this.owner = owner;
	}

	/**
	 * Constructor initializes the menu animation with a given ID.
	 * Loads the default (idle) animation.
	 * 
	 * @param id the unique identifier for this animation component.
	 */
	public MenuAnimation(int id) {
		super(id);

		// Allocated before loading, so if loading throws, the size getters return 0.
		frameRect = new int[4];

		try {
			// Load the default idle animation (state index 1)
			idleSprite = GameConfig.winEffect.getAnimation(1);

			// Calculate the frame size from the current idle animation frame
			idleSprite.loadData(2, 
					idleSprite.getFrame(), 0, frameRect, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the animation state to display.
	 * State 0 loads the active animation; any other state shows only the idle animation.
	 * 
	 * @param state the state to activate.
	 */
	public void setState(int state) {
		try {
			activeSprite = null;
			idleSprite.reset();

			// Load the active animation when state == 0
			if (state == 0) {
				// The state is passed as the animation index, so animation 0 is loaded. Its rect
				// is then overwritten by the idle fill below, so after setState the layout always
				// uses the idle size.
				activeSprite = GameConfig.winEffect.getAnimation(state);
				activeSprite.reset();

				// Get frame rectangle based on active animation
				activeSprite.loadData(2, 
						activeSprite.getFrame(), 0, frameRect, 0);
			}

			// Always update the frameRect based on the idle animation
			idleSprite.loadData(2, 
					idleSprite.getFrame(), 0, frameRect, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paints the animation on the screen.
	 * Uses the active sprite if available, otherwise draws the idle animation.
	 * 
	 * @param g Graphics context used for painting.
	 */
	@Override
	public void paint(Graphics g) {
		// The active animation waits until the owner's state machine has finished, and idle shows
		// until then. Its rect is fetched again on every paint, so the size can change from that
		// point. Example: a 40x30 rect draws centred at (20, 15).
		if (activeSprite != null && owner != null && owner.getStateMachine().isFinished()) {
			// If active sprite is loaded and owner animation is finished, paint active sprite
			activeSprite.loadData(2, 
					activeSprite.getFrame(), 0, frameRect, 0);

			// Draw using calculated frameRect data (center position)
			activeSprite.draw(g, frameRect[2] >> 1, frameRect[3] >> 1, false);
		} else {
			// Default: draw the idle animation
			idleSprite.draw(g, frameRect[2] >> 1, frameRect[3] >> 1, false);
		}
	}

	/**
	 * Returns the height of the current frame (used for layout).
	 * 
	 * @return height of the frame.
	 */
	@Override
	public int getHeight() {
		// Holds whichever animation last filled frameRect, or 0 if loading failed.
		return frameRect[3];
	}

	/**
	 * Returns the width of the current frame (used for layout).
	 * 
	 * @return width of the frame.
	 */
	@Override
	public int getWidth() {
		return frameRect[2];
	}

	/**
	 * Defines the animation's target ID. 
	 * Returns -1 by default as this component isn't linked to a specific target.
	 * 
	 * @return -1 (no target).
	 */
	@Override
	public int getTargetId() {
		return -1;
	}
}
