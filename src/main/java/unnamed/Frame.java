package unnamed;

/**
 * One frame of the story as ScenarioLoader reads it: its background, its type
 * (I, D, C, J, V, A or E), its entries' texts and states, and its targets.
 */
public final class Frame {
    public int id;
    public int background;
    public int type;
    public int count;
    public int[] targets;
    public int[] states;
    public int[][][] rows;
    public int[][][] altRows;

    public Frame(int id, int background, int type, int count, int targetCount) {
        this.id = id;
        this.background = background;
        this.type = type;
        this.count = count;
        // The number of targets is independent of count: the arcade frame in the tests has 4
        // entries and 5 targets.
        targets = new int[targetCount];
        // Each entry has two states.
        states = new int[2 * count];
        rows = new int[count][][];
        // an 'I' frame has one text for both of its steps
        altRows = type == 'I' ? rows : new int[count][][];
    }
}
