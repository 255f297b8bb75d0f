package cz.renvatro.uas.stubs.keychain;

import java.security.Provider;
import java.security.Security;

/**
 * Stand-in for the macOS Keychain: registers the KeyStore type "KeychainStore", backed by the
 * PKCS12 file named by the system property {@code keychain.file} (password in {@code keychain.password}).
 */
public class KeychainProvider extends Provider {

    public KeychainProvider() {
        super("KeychainStub", "1.0", "KeychainStore backed by a PKCS12 file");
        put("KeyStore.KeychainStore", KeychainStoreSpi.class.getName());
    }

    /**
     * Java agent entry: adds the provider when the JVM starts. The JDK picks its socket options
     * class by os.name once; run with the macOS name on Linux it would look for the macOS one,
     * so that class is loaded under the Linux name first.
     */
    public static void premain(String args) throws ClassNotFoundException {
        String osName = System.getProperty("os.name");
        System.setProperty("os.name", "Linux");
        Class.forName("jdk.net.ExtendedSocketOptions");
        System.setProperty("os.name", osName);
        Security.addProvider(new KeychainProvider());
    }
}
