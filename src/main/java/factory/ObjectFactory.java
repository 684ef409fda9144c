/*
 * Maps an integer type code to a newly built actor, creating one new instance per call.
 * createByType compares the code with each supported value in turn and returns on the first match,
 * and a code with no match returns null.
 */
package factory;

import app.enemy.ChaseEntity;
import app.enemy.PatrolEnemy;
import app.enemy.Seeker;
import app.enemy.ChaseEnemy;
import app.enemy.HiderBehavior;
import app.enemy.Hider;
import app.enemy.HiderEnemy;
import app.enemy.PatrolEntity;

import engine.Actor;

import entities.BackgroundSprite;
import entities.CloudSprite;
import entities.RockSprite;
import entities.BushSprite;
import entities.FlowerSprite;
import entities.GrassSprite;
import entities.HouseSprite;
import entities.EffectSprite;
import entities.FenceSprite;
import entities.Obstacle;
import entities.SignSprite;
import entities.BackdropImage;
import entities.OverlayImage;
import entities.StoneSprite;
import entities.TreeSprite;
import entities.Turret;

import trap.Lure;

import target.BlinkingSprite;
import target.Explosive;
import target.ScoreItem;
import target.Shooter;

import app.level.CountdownTrigger;

import gameplay.EnemyHitView;

/**
 * Factory that creates {@link Actor} instances based on their type code.
 *
 * The factory maps specific integer constants to concrete actor classes used by
 * the game engine.
 */
public final class ObjectFactory {
    /**
     * Creates an {@link Actor} corresponding to the provided {@code type}
     * constant.
     *
     * @param type numeric identifier for the desired actor type
     * @return a newly instantiated {@link Actor} object or {@code null} if the
     *         type is not recognised
     */
    public static Actor createByType(int type) {
        // Each code appears in only one test, so the order of the tests changes nothing, and a new
        // code needs one more test placed before the final return.
        if (type == 30) {
            return new Shooter();
        }
        if (type == 31) {
            return new RockSprite();
        }
        if (type == 32) {
            return new BackgroundSprite();
        }
        if (type == 33) {
            return new CloudSprite();
        }
        if (type == 34) {
            return new FlowerSprite();
        }
        if (type == 35) {
            return new StoneSprite();
        }
        if (type == 36) {
            return new TreeSprite();
        }
        if (type == 37) {
            return new BushSprite();
        }
        if (type == 38) {
            return new HouseSprite();
        }
        if (type == 39) {
            return new GrassSprite();
        }
        if (type == 40) {
            return new FenceSprite();
        }
        if (type == 46) {
            return new OverlayImage();
        }
        if (type == 47) {
            return new BackdropImage();
        }
        if (type == 57) {
            return new SignSprite();
        }
        if (type == 58) {
            return new Obstacle();
        }
        // Code 48 is tested after 58 and out of numeric order, which is harmless because only a
        // match matters.
        if (type == 48) {
            return new Turret();
        }
        // This enemy.Turret is a different class from the entities.Turret created for code 48.
        if (type == 64) {
            return new app.enemy.Turret();
        }
        if (type == 49) {
            return new EffectSprite();
        }
        // Codes 12 to 21 are handled by several separate tests. Codes 15, 16, 18 and 19 have no
        // test and fall through to null.
        if (type == 12) {
            return new PatrolEnemy();
        }
        if (type == 13) {
            return new Seeker();
        }
        if (type == 14) {
            return new ChaseEnemy();
        }
        if (type == 17) {
            return new HiderBehavior();
        }
        if (type == 20) {
            return new Hider();
        }
        if (type == 56) {
            return new HiderEnemy();
        }
        if (type == 59) {
            return new ChaseEntity();
        }
        if (type == 60) {
            return new PatrolEntity();
        }
        if (type == 21) {
            return new CountdownTrigger();
        }
        if (type == 53) {
            return new EnemyHitView();
        }
        if (type == 65) {
            return new BlinkingSprite();
        }
        // Codes 41 to 45 all build the same ValueItem class through a no-argument constructor, so
        // the code that chose it is not passed to the instance.
        if (type == 41) {
            return new target.ValueItem();
        }
        if (type == 42) {
            return new target.ValueItem();
        }
        if (type == 43) {
            return new target.ValueItem();
        }
        if (type == 44) {
            return new target.ValueItem();
        }
        if (type == 45) {
            return new target.ValueItem();
        }
        if (type == 54) {
            return new Lure();
        }
        if (type == 55) {
            return new Explosive();
        }
        if (type == 62) {
            return new ScoreItem();
        }
        // Any other code, for example 50 or 0, reaches this line. A caller that uses the result
        // without a null check would throw NullPointerException.
        return null;
    }
}
