// Stand-in for an obfuscated PDF library's output: a stream and the encryption settings to write it with.
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class lg0 {
    final OutputStream stream;
    final FZ0 encryption;

    public lg0(OutputStream stream, FZ0 encryption) {
        this.stream = stream;
        this.encryption = encryption;
    }

    public void close() throws IOException {
        stream.close();
    }
}
