/*
 * Holds two fixed eight-entry tables, partX and partY, and the white and black colours as 0xRRGGBB
 * values. Entry 5 of partY is never assigned, so it keeps the array default 0.
 */
package unnamed;

public final class Palette {
    public static final int[] partX;
    public static final int[] partY;
    public static int white;
    public static int black;

    static {
        int[] values = new int[8];
        values[0] = 29;
        values[1] = 39;
        values[2] = 17;
        values[3] = 26;
        values[4] = 3;
        values[5] = 9;
        values[6] = 25;
        values[7] = 7;
        partX = values;
        values = new int[8];
        values[0] = 3;
        values[1] = 6;
        values[2] = 11;
        values[3] = 36;
        values[4] = 1;
        values[6] = 0;
        values[7] = 1;
        partY = values;
        white = 16777215;
        black = 0;
    }
}
