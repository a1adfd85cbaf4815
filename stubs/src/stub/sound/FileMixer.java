/*
 * Stand-in for the sound card: a mixer with one kind of line, the file line.
 */
package stub.sound;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * Hands out a new FileLine for each supported request and keeps no record of the lines it has
 * made.
 */
public class FileMixer extends NoControlLine implements Mixer {
    private static final Line.Info LINE_INFO = new Line.Info(SourceDataLine.class);
    private final Mixer.Info info = new Mixer.Info("File mixer", "stub", "Writes sound to a file", "1.0") {
    };

    public Mixer.Info getMixerInfo() {
        return info;
    }

    public Line.Info[] getSourceLineInfo() {
        return new Line.Info[] {LINE_INFO};
    }

    public Line.Info[] getTargetLineInfo() {
        return new Line.Info[0];
    }

    public Line.Info[] getSourceLineInfo(Line.Info lineInfo) {
        return isLineSupported(lineInfo) ? getSourceLineInfo() : new Line.Info[0];
    }

    public Line.Info[] getTargetLineInfo(Line.Info lineInfo) {
        return new Line.Info[0];
    }

    public boolean isLineSupported(Line.Info lineInfo) {
        return lineInfo.getLineClass().isAssignableFrom(SourceDataLine.class);
    }

    public Line getLine(Line.Info lineInfo) {
        if (!isLineSupported(lineInfo)) {
            throw new IllegalArgumentException("Not supported: " + lineInfo);
        }
        return new FileLine(LINE_INFO);
    }

    public int getMaxLines(Line.Info lineInfo) {
        return isLineSupported(lineInfo) ? AudioSystem.NOT_SPECIFIED : 0;
    }

    /**
     * Empty even while lines are open, unlike Java Sound, which lists a mixer's open source lines.
     */
    public Line[] getSourceLines() {
        return new Line[0];
    }

    public Line[] getTargetLines() {
        return new Line[0];
    }

    public void synchronize(Line[] lines, boolean maintainSync) {
        throw new IllegalArgumentException("No synchronization");
    }

    public void unsynchronize(Line[] lines) {
    }

    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
        return false;
    }

    public Line.Info getLineInfo() {
        return new Line.Info(Mixer.class);
    }

    public void open() {
    }

    public void close() {
    }

    public boolean isOpen() {
        return true;
    }
}
