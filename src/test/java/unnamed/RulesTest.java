/*
 * Checks, in the same shared game as JobsTest, the rules the jobs rest on: how the scenario header
 * is read, the scenario's error messages, when the arcade bars count as balanced, how CharsetTable
 * packs glyph codes and BitmapFont wraps them, index wrapping, and a missing layout key. Tests
 * that change shared state restore it afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void scenarioHeaderIsReadByPosition() {
        Frame arcade = ScenarioLoader.getFrame(5);
        assertEquals('b', arcade.background);
        assertEquals('A', arcade.type);
        // two choices, then the steady and the success entries
        assertEquals(4, arcade.count);
        // Five targets but four entries: the number of targets is not tied to count, as frames 3
        // and 4 also show.
        assertArrayEquals(new int[] {6, 4, 7, 8, 7}, arcade.targets);
        // States hold two values per entry, eight for frame 5.
        assertEquals(0, arcade.states[0]);
        assertEquals(-1, arcade.states[2]);
        assertEquals(3, ScenarioLoader.getFrame(4).count);
        assertEquals(4, ScenarioLoader.getFrame(4).targets.length);
        assertEquals(3, ScenarioLoader.getFrame(3).targets.length);
        // Frame 0 is an 'I' frame, so its alternate texts are its texts.
        assertSame(ScenarioLoader.getFrame(0).rows, ScenarioLoader.getFrame(0).altRows);
    }

    @Test
    public void scenarioErrorsShowTheirMessages() throws Exception {
        // The parser is private and is reached by reflection; errors go to
        // GameCanvas.errorMessage, with a backslash where the message breaks its line.
        Method parse = ScenarioLoader.class.getDeclaredMethod("parseScenario", String.class);
        parse.setAccessible(true);
        try {
            assertParseError(parse, "/bad_number.txt", "Can't parse some numbers at\\#000:aI:1:@@:0x1");
            assertParseError(parse, "/bad_header.txt", "Can't parse header at\\#000:aI");
            assertParseError(parse, "/repeated_frame.txt", "Frame 0 already exists!");
            assertParseError(parse, "/none.txt", "Scenario file missing!");
        } finally {
            GameCanvas.errorMessage = null;
            // Reloads the real scenario so later tests see its ten frames.
            ScenarioLoader.load();
        }
    }

    private static void assertParseError(Method parse, String path, String message) throws Exception {
        GameCanvas.errorMessage = null;
        parse.invoke(null, path);
        assertEquals(message, GameCanvas.errorMessage);
    }

    @Test
    public void balancedOnlyWhenBothBarsStopWithinTheRadius() {
        BalanceBar.tolerance = 2;
        // With tolerance 2, -2 and 2 both lie inside; 3 and -3 do not.
        assertTrue(stopBars(-2, 2));
        assertFalse(stopBars(3, 0));
        assertFalse(stopBars(0, -3));
        // Leaves the game out of the arcade phases.
        Game.phase = -1;
    }

    private static boolean stopBars(int left, int right) {
        BalanceBar.moving = true;
        // Phase 2 takes the first bar's stop and phase 3 the second's.
        Game.phase = 2;
        BalanceBar.currentValue = left;
        BalanceBar.pushValues();
        Game.phase = 3;
        BalanceBar.currentValue = right;
        BalanceBar.pushValues();
        return BalanceBar.isBalanced();
    }

    @Test
    public void charsetPacksFourCodesToAnInt() {
        // Three codes fill three bytes of one int; "abcde" needs (5 + 3) / 4 = 2 ints.
        int[] codes = Fonts.charset.encode(" \\*");
        assertEquals(1, codes.length);
        assertEquals(Fonts.spaceGlyphs[0], Fonts.charset.encode(" ")[0]);
        assertEquals(Fonts.lineBreakGlyph, Fonts.charset.encode("\\")[0]);
        assertEquals(Fonts.boldMarkerGlyph, Fonts.charset.encode("*")[0]);
        assertEquals(2, Fonts.charset.encode("abcde").length);
        // only a row that is just "(-)" matches the skip marker
        assertNotEquals(Fonts.charset.encode("(-)")[0], Fonts.charset.encode("(-)!")[0]);
        // Dropping one code removes the bold marker from the row.
        assertArrayEquals(Fonts.charset.encode("Bold"), BitmapFont.stripFirst(Fonts.charset.encode("*Bold"), 1));
    }

    @Test
    public void fontsWrapAtSpacesAndAtLineBreaks() {
        BitmapFont font = Fonts.smallFont;
        // Width 1 forces a break at every space, and the spaces are dropped.
        int[][] rows = font.wrapText(Fonts.charset.encode("one two three"), 1, Fonts.spaceGlyphs, Fonts.lineBreakGlyph);
        assertArrayEquals(new int[][] {encode("one"), encode("two"), encode("three")}, rows);
        // At 176 pixels "one two" fits; the line-break glyph still starts a new row.
        rows = font.wrapText(Fonts.charset.encode("one two\\three"), 176, Fonts.spaceGlyphs, Fonts.lineBreakGlyph);
        assertArrayEquals(new int[][] {encode("one two"), encode("three")}, rows);
        // Without a space there is nowhere to break, so the row stays whole even though it is
        // wider than 1.
        rows = font.wrapText(Fonts.charset.encode("unbreakable"), 1, Fonts.spaceGlyphs, Fonts.lineBreakGlyph);
        assertEquals(1, rows.length);
    }

    private static int[] encode(String text) {
        return Fonts.charset.encode(text);
    }

    @Test
    public void wrapIndexWrapsBothWays() {
        // 7 gives 2; -1 gives 4; -5 gives 0.
        assertEquals(2, ImageUtil.wrapIndex(7, 5));
        assertEquals(4, ImageUtil.wrapIndex(-1, 5));
        assertEquals(0, ImageUtil.wrapIndex(-5, 5));
    }

    @Test
    public void missingLayoutKeyShowsItsNameAndReadsZero() throws Exception {
        Field strings = TextLoader.class.getDeclaredField("strings");
        strings.setAccessible(true);
        ((Hashtable) strings.get(null)).remove("FINISH_MARGIN");
        GameCanvas.errorMessage = null;
        try {
            TextLoader.loadLayout();
            assertEquals("Can't read FINISH_MARGIN", GameCanvas.errorMessage);
            assertEquals(0, FinishScreen.finishMargin);
        } finally {
            GameCanvas.errorMessage = null;
            // Reloads texts and layout so later tests see the full layout.
            TextLoader.loadTexts();
            TextLoader.loadLayout();
        }
    }
}
