/*
 * Places a loader frame (1 for type 1, 0 otherwise) in a column and registers itself in
 * AttackTable. It keeps a list of ActorState items, and while none is active it spawns Seeker
 * objects into AgentGroup for randomly chosen items. move shifts the frame and every occupied
 * item's target right by trainSpeed, and releases one item whose right edge reaches the screen
 * width.
 */
package entities;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.enemy.AgentGroup;
import app.enemy.BaseActor;
import app.enemy.Seeker;
import combat.ActorState;
import combat.AttackTable;
import com.garlevel.bountyhunter.BountyHunterGame;
import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;
import engine.GameObject;
import gfx.Sprite;

public final class Spawner {
	private Sprite animation;
	private int type;
	private int spawnRate;
	private int x;
	private int right;
	private int bottom;
	private int y;
	private Vector items = new Vector();
	private int[][] hitBoxes = new int[5][4];
	/**
	 * Shared by every Spawner, so each spawned GameObject gets a distinct id counting up from
	 * 2000.
	 */
	private static int nextId = 2000;

	private boolean busy;
	private int spawnCount;

	public Spawner(int type) {
		this.type = type;

		if (this.type == 1) {
			this.animation = new Sprite(BountyHunterGame.getInstance().trainLoader, 1);
		} else {
			this.animation = new Sprite(BountyHunterGame.getInstance().trainLoader, 0);
		}
	}

	public final void spawnAt(int col, int y, int spawnRate) {
		// The list is emptied before registration, and spawnItems returns without spawning while
		// it stays empty.
		this.items.removeAllElements();
		// Example: col 3, a 100-pixel frame and a 20-pixel frame 6 give x = 280.
		this.x = col * BountyHunterGame.getInstance().trainLoader.getFrameWidth(this.animation.getFrameId()) - BountyHunterGame.getInstance().trainLoader.getFrameWidth(6);
		this.y = y;
		// right and bottom are the frame's top-left corner (x and y plus its offsets). The hiding
		// spots of AttackTable rows -1 and -2 are measured from it, as Hero's are from its edges.
		this.right = this.x + this.animation.getOffsetX();
		this.bottom = this.y + this.animation.getOffsetY();
		this.animation.reset();

		if (this.type == 1) {
			AttackTable.addAttack(-2, this);
		} else {
			AttackTable.addAttack(-1, this);
		}

		this.spawnRate = spawnRate;
		this.spawnItems();
	}

	public final void render(Graphics g) {
		this.animation.paint(g, this.x, this.y, 0, true);
	}

	public final void renderHitBoxes(Graphics g) {
		g.setColor(0);

		// Each of the five rectangles is fetched again for the current frame before it is drawn,
		// so the boxes follow frame changes.
		for (int j = 0; j < this.hitBoxes.length; j++) {
			BountyHunterGame.getInstance().trainLoader.getRect(this.animation.getFrameId(), this.hitBoxes[j], j);
			int rx = this.x + this.hitBoxes[j][0];
			g.fillRect(rx, this.y + this.hitBoxes[j][1], this.hitBoxes[j][2], this.hitBoxes[j][3]);
		}
	}

	/**
	 * Spawning runs before the shift, so a seeker spawned here is placed from the old x and then
	 * moved by trainSpeed in the loop below, along with the frame.
	 */
	public final void move() {
		this.spawnItems();
		this.x += GameConfig.trainSpeed;
		this.right = this.x + this.animation.getOffsetX();
		this.bottom = this.y + this.animation.getOffsetY();

		for (int i = 0; i < this.items.size(); i++) {
			ActorState item = (ActorState) this.items.elementAt(i);
			item.setOffsetX(this.right);

			if (item.isActive()) {
				item.getTarget().setX(item.getTarget().getX() + GameConfig.trainSpeed);

				// Only one item is released per call; the break also stops the loop from skipping
				// the element that removeElementAt shifts into index i.
				if (this.right + item.getMaxX() >= GameConfig.screenWidth) {
					AgentGroup.getInstance().remove(item.getTarget());
					((ActorState) this.items.elementAt(i)).setActive(false);
					this.items.removeElementAt(i);
					break;
				}
			}
		}
	}

	public final int getX() {
		return this.x;
	}

	public final int getHeight() {
		return BountyHunterGame.getInstance().trainLoader.getFrameHeight(this.animation.getFrameId());
	}

	public final int getY() {
		return this.y;
	}

	public final Vector getItems() {
		return this.items;
	}

	public final int getRight() {
		return this.right;
	}

	public final int getBottom() {
		return this.bottom;
	}

	private void spawnItems() {
		this.busy = false;

		for (int i = 0; i < this.items.size(); i++) {
			ActorState item = (ActorState) this.items.elementAt(i);

			if (item.isActive()) {
				this.busy = true;
				break;
			}

			this.busy = false;
		}

		if (!this.busy) {
			Vector targets = new Vector();

			for (int i = 0; i < this.items.size(); i++) {
				targets.addElement(this.items.elementAt(i));
			}

			// Example: 5 items at rate 30 give 150 / 100 = 1 pick, and rate 10 gives 0, raised to
			// 1, so at least one pick is made whenever items exist.
			this.spawnCount = targets.size() * this.spawnRate / 100;

			if (this.spawnCount == 0) {
				this.spawnCount = 1;
			}

			if (targets.isEmpty()) {
				return;
			}

			// Each pick is removed from the copy, so the same item is never chosen twice within
			// one call.
			for (int j = 0; j < this.spawnCount; j++) {
				int random = MathUtil.randomInt(0, targets.size());
				ActorState target = (ActorState) targets.elementAt(random);

				if (!target.isActive()) {
					GameObject e = new GameObject();
					e.setActor(new Seeker());
					e.getActor().setType(12);
					e.setTag("hide");
					e.setVelocityX(0);
					e.setVelocityY(0);
					// The seeker starts at the frame's x plus the loader offset plus the item's
					// minimum x, on the frame's y.
					e.setX(this.x + BountyHunterGame.getInstance().trainLoader.getOffsetX(this.animation.getFrameId()) + target.getMinX());
					e.setY(this.y);
					e.setActive(true);
					e.getActor().collidable = true;
					e.getActor().setLevel(-1);
					e.getActor().setVisible(true);
					e.setLane(2);
					((BaseActor) e.getActor()).setTarget(target);

					if (target != null) {
						target.setActive(true);
					}

					((BaseActor) e.getActor()).setOwner(this);
					e.setId(nextId++);
					((BaseActor) e.getActor()).initPlacement(e, BountyHunterGame.getInstance().characterLoader, 0, 2, 1, 4, 10,
							10, false);
					AgentGroup.getInstance().add(e);
				}

				targets.removeElementAt(random);
			}
		}
	}
}
