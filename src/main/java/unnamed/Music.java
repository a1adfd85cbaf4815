/*
 * Keeps the music on/off flag and volume in record 1 of the RMS store "Settings", written as a
 * boolean then an int, and drives one endlessly looping MIDI Player built from "/melody.mid".
 * playMusic creates the player. startMusic then starts it and applies the stored volume,
 * rebuilding it once if starting fails. resume and pause only ask the canvas to show screens 10
 * and 11.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

import main.Main;

public final class Music {
    public static boolean enabled = false;
    public static Player player = null;
    public static int maxVolume = 10;
    /**
     * Volume runs from 0 to maxVolume and is scaled by 10 for VolumeControl.
     */
    public static int volume = Music.maxVolume / 2;

    public Music() {
    }

    public static void loadSettings() {
        try {
            RecordStore store;
            byte[] record = (store = RecordStore.openRecordStore("Settings", false)).getRecord(1);
            ByteArrayInputStream input = new ByteArrayInputStream(record);
            DataInputStream dataInput = new DataInputStream(input);
            Music.enabled = dataInput.readBoolean();
            Music.volume = dataInput.readInt();
            dataInput.close();
            store.closeRecordStore();
        }
        catch (Throwable e) {
            // Any read failure, including a missing store, falls back to music on at half volume
            // and also clears the redraw flag and the saved frame.
            Music.enabled = true;
            GameCanvas.redrawRequested = false;
            Game.savedNode = -1;
            Music.volume = Music.maxVolume / 2;
        }
    }

    public static void saveSettings() {
        try {
            // Deleting the whole store first makes the new record the first in a fresh store, id
            // 1, which loadSettings reads; a failure here is printed and ignored.
            RecordStore.deleteRecordStore("Settings");
        }
        catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            RecordStore store = RecordStore.openRecordStore("Settings", true);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(output);
            dataOutput.writeBoolean(enabled);
            dataOutput.writeInt(volume);
            dataOutput.flush();
            store.addRecord(output.toByteArray(), 0, output.toByteArray().length);
            dataOutput.close();
            store.closeRecordStore();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void resume() {
        GameCanvas.instance.showScreen(10);
    }

    public static void pause() {
        GameCanvas.instance.showScreen(11);
    }

    public static void playMusic() {
        Music.initPlayer();
    }

    public static void startMusic() {
        try {
            Music.player.start();
            Music.setVolume(Music.volume);
            return;
        }
        catch (Exception e) {
            // recreate the player and try once more
            Music.player.close();
            System.gc();
            Music.initPlayer();
            try {
                Music.player.start();
                Music.setVolume(Music.volume);
            }
            catch (Throwable retryError) {
            }

            return;
        }
    }

    public static void stopMusic() {
        try {
            Music.player.stop();
            return;
        }
        catch (Exception e) {
            return;
        }
    }

    public static void setVolume(int volume) {
        Music.volume = volume;
        try {
            VolumeControl control;
            if ((control = ((VolumeControl) Music.player.getControl("VolumeControl"))) != null) {
                // Volume 5 becomes level 50 of VolumeControl's 0 to 100 range.
                control.setLevel(Music.volume * 10);
            }

            return;
        }
        catch (Throwable e) {
            return;
        }
    }

    private static void initPlayer() {
        try {
            Music.player = Manager.createPlayer(Main.currentMidlet.getClass().getResourceAsStream("/melody.mid"), "audio/midi");
            if (Music.player == null) {
                Music.enabled = false;
                return;
            }

            Music.player.realize();
            // A loop count of -1 repeats the melody without end.
            Music.player.setLoopCount(-1);
        }
        catch (Throwable e) {
            e.printStackTrace();
            // On failure the error is shown and the volume is not applied.
            GameCanvas.showError("Can\'t load music file!\\" + e.getMessage());
            return;
        }

        Music.setVolume(Music.volume);
    }
}
