/*
 * Stand-in for the sound card: what the mixer and its line share, no controls
 * and no listeners.
 */
package stub.sound;

import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;

abstract class NoControlLine implements Line {
    public Control[] getControls() {
        return new Control[0];
    }

    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    public Control getControl(Control.Type control) {
        throw new IllegalArgumentException("No control " + control);
    }

    /**
     * Listeners are dropped, so no open, start, stop or close events are ever sent.
     */
    public void addLineListener(LineListener listener) {
    }

    public void removeLineListener(LineListener listener) {
    }
}
