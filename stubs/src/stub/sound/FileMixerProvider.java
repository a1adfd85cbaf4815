/*
 * Stand-in for the sound card, which these machines lack: a Java Sound mixer
 * whose output line takes PCM at its real pace and, when the system property
 * stub.sound.file names a file, appends to it every buffer that is not silent.
 * Not part of the game; it is on the classpath of the start command and the tests.
 */
package stub.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class FileMixerProvider extends MixerProvider {
    private static final FileMixer MIXER = new FileMixer();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {MIXER.getMixerInfo()};
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info == MIXER.getMixerInfo()) {
            return MIXER;
        }
        throw new IllegalArgumentException("Unknown mixer " + info);
    }
}
