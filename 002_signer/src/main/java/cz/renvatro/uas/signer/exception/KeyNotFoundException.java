/*
 * Unchecked exception with a message; signing with an unknown fingerprint raises it.
 */
package cz.renvatro.uas.signer.exception;

public class KeyNotFoundException extends RuntimeException {

    public KeyNotFoundException(String message) {
        super(message);
    }
}
