/*
 * Keeps a static table of box rows grouped by type code and turns one group into ActorState
 * records attached to an owner. applyScaling rewrites the table's coordinates in place. addAttack
 * looks a type code up in attackIds, builds one record per row of the matching attackData group
 * with offsets taken from the owner, and appends each record to a collection the owner exposes.
 * Both methods share the table, so records built after scaling carry scaled coordinates.
 */
package combat;

import com.garlevel.bountyhunter.GameConfig;
import com.garlevel.util.MathUtil;

import engine.GameObject;

import entities.Spawner;
import entities.Obstacle;
import entities.Hero;
import entities.SpriteBase;

/**
 * Holds predefined box tables keyed by type code and attaches them as
 * {@link ActorState} records to owner objects.
 */
public final class AttackTable {
    /**
     * Position i here selects group i of attackData. Both arrays hold 16 entries, so each id has a
     * group, and the two arrays must stay in the same order.
     */
    private static int[] attackIds = {66, 68, 69, 70, 71, 72, 73, 64, 65, 67, 87, -1, -2, -3, 98, 102};

    /**
     * Each row is read as level, minX, minY, maxX, maxY and flags, in the order the ActorState
     * constructor takes them. A group holds one to five rows, and each row becomes one record.
     */
    private static int[][][] attackData = {{{1, 11, 35, 29, 5, 1},},
            {{2, 63, 126, 83, 120, 1}, {2, 63, 128, 35, 128, 1}, {2, 65, 80, 61, 60, 1}, {1, 89, 63, 100, 32, 2},
                    {0, 30, 55, 20, 35, 2},},
            {{2, 30, 91, 30, 75, 1}, {2, 84, 83, 65, 83, 1}, {2, 80, 25, 83, 5, 2}, {2, 37, 37, 28, 5, 2},},
            {{2, 7, 31, 10, 4, 1},}, {{1, 20, 25, 22, 2, 1}, {0, 10, 25, 1, 4, 1},},
            {{2, 24, 60, 44, 60, 1}, {2, 26, 18, 25, 2, 2}, {2, 46, 20, 50, 3, 2},},
            {{2, 19, 23, 30, 4, 1},},
            {{1, 40, 36, 50, 8, 1}, {0, 25, 36, 9, 9, 1},},
            {{2, 18, 26, -2, 26, 1}, {2, 28, 21, 28, 10, 1},},
            {{2, 12, 27, 14, 4, 1},}, {{2, 28, 21, 28, 10, 1}, {1, 37, 21, 65, 26, 1},},
            {{2, 45, 63, 49, 42, 1}, {0, 85, 60,72, 40, 1}, {1, 100, 43, 123, 41, 1}, {2, 145, 61, 151, 39, 1},
                    {2, 89, 21, 101, 5, 2},},
            {{0, 85, 60, 72, 40, 1}, {2, 114, 56, 102, 40, 1}, {2, 89, 21, 101, 5, 2}, {1, 125, 50, 147, 41, 1},},
            {{2, 42, 37, 25, 37, 1}, {0, 11, 36, -1, 36, 1},}, {{2, 78, 35, 30, 3, 1},},
            {{2, 50, 40, 50, 1, 1}, {2, 135, 40, 135, 1, 1},},};

    /**
     * Shared between calls and only reassigned when a type code is found. An unknown code
     * therefore reuses the group of the previous call, or group 0 before any match.
     */
    private static int currentIndex;

    /** Scales the stored coordinates by {@link GameConfig#heightScalePercent}. */
    public static void applyScaling() {
        // Only columns 1 to 4 are scaled, and level and flags stay as they are. The table is
        // rewritten in place, so each further call scales the already scaled values again.
        for (int i = 0; i < attackData.length; i++) {
            for (int j = 0; j < attackData[i].length; j++) {
                attackData[i][j][1] = MathUtil.scaleByPercent(attackData[i][j][1],
                        GameConfig.heightScalePercent);

                attackData[i][j][2] = MathUtil.scaleByPercent(attackData[i][j][2],
                        GameConfig.heightScalePercent);

                attackData[i][j][3] = MathUtil.scaleByPercent(attackData[i][j][3],
                        GameConfig.heightScalePercent);

                attackData[i][j][4] = MathUtil.scaleByPercent(attackData[i][j][4],
                        GameConfig.heightScalePercent);
            }
        }
    }

    /**
     * Type 69 matches position 2, so the four rows of that group yield four records, each tagged
     * with type 69 and the owner.
     */
    public static void addAttack(int type, Object target) {
        for (int i = 0; i < attackIds.length; i++) {
            if (attackIds[i] == type) {
                currentIndex = i;
                break;
            }
        }
        // The offsets depend on the owner kind. A Spawner uses right and bottom, a Hero uses its
        // right and bottom edges, and any other target uses its X and then its Y.
        if (target instanceof Spawner) {
            // Spawner records go to its items list, Hero records go to its children, and all other
            // owners get them in the actor's frames list.
            for (int i = 0; i < attackData[currentIndex].length; i++) {
                ActorState rec = new ActorState(target, type, attackData[currentIndex][i][0],
                        attackData[currentIndex][i][1], attackData[currentIndex][i][2], attackData[currentIndex][i][3],
                        attackData[currentIndex][i][4], ((Spawner) target).getRight(), ((Spawner) target).getBottom(),
                        attackData[currentIndex][i][5]);
                ((Spawner) target).getItems().addElement(rec);
            }
        } else if (target instanceof Hero) {
            for (int j = 0; j < attackData[currentIndex].length; j++) {
                ActorState ar = new ActorState(target, type, attackData[currentIndex][j][0], attackData[currentIndex][j][1],
                        attackData[currentIndex][j][2], attackData[currentIndex][j][3], attackData[currentIndex][j][4],
                        ((Hero) target).getRightEdge(), ((Hero) target).getBottomEdge(), attackData[currentIndex][j][5]);
                ((Hero) target).getChildren().addElement(ar);
            }
        } else {
            // For an actor of type 102, the actor is read as an Obstacle and the offsets become X
            // plus frame width and Y plus frame height, which is the far corner of the frame.
            if (((GameObject) target).getActor().getType() == 102) {
                for (int j = 0; j < attackData[currentIndex].length; j++) {
                    ActorState ar = new ActorState(target, type, attackData[currentIndex][j][0], attackData[currentIndex][j][1],
                            attackData[currentIndex][j][2], attackData[currentIndex][j][3], attackData[currentIndex][j][4],
                            ((GameObject) target).getX() + ((Obstacle) ((GameObject) target).getActor()).getFrameWidth(),
                            ((GameObject) target).getY() + ((Obstacle) ((GameObject) target).getActor()).getFrameHeight(),
                            attackData[currentIndex][j][5]);
                    ((SpriteBase) ((GameObject) target).getActor()).getFrames().addElement(ar);
                }
            } else {
                for (int j = 0; j < attackData[currentIndex].length; j++) {
                    ActorState ar = new ActorState(target, type, attackData[currentIndex][j][0], attackData[currentIndex][j][1],
                            attackData[currentIndex][j][2], attackData[currentIndex][j][3], attackData[currentIndex][j][4],
                            ((GameObject) target).getX(), ((GameObject) target).getY(), attackData[currentIndex][j][5]);
                    ((SpriteBase) ((GameObject) target).getActor()).getFrames().addElement(ar);
                }
            }
        }
    }
}
