package hk.gov.zalnomex.wsdapp.nativemodule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;

import unnamed.FZ0;
import unnamed.bg0;
import unnamed.lg0;
import unnamed.wf0;

public class PdfRestrictionsModule extends ReactContextBaseJavaModule {

    public PdfRestrictionsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PdfRestrictionsModule";
    }

    /**
     * Apply view-only restrictions to a PDF file
     * @param filePath Path to the PDF file
     * @param promise Promise to resolve/reject
     */
    @ReactMethod
    public void applyViewOnlyRestrictions(String filePath, Promise promise) {
        try {
            // Remove file:// prefix if present
            String cleanPath = filePath;
            if (cleanPath.startsWith("file://")) {
                cleanPath = cleanPath.substring(7);
            }

            File originalFile = new File(cleanPath);
            if (!originalFile.exists()) {
                promise.reject("PDF_FILE_NOT_FOUND", "PDF file does not exist");
                return;
            }

            // Generate a random password for encryption
            String ownerPassword = generateRandomPassword();

            // Apply PDF restrictions
            applyPdfRestrictions(cleanPath, ownerPassword, promise);

        } catch (Exception e) {
            promise.reject("PDF_RESTRICTION_ERROR", e.getMessage());
        }
    }

    /**
     * Apply PDF restrictions by rewriting the file through a temporary copy
     */
    private void applyPdfRestrictions(String originalPath, String ownerPassword, Promise promise) {
        bg0 document = null;
        lg0 output = null;
        wf0 importer = null;
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        File originalFile = new File(originalPath);
        // Named with the current millisecond time, so repeated calls normally write to different
        // temporary files.
        File tempFile = new File(getReactApplicationContext().getCacheDir(), "temp_secured_" + System.currentTimeMillis() + ".pdf");

        try {
            // Encryption settings: empty first password, generated second password
            FZ0 accessPermission = new FZ0();
            accessPermission.c(
                "".getBytes(),
                ownerPassword.getBytes(),
                2052,
                2
            );

            // Reading and writing use different files, so the original is untouched until copyFile
            // replaces it.
            fileInputStream = new FileInputStream(originalFile);
            document = new bg0(fileInputStream);

            fileOutputStream = new FileOutputStream(tempFile);
            output = new lg0(fileOutputStream, accessPermission);

            importer = new wf0(document, output);
            // Each object is closed in this order and its variable set to null at once, so the
            // finally block closes only what a failure left open.
            importer.close();
            importer = null;

            output.close();
            output = null;

            fileOutputStream.close();
            fileOutputStream = null;

            document.close();
            document = null;

            fileInputStream.close();
            fileInputStream = null;

            boolean success = copyFile(tempFile, originalFile);
            if (!success) {
                tempFile.delete();
                promise.reject("PDF_REPLACE_ERROR", "Failed to replace original file");
                return;
            }
            // The temporary file is deleted on both the success and the replace-failure paths.
            tempFile.delete();

            WritableMap result = Arguments.createMap();
            result.putBoolean("success", true);
            result.putString("message", "PDF restrictions applied");
            promise.resolve(result);

        } catch (Exception e) {
            promise.reject("PDF_CORE_GRAPHICS_ERROR", e.getMessage());
        } finally {
            try {
                // Clean up resources still open after a failure
                if (importer != null) importer.close();
                if (output != null) output.close();
                if (fileOutputStream != null) fileOutputStream.close();
                if (document != null) document.close();
                if (fileInputStream != null) fileInputStream.close();
            } catch (Exception e2) {
                // Ignore cleanup errors
            }
        }
    }

    /**
     * Copy file from source to destination
     */
    private boolean copyFile(File source, File destination) {
        FileInputStream in = null;
        FileOutputStream out = null;
        // Write beside the destination and rename over it, so a failed copy leaves it whole
        File partial = new File(destination.getPath() + ".partial");

        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(partial);

            // Copies in 1 KB chunks, e.g. a 2,500-byte file takes reads of 1024, 1024 and 452
            // bytes before read returns -1 and ends the loop.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            // Ensure all data is flushed to disk
            out.flush();

            // Close streams before returning; close errors are ignored
            try {
                out.close();
                out = null;
                in.close();
                in = null;
            } catch (Exception e) {
                // Ignore
            }

            // The rename result is the method's result, so a failed rename makes the caller reject
            // with PDF_REPLACE_ERROR.
            return partial.renameTo(destination);
        } catch (Exception e) {
            return false;
        } finally {
            // Close streams in case of exception
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (Exception e) {
                // Ignore
            }
            // After a successful rename the .partial file no longer exists, so this delete only
            // removes what a failed copy left behind.
            partial.delete();
        }
    }

    /**
     * Generate a random password for PDF encryption
     */
    private String generateRandomPassword() {
        // Seventy symbols: 26 upper-case letters, 26 lower-case letters, 10 digits and 8
        // punctuation marks.
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*";
        StringBuilder password = new StringBuilder();
        SecureRandom random = new SecureRandom();
        // Sixteen characters, each drawn independently with SecureRandom; all are ASCII, so
        // getBytes later yields 16 bytes.
        for (int i = 0; i < 16; i++) {
            password.append(chars.charAt(random.nextInt(chars.length())));
        }
        return password.toString();
    }
}
