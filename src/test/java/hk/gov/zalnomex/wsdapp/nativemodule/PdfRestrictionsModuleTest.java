/*
 * Checks applyViewOnlyRestrictions on a real one-page PDF that setUp writes with com.lowagie's
 * PdfWriter into the app's files directory. On success the file is rewritten in place, encrypted
 * so that an empty user password opens it with printing allowed but copying and content changes
 * denied; failures reject with a code and leave the file alone. assertViewOnly reopens the file to
 * check these properties.
 */
package hk.gov.zalnomex.wsdapp.nativemodule;

import static hk.gov.zalnomex.wsdapp.nativemodule.ReactHostExample.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PdfRestrictionsModuleTest {
    private ReactApplicationContext context;
    private NativeModule pdf;
    private File file;

    @Before
    public void setUp() throws Exception {
        context = ReactHostExample.start(new Intent(Intent.ACTION_MAIN));
        pdf = ReactHostExample.module(context, "PdfRestrictionsModule");
        file = new File(context.getFilesDir(), "bill.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        document.add(new Paragraph("Water bill 42"));
        document.close();
    }

    private void assertViewOnly() throws Exception {
        // Opening with an empty user password must succeed, so viewing needs no password.
        PdfReader reader = new PdfReader(file.getPath(), new byte[0]);
        assertEquals(PdfWriter.ENCRYPTION_AES_128, reader.getCryptoMode());
        // False means the empty password is not the owner password, so the permissions below apply
        // to whoever opens it.
        assertFalse(reader.isOwnerPasswordUsed());
        int permissions = reader.getPermissions();
        // Printing bit set.
        assertEquals(PdfWriter.ALLOW_PRINTING, permissions & PdfWriter.ALLOW_PRINTING);
        // Copy and modify bits are both clear.
        assertEquals(0, permissions & (PdfWriter.ALLOW_COPY | PdfWriter.ALLOW_MODIFY_CONTENTS));
        // The page text survives the rewrite.
        assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Water bill 42"));
        reader.close();
    }

    @Test
    public void rewritesThePdfEncryptedForViewingAndPrintingOnly() throws Exception {
        WritableMap result = (WritableMap) call(pdf, "applyViewOnlyRestrictions", file.getPath()).value;
        assertEquals(Map.of("success", true, "message", "PDF restrictions applied"), result.toHashMap());
        assertViewOnly();
        // No temp_secured_ files may remain in the cache directory afterwards.
        assertArrayEquals(new String[0], context.getCacheDir().list((dir, name) -> name.startsWith("temp_secured_")));
    }

    @Test
    public void acceptsAFileUrl() throws Exception {
        assertEquals(null, call(pdf, "applyViewOnlyRestrictions", "file://" + file.getPath()).code);
        assertViewOnly();
    }

    @Test
    public void rejectsAMissingFileOrOneThatIsNoPdf() throws Exception {
        // A path that does not exist rejects with PDF_FILE_NOT_FOUND.
        assertEquals("PDF_FILE_NOT_FOUND", call(pdf, "applyViewOnlyRestrictions", file.getPath() + ".gone").code);
        Files.write(file.toPath(), "not a pdf".getBytes());
        // Non-PDF bytes reject with PDF_CORE_GRAPHICS_ERROR, and the next line checks the original
        // bytes stay untouched.
        assertEquals("PDF_CORE_GRAPHICS_ERROR", call(pdf, "applyViewOnlyRestrictions", file.getPath()).code);
        assertEquals("not a pdf", new String(Files.readAllBytes(file.toPath())));
    }
}
