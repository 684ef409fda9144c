package entities2;

import app.enemy.AgentGroup;
import app.enemy.BaseActor;
import app.enemy.ShooterEnemy;
import app.level2.LevelManager;
import app.targeting.BountyScene;

import com.garlevel.bountyhunter.BountyHunterGame;

import engine.GameObject;

import entities.Hero;
import entities.Turret;

import objects.BaseObject;

import target.Explosive;
import target.ScoreItem;

import trap.Lure;

import util.StreamReader;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A shot flying in screen coordinates from the muzzle to the aim point, speed pixels per update,
 * with its tier (perspective) going from the start tier to the target tier. When it arrives it
 * resolves the hit and leaves EntityManager. Side 0 is the player's shot, side 1 an enemy's.
 */
public final class Bullet extends Entity {
    private int damage;
    private int startX;
    private int startY;
    private int startTier;
    private int targetX;
    private int targetY;
    private int targetTier;
    private int speed;
    private int side;
    private int lane;
    private boolean lethal;
    private int depth;
    private int x;
    private int y;
    private int tier;
    private int distance;
    private int travelled;

    /**
     * The owner is not used by the flight.
     */
    public void init(int damage, int x, int y, int startTier, int targetX, int targetY, int targetTier, int speed, int side, int lane, boolean lethal, Object owner, int depth) {
        this.damage = damage;
        this.startX = x;
        this.startY = y;
        this.startTier = startTier;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetTier = targetTier;
        this.speed = speed;
        this.side = side;
        this.lane = lane;
        this.lethal = lethal;
        this.depth = depth;
        this.x = x;
        this.y = y;
        this.tier = startTier;
        // the side picks the EntityManager list: player shots background, enemy shots foreground
        this.layer = side;
        this.distance = (int) Math.sqrt((double) (targetX - x) * (targetX - x) + (double) (targetY - y) * (targetY - y));
        this.travelled = 0;
    }

    public int getDepth() {
        return depth;
    }

    public void update() {
        travelled += speed;
        if (travelled < distance) {
            x = startX + (targetX - startX) * travelled / distance;
            y = startY + (targetY - startY) * travelled / distance;
            tier = startTier + (targetTier - startTier) * travelled / distance;
            return;
        }
        x = targetX;
        y = targetY;
        tier = targetTier;
        if (side == 0) {
            hitFromPlayer();
        } else if (lethal && BountyScene.getInstance().canCatch()) {
            // An enemy shot hurts only while the player is out shooting.
            BountyScene.getInstance().setEffect(damage, x, y, tier);
        }
        EntityManager.getInstance().remove(this);
    }

    // Hits the first target whose box holds the aim point: an agent, an object of the bullet's
    // lane, the beam-mode hero or a rope-mode shooter.
    private void hitFromPlayer() {
        Vector agents = AgentGroup.getInstance().getList();
        for (int i = 0; i < agents.size(); i++) {
            BaseActor agent = (BaseActor) ((GameObject) agents.elementAt(i)).getActor();
            if (agent.isActive() && agent.getState() != 3 && agent.getState() != 4 && agent.getState() != 5 && !agent.isCaught() && StreamReader.intersects(agent.getScreenX(), agent.getScreenY(), agent.getFrameWidth(), agent.getFrameHeight(), x, y)) {
                agent.takeDamage(damage);
                return;
            }
        }
        if (lane >= 0 && lane < LevelManager.getInstance().getLaneCount()) {
            Vector objects = LevelManager.getInstance().getLane(lane);
            int position = LevelManager.getInstance().getPosition(lane);
            for (int i = 0; i < objects.size(); i++) {
                GameObject object = (GameObject) objects.elementAt(i);
                BaseObject actor = object.getActor();
                if (actor instanceof ScoreItem) {
                    ScoreItem hostage = (ScoreItem) actor;
                    if (hostage.isUnharmed() && !hostage.isHit() && StreamReader.intersects(hostage.getX() - position, hostage.getY(), hostage.getWidth(), hostage.getHeight(), x, y)) {
                        hostage.onMissed(true);
                        return;
                    }
                } else if (actor instanceof Explosive) {
                    if (!((Explosive) actor).isTriggered() && StreamReader.intersects(object.getX() - position, object.getY(), actor.getWidth(), actor.getHeight(), x, y)) {
                        ((Explosive) actor).trigger();
                        return;
                    }
                } else if (actor instanceof Lure) {
                    Lure lure = (Lure) actor;
                    if (!lure.isActive() && StreamReader.intersects(lure.getPosX() - position, lure.getPosY(), lure.getWidth(), lure.getHeight(), x, y)) {
                        lure.activate();
                        return;
                    }
                } else if (actor instanceof Turret) {
                    Turret turret = (Turret) actor;
                    if (!turret.isDead() && StreamReader.intersects(turret.getAnchorX() - position, turret.getAnchorY(), turret.getWidth(), turret.getHeight(), x, y)) {
                        turret.takeDamage(damage);
                        return;
                    }
                } else if (actor instanceof app.enemy.Turret) {
                    // this turret keeps its position in screen coordinates
                    app.enemy.Turret rider = (app.enemy.Turret) actor;
                    if (rider.isActive() && StreamReader.intersects(rider.getX(), rider.getY(), rider.getWidth(), rider.getHeight(), x, y)) {
                        rider.deactivate();
                        return;
                    }
                }
            }
        }
        Vector beams = BountyHunterGame.getInstance().beams;
        for (int i = 0; i < beams.size(); i++) {
            Hero hero = (Hero) beams.elementAt(i);
            if (hero.isActive() && !hero.isReleased() && StreamReader.intersects(hero.getLeft(), hero.getTop(), hero.getWidth(), hero.getHeight(), x, y)) {
                hero.release(true);
                return;
            }
        }
        Vector shooters = BountyHunterGame.getInstance().shooters;
        for (int i = 0; i < shooters.size(); i++) {
            ShooterEnemy shooter = (ShooterEnemy) shooters.elementAt(i);
            // getBoundsHeight is the frame's width and getBoundsWidth its height (ShooterEnemy)
            if (shooter.isAlive() && StreamReader.intersects(shooter.getX(), shooter.getY(), shooter.getBoundsHeight(), shooter.getBoundsWidth(), x, y)) {
                shooter.takeDamage(damage);
                return;
            }
        }
    }

    /**
     * A small box, smaller the higher its tier (further away).
     */
    public void paint(Graphics g) {
        int size = Math.max(2, 6 - tier / 50);
        g.setColor(side == 0 ? 0xffff00 : 0xff0000);
        g.fillRect(x - (size >> 1), y - (size >> 1), size, size);
    }
}
