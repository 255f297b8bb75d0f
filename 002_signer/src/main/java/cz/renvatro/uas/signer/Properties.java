/*
 * Spring bean holding one boolean flag, read from the sslTrust.trustAll property and exposed
 * through isTrustAll.
 */
package cz.renvatro.uas.signer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties
public class Properties {
    private boolean trustAll;

    /**
     * Spring calls this setter while creating the bean; the ":false" default means a missing
     * property yields false instead of failing startup.
     */
    @Autowired
    public void setTrustAll(@Value("${sslTrust.trustAll:false}") boolean trustAll) {
        this.trustAll = trustAll;
    }

    public boolean isTrustAll() {
        return trustAll;
    }
}
