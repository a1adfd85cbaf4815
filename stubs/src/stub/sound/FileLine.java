/*
 * Stand-in for the sound card's output line: takes PCM at the pace its format
 * plays at, and appends each buffer that is not silent to the file that the
 * system property stub.sound.file names.
 */
package stub.sound;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;

/**
 * Each write blocks until every frame written since open would have played, timed from startNanos,
 * so a caller is held to the format's real frame rate.
 */
public class FileLine extends NoControlLine implements SourceDataLine {
    private final Line.Info info;
    private AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
    private int bufferSize;
    private boolean open;
    private boolean running;
    private long startNanos;
    private long framesWritten;
    private OutputStream out;

    FileLine(Line.Info info) {
        this.info = info;
    }

    public void open(AudioFormat format, int bufferSize) {
        this.format = format;
        this.bufferSize = bufferSize > 0 ? bufferSize : (int) format.getFrameRate() * format.getFrameSize() / 2;
        String file = System.getProperty("stub.sound.file");
        try {
            out = file == null ? null : new FileOutputStream(file, true);
        } catch (IOException e) {
            throw new IllegalStateException("Can't write " + file + ": " + e);
        }
        framesWritten = 0;
        open = true;
    }

    public void open(AudioFormat format) {
        open(format, 0);
    }

    public void open() {
        open(format);
    }

    public int write(byte[] data, int offset, int length) {
        // Unlike Java Sound, where a stopped line does not start itself, write here starts the
        // line, and it does not check that length is a whole number of frames.
        if (!running) {
            start();
        }
        boolean silent = true;
        for (int i = offset; i < offset + length && silent; ++i) {
            silent = data[i] == 0;
        }
        if (!silent && out != null) {
            try {
                out.write(data, offset, length);
                out.flush();
            } catch (IOException e) {
                throw new IllegalStateException("Can't write sound: " + e);
            }
        }
        // wait until the written frames would have played
        framesWritten += length / format.getFrameSize();
        long due = startNanos + (long) (framesWritten * 1e9 / format.getFrameRate());
        long wait = due - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return length;
    }

    public void start() {
        if (!running) {
            running = true;
            // the position counts on from where it stopped; only the pace starts again
            startNanos = System.nanoTime() - (long) (framesWritten * 1e9 / format.getFrameRate());
        }
    }

    public void stop() {
        running = false;
    }

    public void close() {
        running = false;
        open = false;
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once, where Java Sound's drain blocks until the queued data has played.
     */
    public void drain() {
    }

    public void flush() {
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isActive() {
        return running;
    }

    public boolean isOpen() {
        return open;
    }

    public AudioFormat getFormat() {
        return format;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * Always the full buffer size, where Java Sound gives the bytes that can be written without
     * blocking.
     */
    public int available() {
        return bufferSize;
    }

    public int getFramePosition() {
        return (int) framesWritten;
    }

    public long getLongFramePosition() {
        return framesWritten;
    }

    public long getMicrosecondPosition() {
        return (long) (framesWritten * 1e6 / format.getFrameRate());
    }

    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    public Line.Info getLineInfo() {
        return info;
    }
}
