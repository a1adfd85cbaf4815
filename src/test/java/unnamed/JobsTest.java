/*
 * Plays one run of the game in the headless emulator, a job per test in name order, each test
 * starting where the previous one left the game: start-up, get more games, the sound and main
 * menus, help and about, options, pausing, the story and its arcade, the finish screen, the pause
 * menu and exit. Keys go straight to GameCanvas.handleKey on the test thread, so a curtain move
 * has finished before the next assertion; only carousel turns need waitFor. The expected frame
 * ids, screens and items come from the test scenario and JAD. Reflection reaches the emulator's
 * JAD properties and display image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.DOWN;
import static unnamed.Emulator.FIRE;
import static unnamed.Emulator.LEFT;
import static unnamed.Emulator.RIGHT;
import static unnamed.Emulator.UP;
import static unnamed.Emulator.choose;
import static unnamed.Emulator.fire;
import static unnamed.Emulator.press;
import static unnamed.Emulator.waitFor;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.Message;
import org.microemu.device.MutableImage;
import org.microemu.util.JadProperties;

import main.Main;

/** Each job as a player does it, one after another in one run of the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
    @BeforeClass
    public static void start() throws Exception {
        // Starts the emulator only once per JVM, so this class and RulesTest share one game and
        // its state.
        Emulator.start();
    }

    @Test
    public void t01_startUpLoadsEverythingAndWaitsForAKey() {
        // Emulator.start has already waited for full progress and the press text, so loading is
        // over while the splash is still shown.
        assertTrue(SplashScreen.ready);
        assertEquals(0, GameCanvas.currentScreen);
        assertNull(GameCanvas.errorMessage);
        assertEquals(10, ScenarioLoader.getFrameCount());
    }

    @Test
    public void t02_getMoreGamesAtStartUpThenSoundMenu() throws Exception {
        // On the splash screen a key goes to SplashScreen.finishLoading, which here opens get more
        // games.
        press(FIRE);
        assertEquals(12, GameCanvas.currentScreen);
        int firstText = descriptionPixels();
        assertTrue(firstText > 0);
        press(RIGHT);
        assertEquals(1, GmgMenu.getCurrentIndex());
        assertTrue(descriptionPixels() != firstText);
        // the second item has no address: its right soft key opens nothing and the game goes on
        GameCanvas.handleKey(GameCanvas.softKey2);
        Thread.sleep(300);
        assertFalse(GameCanvas.destroyed);
        // One more RIGHT brings the index back to 0.
        press(RIGHT);
        assertEquals(0, GmgMenu.getCurrentIndex());
        press(FIRE);
        assertEquals(3, GameCanvas.currentScreen);
        // no settings saved yet: music on is offered first
        assertSame(MenuScreen.musicOnItem, MenuScreen.musicItems[MenuScreen.currentIndex]);
    }

    /** Paints the screen with the description at rest and counts the dark pixels of its text below the picture. */
    private static int descriptionPixels() {
        Image screen = Image.createImage(176, 204);
        // Resets the scroll so that both items' texts are compared at the same position.
        GmgMenu.scrollOffset = 0;
        GameCanvas.instance.paint(screen.getGraphics());
        int[] rgb = new int[176 * 52];
        // A strip 176 wide and 52 high from y 144, that is rows 144 to 195.
        screen.getRGB(rgb, 0, 176, 0, 144, 176, 52);
        int dark = 0;
        for (int i = 0; i < rgb.length; ++i) {
            // Dark means each of red, green and blue is below 64: 0x3F3F3F counts, 0x404040 does
            // not.
            if ((rgb[i] & 0xC0C0C0) == 0) {
                ++dark;
            }
        }
        return dark;
    }

    @Test
    public void t03_soundMenuTurnsTheMusicOn() throws Exception {
        // Fires the first item of the sound menu.
        press(FIRE);
        assertTrue(Music.enabled);
        assertEquals(Player.STARTED, Music.player.getState());
        assertSame(MenuScreen.playItem, MenuScreen.mainItems[MenuScreen.currentIndex]);
    }

    @Test
    public void t04_mainMenuCarouselTurnsBothWaysAndWraps() throws Exception {
        press(RIGHT);
        // The carousel turns over time, so the test waits for currentIndex to reach the target.
        waitFor(() -> MenuScreen.currentIndex == 1);
        press(LEFT);
        waitFor(() -> MenuScreen.currentIndex == 0);
        // LEFT from index 0 wraps to the last item.
        press(LEFT);
        waitFor(() -> MenuScreen.currentIndex == MenuScreen.mainItems.length - 1);
        assertSame(MenuScreen.exitItem, MenuScreen.mainItems[MenuScreen.currentIndex]);
    }

    @Test
    public void t05_instructionsScrollAndAboutFits() throws Exception {
        choose(MenuScreen.mainItems, MenuScreen.helpItem);
        assertEquals(5, GameCanvas.currentScreen);
        assertSame(ScrollMenu.helpRows, ScrollMenu.rows);
        // Down, down, up leaves index 1, so the help text scrolls at least two steps.
        press(DOWN);
        press(DOWN);
        press(UP);
        assertEquals(1, ScrollMenu.scrollIndex);
        press(FIRE);
        choose(MenuScreen.mainItems, MenuScreen.aboutItem);
        assertSame(ScrollMenu.aboutRows, ScrollMenu.rows);
        // About stays at index 0: its text fits without scrolling.
        press(DOWN);
        assertEquals(0, ScrollMenu.scrollIndex);
        press(FIRE);
        assertEquals(3, GameCanvas.currentScreen);
    }

    @Test
    public void t06_optionsToggleMusicAndSetVolume() throws Exception {
        choose(MenuScreen.mainItems, MenuScreen.optionsItem);
        assertEquals(6, GameCanvas.currentScreen);
        press(UP);
        // UP moves to the music row; LEFT turns music off and leaves the player prefetched rather
        // than closed.
        press(LEFT);
        assertFalse(Music.enabled);
        assertEquals(Player.PREFETCHED, Music.player.getState());
        press(RIGHT);
        assertEquals(Player.STARTED, Music.player.getState());
        press(UP);
        // The volume of 4 set here is what t16 later reads back from the saved settings.
        press(LEFT);
        press(LEFT);
        press(RIGHT);
        assertEquals(4, Music.volume);
        // FIRE on this row keeps the options screen; the row above it leaves.
        press(FIRE);
        assertEquals(6, GameCanvas.currentScreen);
        press(UP);
        press(FIRE);
        assertEquals(3, GameCanvas.currentScreen);
    }

    @Test
    public void t07_pausingTheMidletStopsTheMusicAndResumingStartsIt() {
        // Music is enabled again since t06, so resuming starts the player once more.
        Main.currentMidlet.pauseApp();
        assertEquals(Player.PREFETCHED, Music.player.getState());
        Main.currentMidlet.startApp();
        assertEquals(Player.STARTED, Music.player.getState());
    }

    @Test
    public void t08_getMoreGamesFromTheMenuAndBack() throws Exception {
        choose(MenuScreen.mainItems, MenuScreen.moreGamesItem);
        assertEquals(12, GameCanvas.currentScreen);
        press(FIRE);
        assertEquals(3, GameCanvas.currentScreen);
        // Coming back pushes nothing onto the history stack.
        assertTrue(GameCanvas.history.empty());
    }

    @Test
    public void t09_getMoreGamesLinkOpensTheUrlAndAnUnknownModeShowsItsError() throws Exception {
        final Vector messages = new Vector();
        // Collects the emulator's message texts, where a request to open a URL shows up.
        Message.addListener((level, title, text, error) -> messages.addElement(text));
        applyMenuMode("Link");
        choose(MenuScreen.mainItems, MenuScreen.moreGamesItem);
        waitFor(() -> messages.contains("MIDlet requests that the device handle the following URL: http://localhost/more"));
        // An unknown mode shows a two-part error, joined by a backslash; the FIRE that follows
        // only clears it, then the Image mode is set again for later tests.
        applyMenuMode("Sideways");
        assertEquals("GMG-Menu-Mode error.\\Unknown mode: Sideways", GameCanvas.errorMessage);
        press(FIRE);
        assertNull(GameCanvas.errorMessage);
        applyMenuMode("Image");
    }

    private static void applyMenuMode(String mode) throws Exception {
        // The emulator keeps the JAD in a private field of Common; its attributes are changed in
        // place and then read again by loadLayout and applyMenuSettings.
        java.lang.reflect.Field jad = Common.class.getDeclaredField("jad");
        jad.setAccessible(true);
        JadProperties properties = (JadProperties) jad.get(MIDletBridge.getMicroEmulator());
        properties.getMainAttributes().putValue("GMG-Menu-Mode", mode);
        properties.getMainAttributes().putValue("GMG-Link-URL", "http://localhost/more");
        TextLoader.loadLayout();
        GmgMenu.applyMenuSettings();
        // Redraws the main menu so the changed mode is in use.
        MenuScreen.showMainMenu(true);
    }

    @Test
    public void t10_storyBranchesThroughTheScenario() throws Exception {
        choose(MenuScreen.mainItems, MenuScreen.playItem);
        assertEquals(10, GameCanvas.currentScreen);
        waitFor(() -> !Game.exitRequested);
        // Frame 0 is an 'I' frame: two FIREs step through its one text.
        assertEquals(0, Game.currentNode.id);
        fire(2);
        assertEquals(1, Game.currentNode.id);
        // RIGHT picks frame 1's second choice, which t15 leaves out.
        press(RIGHT);
        // the forest's second text is "(-)": skipped
        press(FIRE);
        assertEquals(2, Game.currentNode.id);
        // 999 goes back to frame 1 and on by its first target
        fire(2);
        assertEquals(3, Game.currentNode.id);
        assertEquals(3, Game.partMask);
        // J: frame 1 was left by its second choice
        fire(4);
        // From frame 3 this path passes frame 8 before the arcade frame 5.
        assertEquals(8, Game.currentNode.id);
        fire(2);
        assertEquals(5, Game.currentNode.id);
        // Frame 5 is the 'A' frame, so reaching it sets phase 1 and saves it as the arcade restart
        // point.
        assertEquals(1, Game.phase);
        assertEquals(5, Game.savedNode);
    }

    @Test
    public void t11_arcadeUnbalancedTwiceThenBalanced() throws Exception {
        // With no range and no tolerance the bars cannot balance.
        BalanceBar.range = 0;
        BalanceBar.tolerance = 0;
        playArcade();
        assertTrue(Game.failedFlag);
        press(FIRE);
        // A failed arcade moves on to frame 6, the first of frame 5's targets as RulesTest reads
        // them.
        assertEquals(6, Game.currentNode.id);
        fire(2);
        assertEquals(5, Game.currentNode.id);
        playArcade();
        fire(3);
        // V: the second visit takes its second target
        assertEquals(9, Game.currentNode.id);
        fire(2);
        BalanceBar.tolerance = 1;
        // Tolerance 1 lets the zero-range bars balance, and success leads to frame 7.
        playArcade();
        assertFalse(Game.failedFlag);
        fire(3);
        assertEquals(7, Game.currentNode.id);
    }

    /** What the emulator's display shows. */
    private static MutableImage screen() throws Exception {
        // The emulator context is a private field of Common; its display image is what the screen
        // shows.
        java.lang.reflect.Field context = Common.class.getDeclaredField("emulatorContext");
        context.setAccessible(true);
        return ((EmulatorContext) context.get(MIDletBridge.getMicroEmulator())).getDisplayComponent().getDisplayImage();
    }

    private static void playArcade() throws Exception {
        // Three FIREs reach phase 2, where the first bar moves.
        fire(3);
        assertEquals(2, Game.phase);
        // the bars are drawn over the frame's picture with the hud on it
        MutableImage screen = screen();
        // getRGB grabs the pixel anew each time; getData keeps what it grabbed first
        int[] pixel = new int[1];
        waitFor(() -> {
            screen.getRGB(pixel, 0, 1, 40, 60, 1, 1);
            // Waits until the pixel at (40, 60) is cyan, with alpha masked off, meaning the bars
            // are drawn.
            return (pixel[0] & 0xFFFFFF) == 0x00FFFF;
        });
        // Stops both bars: phases 2 and 3 take one stop each, as RulesTest.stopBars also shows.
        fire(2);
        assertEquals(4, Game.phase);
    }

    @Test
    public void t12_finishScreenGoesBackToTheMenuWithTheArcadeItem() throws Exception {
        press(FIRE);
        assertEquals(89, GameCanvas.currentScreen);
        press(FIRE);
        assertEquals(3, GameCanvas.currentScreen);
        assertNull(Game.currentNode);
        // The arcade was reached, so Game.savedNode is 5 and the menu switches to the list with
        // the arcade item, which stands first.
        assertTrue(GameCanvas.arcadeInMenu);
        assertSame(MenuScreen.arcadeItem, MenuScreen.arcadeMainItems[MenuScreen.currentIndex]);
    }

    @Test
    public void t13_arcadeItemRestartsAtTheSavedArcade() throws Exception {
        press(FIRE);
        assertEquals(10, GameCanvas.currentScreen);
        // The story restarts at the saved arcade frame with the part mask of the first run.
        assertEquals(5, Game.currentNode.id);
        assertEquals(3, Game.partMask);
    }

    @Test
    public void t14_pauseMenuContinuesAndGoesToTheMainMenu() throws Exception {
        waitFor(() -> !Game.exitRequested);
        // The left soft key pauses the story and opens the pause menu on the menu screen.
        GameCanvas.handleKey(GameCanvas.softKey1);
        assertEquals(3, GameCanvas.currentScreen);
        assertSame(MenuScreen.continueItem, MenuScreen.pauseItems[MenuScreen.currentIndex]);
        press(FIRE);
        assertEquals(10, GameCanvas.currentScreen);
        assertEquals(5, Game.currentNode.id);
        waitFor(() -> !Game.exitRequested);
        GameCanvas.handleKey(GameCanvas.softKey1);
        choose(MenuScreen.pauseItems, MenuScreen.mainMenuItem);
        assertEquals(3, GameCanvas.currentScreen);
        assertNull(Game.currentNode);
        // Leaving by the pause menu clears the arcade item again.
        assertFalse(GameCanvas.arcadeInMenu);
        assertSame(MenuScreen.playItem, MenuScreen.mainItems[MenuScreen.currentIndex]);
    }

    @Test
    public void t15_studioPathTakesTheOtherBranchOfJ() throws Exception {
        // This time frame 1 is left by its first choice, so J sends frame 3 on to frame 5 without
        // frame 8.
        press(FIRE);
        fire(4);
        assertEquals(3, Game.currentNode.id);
        fire(4);
        assertEquals(5, Game.currentNode.id);
        GameCanvas.handleKey(GameCanvas.softKey1);
        choose(MenuScreen.pauseItems, MenuScreen.mainMenuItem);
    }

    @Test
    public void t16_exitSavesTheSettingsThatTheNextStartReads() throws Exception {
        choose(MenuScreen.mainItems, MenuScreen.exitItem);
        assertTrue(GameCanvas.destroyed);
        // Exit releases the player; the values set below are overwritten by those in the in-memory
        // record store.
        assertNull(Music.player);
        Music.volume = 1;
        Music.enabled = false;
        Music.loadSettings();
        assertEquals(4, Music.volume);
        assertTrue(Music.enabled);
    }

    @Test
    public void t17_anItemLinkOfGetMoreGamesSavesTheSettingsAsExitDoes() throws Exception {
        Music.volume = 7;
        // Cleared so that waitFor sees the exit caused by this link.
        GameCanvas.destroyed = false;
        GmgMenu.handleKey(GameCanvas.softKey2);
        waitFor(() -> GameCanvas.destroyed);
        Music.volume = 1;
        Music.loadSettings();
        assertEquals(7, Music.volume);
    }
}
