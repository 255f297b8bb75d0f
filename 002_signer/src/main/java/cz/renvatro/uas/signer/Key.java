package cz.renvatro.uas.signer;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One key store entry, as returned by /list.
 */
@Getter
@Setter
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class Key {

    /**
     * Alias of key from Java Key Store
     */
    private String alias;

    /**
     * Fingerprint of key
     */
    private String fingerprint;

    private String subject;

    private String issuer;

    private Date expiration;

    /**
     * Base64 encoded key data
     */
    private String data;

    /**
     * True if certificate is expired
     */
    private boolean expired;

    /**
     * True if certificate is self-signed
     */
    private boolean selfSigned;

    /**
     * True if Subject == Issuer
     */
    private boolean selfIssued;

    private boolean trustedCertEntry = false;

    private String type;

    private String algorithm;

    private int bitLength;

    private Map<String, Boolean> keyUsage;

    private List<String> extendedKeyUsage;

}
