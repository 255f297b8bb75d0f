/*
 * Unchecked, message-only exception; signFile raises it for an id the server lacks.
 */
package cz.renvatro.uas.signer.exception;

public class UnableDownloadFileException extends RuntimeException {

    public UnableDownloadFileException(String message) {
        super(message);
    }
}
