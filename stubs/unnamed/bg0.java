// Stand-in for an obfuscated PDF library's document: a PDF read from a stream by OpenPDF.
package unnamed;

import com.lowagie.text.pdf.PdfReader;

import java.io.IOException;
import java.io.InputStream;

public class bg0 {
    final PdfReader reader;

    public bg0(InputStream input) throws IOException {
        reader = new PdfReader(input);
    }

    public void close() {
        reader.close();
    }
}
