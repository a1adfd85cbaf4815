/*
 * Parses the scenario resource into Frame objects, kept in a Vector indexed by frame number, plus
 * a parallel int array of per-frame states. load needs the fonts and arrow image ready first,
 * because entry text is encoded and wrapped while parsing. initFrameStates must follow load, since
 * it sizes the state array from the frame count. Frame numbers may skip values; the gaps are null
 * slots that getFrame returns and getFrameCount counts.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import main.Main;

public final class ScenarioLoader {
    private static Vector frames = null;
    private static int[] frameStates;

    public static Frame getFrame(int index) {
        return (Frame)ScenarioLoader.frames.elementAt(index);
    }

    public static Frame getFirstFrame() {
        return (Frame)ScenarioLoader.frames.firstElement();
    }

    public static int getFrameState(int index) {
        return frameStates[index];
    }

    public static void initFrameStates() {
        frameStates = new int[frames.size()];
    }

    public static void load() {
        ScenarioLoader.parseScenario("/scenario.txt");
    }

    private static void parseScenario(String resourcePath) {
        InputStream stream = Main.currentMidlet.getClass().getResourceAsStream(resourcePath);
        if (stream == null) {
            GameCanvas.showError("Scenario file missing!");
            return;
        }
        LineReader reader;
        try {
            reader = new LineReader(stream);
        }
        catch (Throwable e) {
            GameCanvas.showError("Scenario file missing!");
            return;
        }
        frames = new Vector(100);
        String line = null;
        try {
            // Reads frames until the end of the file
            while (true) {
                if ((line = reader.readLine()).length() == 0) continue;
                // Header: frame index, background, type, entry count, state letters, then 3-digit targets
                int frameIndex = Integer.parseInt(line.substring(1, 4));
                if (frames.size() > frameIndex && frames.elementAt(frameIndex) != null) {
                    GameCanvas.showError(new StringBuffer().append("Frame ").append(frameIndex).append(" already exists!").toString());
                    break;
                }
                char background = line.charAt(5);
                char type = line.charAt(6);
                int entryCount = line.charAt(8) - '0';
                int targetCount = entryCount;
                // A 'C' frame with count 2 has 2 entries and 3 targets: states in chars 10-13 and
                // targets at 15-17, 19-21 and 23-25. An 'A' frame with count 2 has 4 entries and 5
                // targets.
                if (type == 'A') {
                    targetCount = 2 * entryCount + 1;
                    entryCount += 2;
                } else if (type == 'C') {
                    targetCount = entryCount + 1;
                } else if (type == 'J') {
                    targetCount = 1 + entryCount + 1;
                    entryCount += 1;
                }
                Frame frame = new Frame(frameIndex, background, type, entryCount, targetCount);
                for (int j = 0; j < entryCount * 2; ++j) {
                    // Letters become numbers counting from 'A' = 0.
                    frame.states[j] = line.charAt(10 + j) - 'A';
                }
                for (int i = 0; i < targetCount; ++i) {
                    frame.targets[i] = Integer.parseInt(line.substring(11 + entryCount * 2 + i * 4, 14 + entryCount * 2 + i * 4));
                }
                for (int i = 0; i < entryCount; ++i) {
                    String entry = reader.readLine();
                    if (type == 'I') {
                        frame.rows[i] = Fonts.smallFont.wrapText(Fonts.charset.encode(entry), 160, Fonts.spaceGlyphs, Fonts.lineBreakGlyph);
                        continue;
                    }
                    int wrapWidth = 160;
                    // Frames with several entries wrap narrower to leave room for the side arrows.
                    // For 'A', more than 3 entries means a header count above 1, after the 2 added
                    // above.
                    if (entryCount > 1 && (type == 'D' || type == 'C' || type == 'J' || type == 'V') || entryCount > 3 && type == 'A') {
                        wrapWidth = 176 - GameCanvas.arrowImage.getWidth() - 12;
                    }
                    // Entry lines hold two texts separated by '#'
                    int[] primaryCodes = Fonts.charset.encode(entry.substring(0, entry.indexOf('#')));
                    int[] secondaryCodes = Fonts.charset.encode(entry.substring(entry.indexOf('#') + 1));
                    frame.rows[i] = Fonts.smallFont.wrapText(primaryCodes, wrapWidth, Fonts.spaceGlyphs, Fonts.lineBreakGlyph);
                    frame.altRows[i] = Fonts.smallFont.wrapText(secondaryCodes, 160, Fonts.spaceGlyphs, Fonts.lineBreakGlyph);
                }
                if (frames.size() < frameIndex + 1) {
                    // Grows the Vector with null slots, so frames may appear in any order.
                    frames.setSize(frameIndex + 1);
                }
                frames.setElementAt(frame, frameIndex);
            }
        }
        catch (EOFException e) {
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            GameCanvas.showError(new StringBuffer().append("Can't parse some numbers at\\").append(line).toString());
        }
        catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            GameCanvas.showError(new StringBuffer().append("Can't parse header at\\").append(line).toString());
        }
        catch (IOException e) {
            e.printStackTrace();
            GameCanvas.showError(new StringBuffer().append("Can't read frame at\\").append(line).toString());
        }
        catch (Exception e) {
            e.printStackTrace();
            GameCanvas.showError(new StringBuffer().append("Unknown error.\\").append(e.getMessage()).toString());
        }
        finally {
            try {
                reader.close();
            }
            catch (IOException ignored) {}
        }
    }

    public static void setFrameState(int index, int state) {
        ScenarioLoader.frameStates[index] = state;
    }

    public static int getFrameCount() {
        return frames.size();
    }
}
