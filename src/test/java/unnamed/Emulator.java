package unnamed;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Starts the game once in MicroEmulator's headless host, from a JAD with the
 * "get more games" attributes, and hands keys to the canvas.
 */
final class Emulator {
    static final int FIRE = Canvas.FIRE;
    static final int LEFT = Canvas.LEFT;
    static final int RIGHT = Canvas.RIGHT;
    static final int UP = Canvas.UP;
    static final int DOWN = Canvas.DOWN;
    private static boolean started;

    interface Condition {
        boolean holds();
    }

    static synchronized void start() throws Exception {
        // Both test classes call start. The flag and the lock make the game start only once per
        // run, and all tests share its state.
        if (!started) {
            started = true;
            // With the memory record store, saved settings last only for this run.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "main.Main",
                "--propertiesjad", "target/test-classes/test.jad"});
            // This waits until loading is done and the game waits for a key.
            waitFor(() -> SplashScreen.progress == 100 && GameCanvas.showPressText);
        }
    }

    static void waitFor(Condition condition) throws InterruptedException {
        // This polls every 10 ms and fails after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Hands the key of a game action to the canvas, as its key thread does. */
    static void press(int gameAction) throws InterruptedException {
        // The key is handled directly on the test thread, so press returns only after the key's
        // handling, curtain moves included.
        GameCanvas.handleKey(GameCanvas.instance.getKeyCode(gameAction));
    }

    /** Turns the menu carousel to the item and waits until it stands there. */
    static void turnTo(int[][] page, int[] item) throws InterruptedException {
        // The number of presses is capped at the page's length, so a missing item cannot turn the
        // carousel forever. Items are compared by identity.
        for (int i = 0; i < page.length && page[ImageUtil.wrapIndex(MenuScreen.currentIndex, page.length)] != item; ++i) {
            press(RIGHT);
            // Each turn is animated; the next press waits until it ends.
            waitFor(() -> MenuScreen.currentIndex == MenuScreen.targetIndex);
        }
    }

    static void choose(int[][] page, int[] item) throws InterruptedException {
        turnTo(page, item);
        press(FIRE);
    }

    static void fire(int times) throws InterruptedException {
        for (int i = 0; i < times; ++i) {
            press(FIRE);
        }
    }
}
