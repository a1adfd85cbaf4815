package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font for rows of glyph codes. Its file names the device font whose glyphs
 * it draws, a number a line: face, style, size (as in lcdui Font), line height.
 */
public final class BitmapFont {
    public int lineHeight;
    private final Font font;

    public BitmapFont(String path) throws IOException {
        LineReader reader = new LineReader(getClass().getResourceAsStream(path));
        int face = Integer.parseInt(reader.readLine().trim());
        int style = Integer.parseInt(reader.readLine().trim());
        int size = Integer.parseInt(reader.readLine().trim());
        lineHeight = Integer.parseInt(reader.readLine().trim());
        reader.close();
        font = Font.getFont(face, style, size);
    }

    public void drawRow(Graphics g, int[] row, int x, int y, int anchor) {
        g.setFont(font);
        g.drawString(Fonts.charset.decode(row), x, y, anchor);
    }

    /**
     * Splits codes into rows no wider than width pixels, breaking at the
     * space glyphs (which are dropped) and always at the line-break glyph.
     */
    public int[][] wrapText(int[] text, int width, int[] spaceGlyphs, int lineBreak) {
        int[] codes = CharsetTable.glyphs(text);
        Vector rows = new Vector();
        int start = 0;
        int lastSpace = -1;
        // The loop runs one step past the last code so that the final row is always added. An
        // empty text gives one empty row.
        for (int i = 0; i <= codes.length; ++i) {
            if (i == codes.length || codes[i] == lineBreak) {
                rows.addElement(CharsetTable.pack(codes, start, i));
                // The line-break glyph itself goes into neither row.
                start = i + 1;
                lastSpace = -1;
                continue;
            }
            for (int s = 0; s < spaceGlyphs.length; ++s) {
                if (codes[i] == spaceGlyphs[s]) {
                    lastSpace = i;
                }
            }
            // A row breaks only when it has a space after its start. A word wider than width stays
            // whole on its own row, as "unbreakable" does in the tests.
            if (lastSpace > start && font.stringWidth(Fonts.charset.decode(CharsetTable.pack(codes, start, i + 1))) > width) {
                // The space at the break is dropped: the row ends before it and the next row
                // starts after it.
                rows.addElement(CharsetTable.pack(codes, start, lastSpace));
                start = lastSpace + 1;
                lastSpace = -1;
            }
        }
        int[][] result = new int[rows.size()][];
        rows.copyInto(result);
        return result;
    }

    public static int[] stripFirst(int[] row, int count) {
        int[] codes = CharsetTable.glyphs(row);
        // Math.min keeps a count larger than the row from giving a negative length; the result is
        // then an empty row.
        return CharsetTable.pack(codes, Math.min(count, codes.length), codes.length);
    }
}
