// Stand-in for an obfuscated PDF library's copier: OpenPDF's PdfStamper writes the document, encrypted, on close().
package unnamed;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfStamper;

import java.io.IOException;

public class wf0 {
    private final PdfStamper stamper;

    public wf0(bg0 document, lg0 output) throws DocumentException, IOException {
        stamper = new PdfStamper(document.reader, output.stream);
        FZ0 encryption = output.encryption;
        stamper.setEncryption(encryption.userPassword, encryption.ownerPassword,
                encryption.permissions, encryption.encryptionType);
    }

    public void close() throws DocumentException, IOException {
        stamper.close();
    }
}
