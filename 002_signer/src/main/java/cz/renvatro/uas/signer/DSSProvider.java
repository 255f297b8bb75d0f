/*
 * Registers one PAdESService bean, built over a new CommonCertificateVerifier, for injection
 * wherever PDF signing is needed.
 */
package cz.renvatro.uas.signer;

import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DSSProvider {

    @Bean
    public PAdESService pAdESService() {
        return new PAdESService(new CommonCertificateVerifier());
    }
}
