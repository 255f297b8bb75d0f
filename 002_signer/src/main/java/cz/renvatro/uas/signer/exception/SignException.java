/*
 * Unchecked wrapper for a cause, so failures propagate without throws clauses.
 */
package cz.renvatro.uas.signer.exception;

public class SignException extends RuntimeException {

    public SignException(Throwable cause) {
        super(cause);
    }
}
