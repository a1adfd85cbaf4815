package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The characters that have glyphs, in glyph-code order (code 1 is the first),
 * read with readUTF. Texts are encoded as rows of codes, four 8-bit codes to
 * an int, the first in the lowest byte; a code 0 ends the row.
 */
public final class CharsetTable {
    private final String chars;
    private final boolean skipUnknown;

    public CharsetTable(String path, boolean skipUnknown) throws IOException {
        DataInputStream input = new DataInputStream(getClass().getResourceAsStream(path));
        chars = input.readUTF();
        input.close();
        this.skipUnknown = skipUnknown;
    }

    public int[] encode(String text) {
        int[] codes = new int[text.length()];
        int count = 0;
        for (int i = 0; i < text.length(); ++i) {
            // Finding nothing gives -1, which becomes code 0, the row terminator, so it is never
            // stored.
            int code = chars.indexOf(text.charAt(i)) + 1;
            if (code > 0) {
                codes[count++] = code;
            } else if (!skipUnknown) {
                throw new IllegalArgumentException("No glyph for " + text.charAt(i));
            }
        }
        return pack(codes, 0, count);
    }

    String decode(int[] row) {
        int[] codes = glyphs(row);
        StringBuffer text = new StringBuffer(codes.length);
        for (int i = 0; i < codes.length; ++i) {
            text.append(chars.charAt(codes[i] - 1));
        }
        return text.toString();
    }

    static int[] pack(int[] codes, int from, int to) {
        // This rounds up to whole ints, e.g. 5 codes take 2 ints. A row of exactly 4n codes has no
        // 0 code; glyphs stops at the array's end instead.
        int[] row = new int[(to - from + 3) / 4];
        for (int i = from; i < to; ++i) {
            // Each code takes one byte, so only codes 1 to 255 come back unchanged from glyphs.
            row[(i - from) / 4] |= codes[i] << 8 * ((i - from) % 4);
        }
        return row;
    }

    static int[] glyphs(int[] row) {
        int count = 0;
        // Counting stops at the first 0 byte or at the end of the row.
        while (count < row.length * 4 && (row[count / 4] >> 8 * (count % 4) & 0xFF) != 0) {
            ++count;
        }
        int[] codes = new int[count];
        for (int i = 0; i < count; ++i) {
            codes[i] = row[i / 4] >> 8 * (i % 4) & 0xFF;
        }
        return codes;
    }
}
