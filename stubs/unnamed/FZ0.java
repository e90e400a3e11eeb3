// Stand-in for an obfuscated PDF library's encryption settings: keeps the values that wf0 hands to OpenPDF.
package unnamed;

public class FZ0 {
    byte[] userPassword;
    byte[] ownerPassword;
    int permissions;
    int encryptionType;

    public void c(byte[] userPassword, byte[] ownerPassword, int permissions, int encryptionType) {
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.permissions = permissions;
        this.encryptionType = encryptionType;
    }
}
