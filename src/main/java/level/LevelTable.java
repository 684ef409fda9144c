package level;

/**
 * The shot interval of the kind 89 turrets per level: from the second world on (count above 0),
 * every values[getIndex(level)]-th turret shot is a special one.
 */
public final class LevelTable {
    public static int[] values = {6, 5, 4, 3, 2};
    private static LevelTable instance;

    private LevelTable() {
    }

    public static LevelTable getInstance() {
        if (instance == null) {
            instance = new LevelTable();
        }
        return instance;
    }

    /**
     * The world of the level (level index / 5).
     */
    public int getCount(int levelIndex) {
        return levelIndex / 5;
    }

    public int getIndex(int levelIndex) {
        return levelIndex / 5 - 1;
    }
}
