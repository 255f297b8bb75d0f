/*
 * Unchecked exception, built either from a message or by wrapping an underlying cause.
 */
package cz.renvatro.uas.signer.exception;

public class KeyStoreInitException extends RuntimeException {

    public KeyStoreInitException(String message) {
        super(message);
    }

    public KeyStoreInitException(Throwable cause) {
        super(cause);
    }
}
