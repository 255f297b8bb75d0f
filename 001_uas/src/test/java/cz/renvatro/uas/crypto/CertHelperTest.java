/*
 * Writes empty key stores of a known type to temporary files and checks that
 * CertHelper.getKeyStore chooses the store type from the file extension in any letter case and
 * refuses a wrong password with IOException.
 */
package cz.renvatro.uas.crypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class CertHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FileSystemResource store(String type, String name) throws Exception {
        KeyStore store = KeyStore.getInstance(type);
        // Loading from null creates an empty store, which must happen before store() can be
        // called.
        store.load(null, null);
        File file = folder.newFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Every file gets the same password, which the tests then pass, omit or replace.
            store.store(out, "secret".toCharArray());
        }
        return new FileSystemResource(file);
    }

    @Test
    public void typeFollowsTheFileExtension() throws Exception {
        assertEquals("PKCS12", CertHelper.getKeyStore(store("PKCS12", "a.p12"), "secret").getType());
        // An upper-case .PFX is still read as PKCS12, and a null password is accepted for loading.
        assertEquals("PKCS12", CertHelper.getKeyStore(store("PKCS12", "B.PFX"), null).getType());
        assertEquals("JKS", CertHelper.getKeyStore(store("JKS", "c.jks"), "secret").getType());
        // A .keystore extension is read as JKS.
        assertEquals("JKS", CertHelper.getKeyStore(store("JKS", "d.keystore"), null).getType());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            // A wrong password on a JKS file fails its integrity check, which surfaces as
            // IOException.
            CertHelper.getKeyStore(store("JKS", "e.jks"), "wrong");
            fail();
        } catch (IOException expected) {
        }
    }
}
