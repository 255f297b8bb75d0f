/*
 * Unchecked exception that only wraps a cause, keeping its stack trace.
 */
package cz.renvatro.uas.signer.exception;

public class KeyStoreLoadException extends RuntimeException {

    public KeyStoreLoadException(Throwable cause) {
        super(cause);
    }
}
