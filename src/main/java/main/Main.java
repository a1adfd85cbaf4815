/*
 * Runs the MIDlet lifecycle for the game. The first startApp call stores the instance in
 * currentMidlet, loads music settings and shows and starts a GameCanvas. Later startApp calls only
 * clear BalanceBar.repainted and resume music that is enabled but not playing. pauseApp pauses
 * playing music. destroyApp saves settings, stops and closes the player, sets the exit flags read
 * by GameCanvas, MenuScreen and Game, and then notifies the platform.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import unnamed.BalanceBar;
import unnamed.Game;
import unnamed.GameCanvas;
import unnamed.MenuScreen;
import unnamed.Music;

public class Main
extends MIDlet {
    public boolean started = false;
    public Display theDisplay;
    public static Main currentMidlet;
    private GameCanvas gameCanvas = null;

    public void startApp() {
        // startApp runs again after every resume from pause, so the setup branch is guarded to run
        // only once.
        if (!this.started) {
            this.started = true;
            currentMidlet = this;
            this.theDisplay = Display.getDisplay(this);
            Music.loadSettings();
            this.gameCanvas = new GameCanvas();
            this.theDisplay.setCurrent(this.gameCanvas);
            this.gameCanvas.start();
        } else {
            BalanceBar.repainted = false;
            if (GameCanvas.canvasRunning && Music.enabled && Music.player.getState() != Player.STARTED) {
                Music.resume();
            }
        }
    }

    public void pauseApp() {
        if (GameCanvas.canvasRunning && Music.enabled && Music.player.getState() == Player.STARTED) {
            Music.pause();
        }
    }

    public void destroyApp(boolean unconditional) {
        Music.saveSettings();
        if (GameCanvas.canvasRunning && Music.player != null) {
            try {
                Music.player.stop();
                Music.player.close();
            }
            catch (MediaException error) {
                error.printStackTrace();
            }
        }
        Music.player = null;
        GameCanvas.destroyed = true;
        MenuScreen.exitRequested = true;
        Game.exitRequested = true;
        this.notifyDestroyed();
    }
}
