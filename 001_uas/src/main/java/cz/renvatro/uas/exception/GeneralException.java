/*
 * Unchecked base type for the application's errors, carrying only a message.
 */
package cz.renvatro.uas.exception;

public class GeneralException extends RuntimeException {

    public GeneralException(String message) {
        super(message);
    }
}
