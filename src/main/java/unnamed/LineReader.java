/*
 * Decodes a stream as UTF-8 and returns it one line at a time; a line ends at '\n' and any '\r' is
 * dropped.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Reads lines of UTF-8 text; the end of the stream is an EOFException.
 */
public final class LineReader {
    private final Reader reader;

    public LineReader(InputStream stream) throws UnsupportedEncodingException {
        reader = new InputStreamReader(stream, "UTF-8");
    }

    public String readLine() throws IOException {
        StringBuffer line = new StringBuffer();
        int c;
        while ((c = reader.read()) != '\n') {
            if (c < 0) {
                // Only an end with nothing read throws: a last "5" without '\n' comes back as "5"
                // and the next call throws EOFException.
                if (line.length() == 0) {
                    throw new EOFException();
                }
                break;
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    public void close() throws IOException {
        reader.close();
    }
}
