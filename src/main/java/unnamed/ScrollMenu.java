/*
 * Shows a scrollable page of pre-wrapped text rows, either the help text or the about text, behind
 * the curtain animation. open saves the current screen on GameCanvas.history, and FIRE pops it to
 * go back. UP and DOWN move scrollIndex, which paint uses as the first of up to visibleCount rows.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollMenu {
    public static int fieldHeight;
    public static int itemSpacing;
    public static int[][] helpRows;
    public static int[][] aboutRows;
    public static int[][] rows;
    public static int textWidth;
    public static int scrollIndex;
    public static int visibleCount;
    public static int topPadding;

    static {
        itemSpacing = 0;
        helpRows = null;
        aboutRows = null;
        rows = null;
        scrollIndex = 0;
        visibleCount = 0;
        topPadding = 1;
    }

    public static void open(int mode) {
        System.gc();
        GameCanvas.history.addElement(new Integer(GameCanvas.currentScreen));
        // Mode 5 selects the help rows; any other mode shows the about rows.
        ScrollMenu.rows = mode == 5 ? helpRows : aboutRows;
        scrollIndex = 0;
        GameCanvas.instance.showScreen(4, GameCanvas.TEXT);
    }

    public static void paint(Graphics graphics) {
        if (!Curtain.drawCurtain(graphics)) {
            return;
        }
        graphics.setColor(Palette.black);
        // scrollIndex never passes rows.length - visibleCount, and stays 0 when rows are fewer, so
        // i + scrollIndex stays inside rows.
        for (int i = 0; i < visibleCount && i < rows.length; ++i) {
            int[] row;
            BitmapFont font;
            // A row starting with the marker glyph is drawn in bold without the marker
            if ((row = rows[i + scrollIndex]) != null && row.length > 0 && (row[0] & 0xFF) == Fonts.boldMarkerGlyph) {
                row = BitmapFont.stripFirst(row, 1);
                font = Fonts.smallBoldFont;
            } else {
                font = Fonts.defaultFont;
            }
            int y = 102 - fieldHeight + topPadding + i * (Fonts.defaultFont.lineHeight + itemSpacing);
            // Rows are drawn only where they overlap the band 102 ± curtainHalf that the curtain
            // leaves open.
            if (y + Fonts.defaultFont.lineHeight > 102 - Curtain.curtainHalf && y < 102 + Curtain.curtainHalf) {
                font.drawRow(graphics, row, 88 - GameCanvas.arrowImage.getWidth() / 4, y, 17);
            }
        }
        // The scroll arrows at the right edge come from the bottom quarters of arrowImage. Each is
        // shown only when rows lie above or below.
        if (scrollIndex > 0) {
            ImageUtil.drawImageClipped(graphics, GameCanvas.arrowImage, 176 - GameCanvas.arrowImage.getWidth() / 2 - 2, 102 - fieldHeight + MenuScreen.arrowOffset / 2, GameCanvas.arrowImage.getWidth() / 2, GameCanvas.arrowImage.getHeight() / 2, 0, GameCanvas.arrowImage.getHeight() / 2);
        }
        if (scrollIndex < rows.length - visibleCount) {
            ImageUtil.drawImageClipped(graphics, GameCanvas.arrowImage, 176 - GameCanvas.arrowImage.getWidth() / 2 - 2, 102 + fieldHeight - GameCanvas.arrowImage.getHeight() / 2 - MenuScreen.arrowOffset / 2, GameCanvas.arrowImage.getWidth() / 2, GameCanvas.arrowImage.getHeight() / 2, GameCanvas.arrowImage.getWidth() / 2, GameCanvas.arrowImage.getHeight() / 2);
        }
        Curtain.drawCurtainEdges(graphics);
    }

    public static void handleKey(int keyCode) {
        // Keys are ignored while the curtain animation runs.
        if (Curtain.curtainActive) {
            return;
        }
        switch (GameCanvas.instance.getGameAction(keyCode)) {
            case Canvas.UP: {
                if (scrollIndex > 0) {
                    --scrollIndex;
                }
                GameCanvas.refresh();
                break;
            }
            case Canvas.DOWN: {
                // Clamped so that the last page still fills visibleCount rows.
                if (scrollIndex < rows.length - visibleCount) {
                    ++scrollIndex;
                }
                GameCanvas.refresh();
                break;
            }
            case Canvas.FIRE: {
                GameCanvas.instance.showScreen(4, ((Integer)GameCanvas.history.pop()).intValue());
            }
        }
    }
}
