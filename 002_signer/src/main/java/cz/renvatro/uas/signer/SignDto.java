package cz.renvatro.uas.signer;

import java.time.Instant;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Field names match the JSON keys the signer tests post: content, fingerprint, fileId,
 * serverAddress and date.
 */
@Getter
@Setter
@NoArgsConstructor
public class SignDto {

    /**
     * Base64 encoded content to sign
     */
    private String content;

    /**
     * SHA-1 fingerprint of the certificate to sign with
     */
    private String fingerprint;

    /**
     * Id of the file on the file server
     */
    private String fileId;

    /**
     * URL of the file server
     */
    private String serverAddress;

    /**
     * Signing time, now when absent
     */
    private Instant date;
}
