/*
 * Loads the bitmap fonts and the character table used for all text. It then takes the glyph codes
 * for space, line break and bold marker from one encoded three-character string. A failure is
 * reported through GameCanvas.showError, and fields after the failing step stay unset.
 */
package unnamed;

public final class Fonts {
    public static BitmapFont defaultFont;
    public static BitmapFont smallBoldFont;
    public static BitmapFont largeBoldFont;
    public static BitmapFont smallFont;
    public static BitmapFont selectedFont;
    public static CharsetTable charset;
    public static int boldMarkerGlyph;
    public static int lineBreakGlyph;
    public static int[] spaceGlyphs;

    public static void loadFonts() {
        try {
            Fonts.smallFont = new BitmapFont("/ls_12.font");
            Fonts.largeBoldFont = new BitmapFont("/ls_15_b.font");
            Fonts.defaultFont = smallFont;
            Fonts.smallBoldFont = new BitmapFont("/ls_12_b.font");
            Fonts.selectedFont = smallBoldFont;
            Fonts.charset = new CharsetTable("/charset.txt.JUTF", true);
            // Three glyph codes packed into one value
            int[] encoded = Fonts.charset.encode(" \\*");
            Fonts.spaceGlyphs = new int[]{encoded[0] & 0xFF};
            Fonts.lineBreakGlyph = encoded[0] >> 8 & 0xFF;
            Fonts.boldMarkerGlyph = encoded[0] >> 16 & 0xFF;
        }
        catch (Exception e) {
            GameCanvas.showError(new StringBuffer().append("Can't load vector fonts!\\").append(e.getMessage()).toString());
            System.out.println("Can't load vector fonts!");
        }
    }
}
