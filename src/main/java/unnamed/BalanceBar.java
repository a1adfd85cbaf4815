/*
 * Keeps the state and drawing of a two-axis balance indicator for Game phases 2 and 3. animate
 * turns the clock into a triangle wave in currentValue. pushValues copies that value into
 * leftValue in phase 2 or rightValue in phase 3, and isBalanced tests both against tolerance. The
 * left value is drawn as a vertical bar shifted sideways and the right value as a horizontal bar
 * shifted up or down, both around 88,102. redraw sets painting so animate leaves currentValue
 * alone while a bar is erased and redrawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BalanceBar {
    public static int offsetX;
    public static int offsetY;
    public static int range;
    public static int period;
    public static int tolerance;
    public static boolean moving = false;
    public static int currentValue;
    private static int leftValue;
    public static int rightValue;
    public static boolean repainted;
    public static int backgroundColor;
    public static boolean painting;
    private static int barX;
    private static int barY;
    private static int barHeight;
    private static int rightBarX;
    private static int rightBarY;
    private static int rightBarHeight;
    private static int stepSize;
    private static int direction;
    private static int margin;
    private static int minBarLength;
    private static int barThickness;

    static {
        currentValue = -5;
        leftValue = -5;
        rightValue = -5;
        repainted = false;
        backgroundColor = 65535;
        painting = false;
        barX = 0;
        barY = 0;
        barHeight = 0;
        rightBarX = 0;
        rightBarY = 0;
        rightBarHeight = 0;
        stepSize = 5;
        direction = 1;
        margin = 1;
        minBarLength = 6;
        barThickness = 2;
    }

    public static void layout() {
        BalanceBar.barX = 88 + margin + offsetX + direction + (tolerance + 2) * stepSize;
        BalanceBar.rightBarY = 102 + margin + offsetY + direction + (tolerance + 2) * stepSize;
    }

    public static void pushValues() {
        // Copies only while moving is set, so the left value stays fixed once phase 3 starts
        // feeding the right one.
        if (BalanceBar.moving && Game.phase == 2) {
            leftValue = currentValue;
        } else if (BalanceBar.moving && Game.phase == 3) {
            rightValue = currentValue;
        }
    }

    /**
     * Example with range 5 and period 1000: at 100 ms position is 2, so currentValue is -3. At 600
     * ms position is 12, which folds to 8, so currentValue is 3.
     */
    public static void animate() throws InterruptedException {
        if (!painting) {
            // Triangle wave over time between -range and +range
            int position;
            if ((position = (int)((range << 1 << 1) * (System.currentTimeMillis() % period) / period)) > range << 1) {
                position = (range << 1 << 1) - position;
            }
            // A zero result becomes +1 or -1 with the sign of the previous value, so this step
            // never stores zero; currentValue starts at -5.
            if (position - range == 0) {
                currentValue /= Math.abs(BalanceBar.currentValue);
            } else {
                currentValue = position - range;
            }
            GameCanvas.refresh();
        }
        Thread.yield();
    }

    public static boolean isBalanced() {
        // Both limits are inclusive: with tolerance 1, the values -1, 0 and 1 count as balanced on
        // each axis.
        if (Math.abs(BalanceBar.leftValue) <= tolerance && Math.abs(BalanceBar.rightValue) <= tolerance) {
            return true;
        }
        return false;
    }

    public static void paintBars(Graphics graphics) {
        if (Game.phase == 2 || Game.phase == 3) {
            if (BalanceBar.leftValue != 0) {
                // With margin 1, direction 1 and stepSize 5, leftValue -3 gives x = 88 - 1 + 1 -
                // 15 = 73, plus offsetX. Each unit moves the bar 5 pixels, and the sign term pulls
                // it back one pixel toward the centre.
                BalanceBar.barX = 88 - margin - direction * (leftValue / Math.abs(BalanceBar.leftValue)) + leftValue * stepSize + offsetX;
            } else {
                BalanceBar.barX = 88 - margin + offsetX;
            }
            // Height rises by 2 for every two units: an absolute value of 1 or 2 gives 6, and 3 or
            // 4 gives 8.
            BalanceBar.barHeight = minBarLength + (Math.abs(BalanceBar.leftValue) - 1 >> 1 << 1);
            BalanceBar.barY = 102 - (barHeight >> 1) + offsetY;
            graphics.setColor(Palette.black);
            graphics.fillRect(BalanceBar.barX, BalanceBar.barY, barThickness, BalanceBar.barHeight);
            // Records that the bars have been drawn; Main clears this flag when the app resumes.
            repainted = true;
        }
        if (Game.phase == 3) {
            if (BalanceBar.rightValue != 0) {
                BalanceBar.rightBarY = 102 - margin - direction * (rightValue / Math.abs(BalanceBar.rightValue)) + rightValue * stepSize + offsetY;
            } else {
                BalanceBar.rightBarY = 102 - margin + offsetY;
            }
            BalanceBar.rightBarHeight = minBarLength + 2 * ((Math.abs(BalanceBar.rightValue) - 1) / 2);
            BalanceBar.rightBarX = 88 - rightBarHeight / 2 + offsetX;
            graphics.setColor(Palette.black);
            graphics.fillRect(BalanceBar.rightBarX, BalanceBar.rightBarY, BalanceBar.rightBarHeight, barThickness);
        }
    }

    public static void redraw(Graphics graphics) {
        painting = true;
        if (Game.phase == 2) {
            // Erases the bar at its last stored position before that position is recomputed, so
            // the old bar does not stay on screen.
            graphics.setColor(backgroundColor);
            graphics.fillRect(BalanceBar.barX, BalanceBar.barY, barThickness, BalanceBar.barHeight);
            if (BalanceBar.leftValue != 0) {
                BalanceBar.barX = 88 - margin - direction * (leftValue / Math.abs(BalanceBar.leftValue)) + leftValue * stepSize + offsetX;
            } else {
                BalanceBar.barX = 88 - margin + offsetX;
            }
            BalanceBar.barHeight = minBarLength + (Math.abs(BalanceBar.leftValue) - 1 >> 1 << 1);
            BalanceBar.barY = 102 - (barHeight >> 1) + offsetY;
            graphics.setColor(Palette.black);
            graphics.fillRect(BalanceBar.barX, BalanceBar.barY, barThickness, BalanceBar.barHeight);
        }
        if (Game.phase == 3) {
            graphics.setColor(backgroundColor);
            graphics.fillRect(BalanceBar.rightBarX, BalanceBar.rightBarY, BalanceBar.rightBarHeight, barThickness);
            if (BalanceBar.rightValue != 0) {
                BalanceBar.rightBarY = 102 - margin - direction * (rightValue / Math.abs(BalanceBar.rightValue)) + rightValue * stepSize + offsetY;
            } else {
                BalanceBar.rightBarY = 102 - margin + offsetY;
            }
            BalanceBar.rightBarHeight = minBarLength + 2 * ((Math.abs(BalanceBar.rightValue) - 1) / 2);
            BalanceBar.rightBarX = 88 - rightBarHeight / 2 + offsetX;
            graphics.setColor(Palette.black);
            graphics.fillRect(BalanceBar.rightBarX, BalanceBar.rightBarY, BalanceBar.rightBarHeight, barThickness);
        }
        painting = false;
    }
}
