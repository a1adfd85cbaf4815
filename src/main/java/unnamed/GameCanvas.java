/*
 * Runs start-up on its own thread: while the splash screen shows progress it loads images, texts,
 * fonts, layout and the scenario, then alternates the menu loop and the story loop until the
 * MIDlet ends. Painting and key handling both dispatch on the static currentScreen, so every
 * screen module works through this class's shared static state. Keys are queued by keyPressed and
 * handled one at a time on a second thread. A curtain move closes the curtain, switches
 * currentScreen, sets the open height and reopens it. Messages from showError are painted over any
 * screen until the next key.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Main;

/**
 * The canvas: loads the game, switches its screens, takes its keys and shows errors.
 * showScreen(4, screen) moves the curtain to a screen; the one-number form is a command.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Values of currentScreen that paint and handleKey dispatch on; any other value, SPLASH
     * included, goes to the splash screen.
     */
    static final int SPLASH = 0;
    static final int MENU = 3;
    static final int TEXT = 5;
    static final int OPTIONS = 6;
    static final int STORY = 10;
    static final int GMG = 12;
    static final int FINISH = 89;

    /**
     * Set by the constructor; refresh and showError reach the canvas through it, and refresh needs
     * it set.
     */
    public static GameCanvas instance;
    public static Stack history = new Stack();
    /**
     * Starts at SPLASH, so until a curtain move every key goes to SplashScreen.finishLoading.
     */
    public static int currentScreen = SPLASH;
    public static int savedScreen;
    public static int backKey;
    public static int softKey1;
    public static int softKey2;
    public static boolean canvasRunning;
    /**
     * First ends the wait that follows loading; then, reset to false, it ends the menu and story
     * loops.
     */
    public static boolean destroyed;
    public static boolean loading;
    public static boolean arcadeInMenu;
    public static boolean soundConfigured;
    public static boolean redrawRequested;
    public static boolean showPressText;
    public static Image arrowImage;
    public static Image meterImage;
    public static Image itemImage;
    public static Image backBuffer;
    public static Image sceneImage;
    // the image behind the menus, put into backBuffer on the next curtain move
    public static Image titleImage;
    /**
     * Messages joined by backslashes; paint draws each part on its own line.
     */
    static String errorMessage;
    /**
     * Queue of Integer key codes, oldest first; it is also the monitor that keyPressed notifies
     * and takeKeys waits on.
     */
    private final Vector keys = new Vector();

    /**
     * The 176x204 back buffer is the same size that paint covers with the error overlay.
     */
    public GameCanvas() {
        instance = this;
        setFullScreenMode(true);
        backBuffer = Image.createImage(176, 204);
    }

    public void start() {
        // Loading and the screen loops run on this thread, so a key pressed during loading is
        // handled on the other thread and reaches SplashScreen.finishLoading.
        new Thread(this).start();
        new Thread() {
            public void run() {
                takeKeys();
            }
        }.start();
    }

    public void run() {
        try {
            // Taken before loading so that the sleep below only tops the loading time up to
            // loadingDelay: with a delay of 3000 and 1200 ms spent it sleeps 1800; with 4000 spent
            // Math.max gives 0, since Thread.sleep rejects a negative time.
            long logoShown = System.currentTimeMillis();
            SplashScreen.logoImage = ImageUtil.loadImageLogged("/logo.png");
            // Paints the splash with the logo before the slower loads begin.
            refresh();
            SplashScreen.splashImage = ImageUtil.loadImageLogged("/splash.png");
            GmgMenu.readAppProperties();
            TextLoader.loadTexts();
            Fonts.loadFonts();
            arrowImage = ImageUtil.loadImageLogged("/arrows.png");
            meterImage = ImageUtil.loadImageLogged("/meter.png");
            itemImage = ImageUtil.loadImageLogged("/items.png");
            TextLoader.loadLayout();
            // Copied after TextLoader.loadLayout, so backKey takes whatever value softKey1 holds
            // at this point.
            backKey = softKey1;
            Thread.sleep(Math.max(0, SplashScreen.loadingDelay - (System.currentTimeMillis() - logoShown)));
            SplashScreen.ready = true;
            showProgress(40);
            GmgMenu.applyMenuSettings();
            showProgress(50);
            ScenarioLoader.load();
            // Frame states are set up only after ScenarioLoader.load has read the frames.
            ScenarioLoader.initFrameStates();
            showProgress(80);
            Music.playMusic();
            canvasRunning = true;
            showPressText = true;
            showProgress(100);
            // Polls every 100 ms; the splash screen stays up meanwhile.
            while (!destroyed) {
                Thread.sleep(100);
            }
            // from here on destroyed means the MIDlet's end
            destroyed = false;
            // Each pass runs the menu loop, and then the story loop only if the menu left the
            // canvas on STORY; the destroyed check keeps a story from starting after the MIDlet
            // has ended.
            while (!destroyed) {
                MenuScreen.runLoop();
                if (currentScreen == STORY && !destroyed) {
                    Game.runLoop();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void showProgress(int progress) {
        SplashScreen.progress = progress;
        refresh();
    }

    /**
     * Passes the current screen, which only command 4 reads: it runs a curtain move back onto the
     * same screen.
     */
    public void showScreen(int command) {
        showScreen(command, currentScreen);
    }

    /**
     * A command with no case here does nothing.
     */
    public void showScreen(int command, int screen) {
        switch (command) {
            case 4:
                moveCurtain(screen);
                break;
            case 5: // "get more games" comes back to the screen it was opened from
                savedScreen = currentScreen;
                break;
            case 6: // the story loop runs next
                MenuScreen.exitRequested = true;
                break;
            case 9: // the menu loop runs next
                Game.exitRequested = true;
                break;
            case 10:
                Music.startMusic();
                break;
            case 11:
                Music.stopMusic();
                break;
            case 99:
                Main.currentMidlet.destroyApp(true);
                break;
        }
    }

    /**
     * Blocks the calling thread, normally the key thread, until the curtain has closed and opened
     * again; curtainActive is cleared after the catch, so it is reset even when the move is
     * interrupted.
     */
    private static void moveCurtain(int screen) {
        Curtain.curtainActive = true;
        try {
            Curtain.closeCurtain();
            // Switched while the curtain is closed, so the reopening shows the new screen.
            currentScreen = screen;
            if (titleImage != null) {
                // Anchor 20 is TOP|LEFT; titleImage is cleared after this so it is drawn into the
                // buffer on one move only.
                backBuffer.getGraphics().drawImage(titleImage, 0, 0, 20);
                titleImage = null;
            }
            if (screen == MENU) {
                MenuScreen.rebuildItems();
                Curtain.openTarget = MenuScreen.fieldHeight;
            } else if (screen == TEXT) {
                Curtain.openTarget = ScrollMenu.fieldHeight;
            } else if (screen == OPTIONS) {
                Curtain.openTarget = OptionsMenu.fieldHeight;
            } else if (screen == GMG) {
                // STORY, SPLASH and any other screen fall to the last branch and open to height 0.
                Curtain.openTarget = 102;
            } else if (screen == FINISH) {
                // the arcade item shows in the main menu once a story with the arcade is finished
                arcadeInMenu = Game.savedNode >= 0;
                Curtain.openTarget = FinishScreen.finishFieldHeight;
            } else {
                Curtain.openTarget = 0;
            }
            // The closing height is kept equal to the open height of the screen now shown.
            Curtain.closingHeight = Curtain.openTarget;
            Curtain.openCurtain();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Curtain.curtainActive = false;
    }

    /**
     * serviceRepaints makes this return only after paint has run, so each loading step is on
     * screen before the next one starts.
     */
    public static void refresh() {
        instance.repaint();
        instance.serviceRepaints();
    }

    protected void paint(Graphics g) {
        switch (currentScreen) {
            case MENU:
                MenuScreen.paintMenu(g);
                break;
            case TEXT:
                ScrollMenu.paint(g);
                break;
            case OPTIONS:
                OptionsMenu.paint(g);
                break;
            case STORY:
                if (Game.currentNode != null) {
                    Game.paint(g);
                }
                break;
            case GMG:
                GmgMenu.paint(g);
                break;
            case FINISH:
                FinishScreen.paint(g);
                break;
            default:
                SplashScreen.paint(g);
        }
        // Read once into a local, because the key thread and showError can change the field while
        // this paints.
        String message = errorMessage;
        if (message != null) {
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setClip(0, 0, 176, 204);
            g.setColor(Palette.white);
            g.fillRect(0, 0, 176, 204);
            g.setColor(Palette.black);
            g.setFont(font);
            int y = 2;
            // Splits at each backslash; start <= length makes the last part draw too. For "A\B":
            // "A" at y 2, then "B" one font height lower, and start then passes the length and the
            // loop ends.
            for (int start = 0, end; start <= message.length(); start = end + 1, y += font.getHeight()) {
                end = message.indexOf('\\', start);
                if (end < 0) {
                    end = message.length();
                }
                g.drawString(message.substring(start, end), 2, y, 20);
            }
        }
    }

    protected void keyPressed(int keyCode) {
        synchronized (keys) {
            // Returns at once, so the event thread is not held while handleKey runs curtain moves.
            keys.addElement(new Integer(keyCode));
            keys.notify();
        }
    }

    // keys are handled one after another on their own thread, so that the curtain can move while painting goes on
    private void takeKeys() {
        try {
            while (true) {
                int keyCode;
                synchronized (keys) {
                    // Waits in a loop, so a wake-up with an empty queue goes back to waiting.
                    while (keys.isEmpty()) {
                        keys.wait();
                    }
                    keyCode = ((Integer) keys.elementAt(0)).intValue();
                    keys.removeElementAt(0);
                }
                try {
                    // A RuntimeException from a screen is printed and the next key is handled;
                    // only an interruption ends this thread.
                    handleKey(keyCode);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The tests call this directly to press keys without the queue.
     */
    static void handleKey(int keyCode) throws InterruptedException {
        // a key takes the error message away
        if (errorMessage != null) {
            errorMessage = null;
            // The key is used up here and does not reach the screen.
            instance.repaint();
            return;
        }
        switch (currentScreen) {
            case MENU:
                MenuScreen.handleKey(keyCode);
                break;
            case TEXT:
                ScrollMenu.handleKey(keyCode);
                break;
            case OPTIONS:
                OptionsMenu.handleKey(keyCode);
                break;
            case STORY:
                Game.handleKey(keyCode);
                break;
            case GMG:
                GmgMenu.handleKey(keyCode);
                break;
            case FINISH:
                FinishScreen.handleKey(keyCode);
                break;
            default:
                SplashScreen.finishLoading();
        }
    }

    public static void showError(String message) {
        System.out.println(message);
        // The message is also printed to the console; "A" then "B" gives "A\B", painted as two
        // lines, and the repaint check lets this run before the canvas exists.
        errorMessage = errorMessage == null ? message : errorMessage + "\\" + message;
        if (instance != null) {
            instance.repaint();
        }
    }
}
