/*
 * Loads a key store from a Spring resource, picking the store format from the file name and
 * opening it with an optional password.
 */
package cz.renvatro.uas.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.springframework.core.io.Resource;

public class CertHelper {

    public static KeyStore getKeyStore(Resource resource, String password) throws IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException {
        try (InputStream is = resource.getInputStream()) {
            String filename = resource.getFilename().toLowerCase();

            KeyStore store;
            // Names ending in pfx or p12 load as PKCS12; for example, "Server.P12" becomes
            // "server.p12" after lowercasing and matches. Every other name, including .jks, loads
            // as JKS.
            if (filename.endsWith("pfx") || filename.endsWith("p12")) {
                store = KeyStore.getInstance("PKCS12");
            } else {
                store = KeyStore.getInstance("JKS");
            }

            // If the password is null, null is passed to load, which then loads the store without
            // checking its integrity.
            char[] passwordChars = null;
            if (password!=null) {
                passwordChars = password.toCharArray();
            }
            store.load(is, passwordChars);

            // Try-with-resources closes the input stream once loading ends, whether it succeeds or
            // throws.
            return store;
        }
    }

}
