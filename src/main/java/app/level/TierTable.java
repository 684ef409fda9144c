package app.level;

/**
 * Per-level numbers for AgentGroup's waves: how many actors fire special shots, and which slot of
 * slots (every n-th volley is special) they get. Levels are 0 to 29; later worlds pool more
 * actors and use smaller slots.
 */
public final class TierTable {
    /**
     * Used as divisors, so every value must stay at least 1.
     */
    public static int[] slots = {5, 4, 3, 2};
    private static TierTable instance;

    private TierTable() {
    }

    public static TierTable getInstance() {
        if (instance == null) {
            instance = new TierTable();
        }
        return instance;
    }

    public int countForHold(int level) {
        return 1 + level / 10;
    }

    public int countForRope(int level) {
        return 1 + level / 10;
    }

    public int countForBeam(int level) {
        return 1;
    }

    /**
     * The mode (checkpoint index, -1 before the first) and difficulty do not change the count.
     */
    public int countForMode(int level, int mode, int difficulty) {
        return 1 + level / 10;
    }

    public int pickHoldSlot(int level) {
        return level * slots.length / 30;
    }

    public int pickRopeSlot(int level) {
        return level * slots.length / 30;
    }

    public int pickBeamSlot(int level) {
        return level * slots.length / 30;
    }

    public int pickSlot(int level, int mode, int difficulty) {
        return level * slots.length / 30;
    }
}
