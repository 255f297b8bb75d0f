/*
 * Lists and uses the signing keys held in the operating system's certificate store (Windows-MY on
 * Windows, KeychainStore on macOS) and produces raw SHA256withRSA signatures or PAdES signatures
 * on PDFs. Each public operation opens a fresh store through init(), then finds the private key
 * and certificate by comparing the given fingerprint with the lowercase hex SHA-1 of each RSA
 * certificate. For PAdES, the injected PAdESService builds the bytes to sign, the key signs them
 * locally through JCA, and the service embeds the resulting value. Documents pass through
 * temporary files that are deleted afterwards, and are fetched from or posted to a file server
 * under its /api/files/ path.
 */
package cz.renvatro.uas.signer;

import cz.renvatro.uas.signer.exception.KeyNotFoundException;
import cz.renvatro.uas.signer.exception.KeyStoreInitException;
import cz.renvatro.uas.signer.exception.KeyStoreLoadException;
import cz.renvatro.uas.signer.exception.SignException;
import cz.renvatro.uas.signer.exception.UnableDownloadFileException;

import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.spi.DSSUtils;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.enumerations.SignatureAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.pades.PAdESSignatureParameters;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.model.x509.CertificateToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import sun.security.x509.X509CertImpl;

/**
 * Stateless apart from the injected PAdES service: no keystore or key is cached, so every call
 * sees the store's current contents.
 */
@Service
public class PlatformKeyStore {

    private static final Logger log = LoggerFactory.getLogger(PlatformKeyStore.class);
    /**
     * Set only by the setter at the end of the class; every PAdES signing path dereferences it, so
     * it must be injected before signFile or signFileAsBase64 runs.
     */
    private PAdESService pAdESService;

    /**
     * Finds all keys in keystore.
     */
    public List<Key> getKeys() {
        log.info("++++++++ Getting keys ++++++++");

        // Each alias yields exactly one entry in the list, whatever kind of entry it is.
        List<Key> keys = new ArrayList<>();
        // Opened anew for this listing and dropped afterwards, so keys added to the OS store later
        // appear on the next call.
        KeyStore store = init();

        try {
            Enumeration<String> e = store.aliases();
            while (e.hasMoreElements()) {
                Key keyDto = new Key();
                String alias = e.nextElement();
                log.info(String.format("++++++++ Processing key with alias: %s ++++++++", alias));

                // Key entries carry a private key; other aliases are trusted-certificate entries
                // and get only their alias and a flag.
                if (store.isKeyEntry(alias)) {
                    log.info(String.format("++++++++ Key with alias: %s got private key ++++++++", alias));

                    // Reads the key with a null password, which relies on the OS-backed store not
                    // needing one per entry.
                    java.security.Key key = store.getKey(alias, null);
                    if (key instanceof RSAKey) {
                        log.info("++++++++ Processing RSA key ++++++++");

                        keyDto.setAlgorithm(key.getAlgorithm());
                        // The size reported is the modulus length, e.g. a 2048-bit RSA modulus
                        // gives 2048.
                        keyDto.setBitLength(((RSAKey) key).getModulus().bitLength());
                    } else {
                        log.info("++++++++ Processing non RSA key ++++++++");

                        keyDto.setAlgorithm(key.getAlgorithm());
                    }

                    Certificate certificate = store.getCertificate(alias);
                    // Only X509 certificates with an RSA public key get the full details; for any
                    // other key entry the DTO is still added but carries just the algorithm (and
                    // bit length for RSA keys), with no alias or fingerprint.
                    if (certificate instanceof X509Certificate && certificate.getPublicKey().getAlgorithm().equalsIgnoreCase("RSA")) {
                        log.info("++++++++ Key is instance of X509Certificate with RSA algorithm ++++++++");

                        X509Certificate cert = (X509Certificate) certificate;

                        log.info("++++++++ Extracting subject ++++++++");
                        String subject = extractCN(cert.getSubjectX500Principal().getName());
                        log.info("++++++++ Extracting issuer ++++++++");
                        String issuer = extractCN(cert.getIssuerX500Principal().getName());

                        // Starts as true so both an expired and a not-yet-valid certificate end up
                        // flagged as expired; only a clean checkValidity() clears it.
                        boolean expired = true;
                        try {
                            cert.checkValidity();
                            expired = false;
                        } catch (CertificateExpiredException | CertificateNotYetValidException ignored) {
                            log.info(String.format("++++++++ Key %s is expired ++++++++", alias));
                        }

                        // Two different tests: selfIssued comes from the JDK helper based on the
                        // certificate's names, while selfSigned is true only when the signature
                        // verifies with the certificate's own public key.
                        boolean selfIssued = X509CertImpl.isSelfIssued(cert);
                        boolean selfSigned = isSelfSignedCertificate(cert);

                        // Data is the DER encoding in Base64, and the fingerprint is computed from
                        // the same DER bytes, so it matches what loadKey and loadCertificate
                        // compare against.
                        String data = Base64.getEncoder().encodeToString(cert.getEncoded());
                        String fingerprint = getThumbPrint(cert);
                        Date expiration = cert.getNotAfter();

                        keyDto.setAlias(alias);
                        keyDto.setFingerprint(fingerprint);
                        keyDto.setSubject(subject);
                        keyDto.setIssuer(issuer);
                        keyDto.setExpiration(expiration);
                        keyDto.setData(data);
                        keyDto.setExpired(expired);
                        keyDto.setSelfSigned(selfSigned);
                        keyDto.setSelfIssued(selfIssued);
                        keyDto.setKeyUsage(processKeyUsage(cert.getKeyUsage()));
                        keyDto.setExtendedKeyUsage(cert.getExtendedKeyUsage());
                    }
                } else {
                    log.info(String.format("++++++++ Key %s has no private key ++++++++", alias));

                    keyDto.setAlias(alias);
                    keyDto.setTrustedCertEntry(true);
                }
                // Added to the result even when none of the branches above filled it in.
                keys.add(keyDto);
            }
        } catch (CertificateEncodingException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | CertificateParsingException e) {
            // Any of these exceptions ends the whole loop, so the caller receives the keys
            // collected so far rather than an error.
            log.error("++++++++ Exception during listing keys ++++++++", e);
            log.error("\n++++++++");
            e.printStackTrace();
        }
        return keys;
    }

    /**
     * Converts key usage array in named map
     * @see X509Certificate
     * @param keyUsage key usage in boolean array
     * @return key usage in map
     */
    private Map<String, Boolean> processKeyUsage(boolean[] keyUsage) {
        // Null means the certificate has no key-usage extension and yields an empty map.
        log.info("++++++++ Processing key usage ++++++++");

        // Insertion order is kept, so the map lists the flags in the bit order that getKeyUsage
        // uses, index 0 (digitalSignature) through index 8 (decipherOnly).
        Map<String, Boolean> result = new LinkedHashMap<>();

        if (keyUsage != null) {
            result.put("digitalSignature", keyUsage[0]);
            result.put("nonRepudiation", keyUsage[1]);
            result.put("keyEncipherment", keyUsage[2]);
            result.put("dataEncipherment", keyUsage[3]);
            result.put("keyAgreement", keyUsage[4]);
            result.put("keyCertSign", keyUsage[5]);
            result.put("cRLSign", keyUsage[6]);
            result.put("encipherOnly", keyUsage[7]);
            result.put("decipherOnly", keyUsage[8]);
        }

        log.info(String.format("++++++++ Key usage is: %s ++++++", result));

        return result;
    }

    /**
     * Signs given byte array
     * @param content Bytes to sign
     * @param fingerprint Sha1 fingerprint of certificate which should be used
     * @return SHA256withRSA signature
     */
    public byte[] sign(byte[] content, String fingerprint) {
        // Signs the bytes as given with no PDF handling, and needs no certificate beyond the one
        // used to find the key.
        log.info(String.format("++++++++ Initializing sign of byte content with fingerprint %s ++++++++", fingerprint));

        KeyStore store = init();

        log.info("++++++++ Loading private key ++++++++");
        // Throws KeyNotFoundException when no RSA key entry has this fingerprint, so a signature
        // is never made with a different key.
        PrivateKey key = loadKey(store, fingerprint);

        log.info("++++++++ Making signature ++++++++");
        // makeSignature always uses SHA256withRSA, whatever algorithm the certificate itself was
        // signed with.
        return makeSignature(key, content);
    }


    /**
     * Signs file in DB by ID and sends back to DB
     * @param fileId Id of file in db
     * @param fingerprint SHA1 fingerprint of certificate which should be used
     * @param server DB server url
     * @return DB ID of new stored file
     */
    public String signFile(String fileId, String fingerprint, String server, Instant date) {

        log.info(String.format("++++++++ Initializing sign of by ID with fingerprint %s +++++++", fingerprint));

        // All three arguments are checked before the keystore is opened or the network is touched.
        if (fileId == null || fileId.isEmpty()) {
            throw new IllegalArgumentException("Filed ID must not be NULL or empty");
        }

        if (fingerprint == null || fingerprint.isEmpty()) {
            throw new IllegalArgumentException("Fingerprint must not be NULL or empty");
        }

        if (server == null || server.isEmpty()) {
            throw new IllegalArgumentException("Server must not be NULL or empty");
        }

        KeyStore store = init();

        // The key and certificate are looked up in two separate scans of the same store with the
        // same fingerprint, so both come from the same alias.
        PrivateKey key = loadKey(store, fingerprint);
        Certificate certificate = loadCertificate(store, fingerprint);

        // Downloads only after the key and certificate are found, so an unknown fingerprint fails
        // without any network traffic.
        File fileToSign = downloadFile(fileId, server);

        DSSDocument signedDocument;
        try {
            // A null date falls back to the current time inside getParameters.
            signedDocument = signFileByPAdESSignature(key, certificate, fileToSign, date);
        } finally {
            // The downloaded copy is removed whether signing succeeds or throws; the signed result
            // lives in memory as a DSSDocument.
            if (fileToSign.exists()) {
                fileToSign.delete();
            }
        }

        log.info("++++++++ Saving file ++++++++");

        // The signed PDF is uploaded as a new file, and the returned value is the ID the server
        // gives it; the original fileId is used only in temp-file names.
        return sendFileToServer(signedDocument, fileId, server);
    }

    /**
     * Signs file as base64 and returns base64 of signed document
     *
     * @param base64        Base64 of file to be signed
     * @param fingerprint   Fingerprint of certificate which should be used
     */
    public String signFileAsBase64(String base64, String fingerprint, Instant date) {

        log.info(String.format("++++++++ Initializing sign of base64 pdf with fingerprint %s ++++++++", fingerprint));

        // Empty input is rejected here, but malformed Base64 is only detected later by the
        // decoder, which throws IllegalArgumentException.
        if (base64 == null || base64.isEmpty()) {
            throw new IllegalArgumentException("Base64 must not be NULL or empty");
        }

        if (fingerprint == null || fingerprint.isEmpty()) {
            throw new IllegalArgumentException("Fingerprint must not be NULL or empty");
        }

        KeyStore store = init();

        // Key lookup happens before decoding, so a bad fingerprint is reported even for malformed
        // Base64.
        PrivateKey key = loadKey(store, fingerprint);
        Certificate certificate = loadCertificate(store, fingerprint);

        // Decodes with the basic Base64 alphabet, so input containing line breaks or URL-safe
        // characters is rejected.
        byte[] content = Base64.getDecoder().decode(base64);

        log.info("++++++++ Converting base64 to file ++++++++");
        // The decoded bytes are written to disk because signFileByPAdESSignature reads its input
        // from a File.
        File fileToSign = base64ToFile(content);

        log.info("++++++++ Signing file ++++++++");
        DSSDocument signedDocument;
        try {
            signedDocument = signFileByPAdESSignature(key, certificate, fileToSign, date);
        } finally {
            // Deleted in finally so the decoded PDF does not stay in the temp directory when
            // signing fails.
            if (fileToSign.exists()) {
                fileToSign.delete();
            }
        }

        log.info("++++++++ Returning base64 ++++++++");
        return encodeToBase64(signedDocument);
    }

    /**
     * Creates file from base64
     * @param bytes base64 bytes
     * @return file made from base64
     */
    private File base64ToFile(byte[] bytes) {
        // Takes already decoded bytes, not Base64 text; the caller does the decoding.
        if (bytes == null) {
            throw new IllegalArgumentException("Bytes must not be NULL");
        }

        File tempFile = null;
        try {
            // Five random letters are added to the prefix on top of the unique part that
            // createTempFile generates itself.
            String generatedString = RandomStringUtils.randomAlphabetic(5);

            tempFile = File.createTempFile("tmp_in_" + generatedString, ".pdf");

            // On failure the partly written temp file is returned to no one and the IOException is
            // rethrown unchecked.
            FileUtils.writeByteArrayToFile(tempFile, bytes);
        } catch (IOException e) {
            log.error("++++++++ Base64 to file exception: \n ++++++++", e);
            log.error("\n++++++++");
            throw new UncheckedIOException(e);
        }

        return tempFile;
    }

    /**
     * Converts {@link DSSDocument} to base64
     * @param signedDocument {@link DSSDocument}
     * @return base64 of input {@link DSSDocument}
     */
    private String encodeToBase64(DSSDocument signedDocument) {
        log.info("++++++++ Encoding base64 to file ++++++++");

        // Rejects null before creating any temp file.
        if (signedDocument == null) {
            throw new IllegalArgumentException("Signed document must not be NULL");
        }

        try {
            String generatedString = RandomStringUtils.randomAlphabetic(5);

            // The signed document is written to disk and read back instead of being encoded
            // straight from the stream.
            File tempFileOut = File.createTempFile("signed_" + generatedString, ".pdf");

            try (InputStream signedStream = signedDocument.openStream()) {
                FileUtils.copyInputStreamToFile(signedStream, tempFileOut);

                // Reads the whole file into memory, so memory use is about the PDF size plus a
                // third more for the Base64 text.
                byte [] encoded = Base64.getEncoder().encode(FileUtils.readFileToByteArray(tempFileOut));

                if (tempFileOut.exists()) {
                    tempFileOut.delete();
                }

                // Base64 output contains only ASCII characters, so US_ASCII turns the bytes into
                // the string without loss.
                return new String(encoded, StandardCharsets.US_ASCII);
            } catch (Exception e) {
                log.error("++++++++ Decoding base64 to file exception: \n++++++++", e);
                log.error("\n++++++++");
                throw new SignException(e);
            }
        } catch (IOException e) {
            log.error("++++++++ Decoding base64 to file IOException: \n++++++++", e);
            log.error("\n++++++++");
            throw new SignException(e);
        }
    }

    /**
     * Downloads file from central DB
     * @param fileId Id of file in DB
     * @param server DB URL
     * @return File downloaded from DB
     */
    private File downloadFile(String fileId, String server) {
        log.info("++++++++ File downloading ++++++++");

        File tempFile = null;
        try {
            // Builds the download address as server + "/api/files/" + fileId, e.g. server "S" and
            // ID "42" give "S/api/files/42"; the server string must therefore have no trailing
            // slash to avoid a double slash.
            URL website = new URL(server + "/api/files/" + fileId);

            // The file ID becomes part of the temp-file prefix, so it must contain only characters
            // allowed in file names.
            tempFile = File.createTempFile("tmp_in_" + fileId, ".pdf");

            // Both the connection timeout and the read timeout are 10000 milliseconds.
            FileUtils.copyURLToFile(website, tempFile, 10000, 10000);
        } catch (IOException e) {
            log.error("++++++++ File download exception: \n", e);
            log.error("\n++++++++");
            // The cause is logged above but not attached to the thrown exception, which carries
            // only the ID and server in its message.
            throw new UnableDownloadFileException("Unable download file: " + fileId + " from server: " + server);
        }

        return tempFile;
    }

    /**
     * Sends file to DB and returns its ID in DB
     * @param signedDocument Document to be sent
     * @param fileId Id of old document in DB
     * @param server IS url
     * @return ID of new remote file in IS
     */
    private String sendFileToServer(DSSDocument signedDocument, String fileId, String server) {
        // Checked before any temp file or HTTP client is created.
        if (signedDocument == null) {
            throw new IllegalArgumentException("Signed document must not be NULL");
        }

        log.info("++++++++ File sending ++++++++");

        try {
            File tempFileOut = File.createTempFile("signed_" + fileId, ".pdf");
            File tempFileResponse = File.createTempFile("response_" + fileId, ".txt");

            // The try-with-resources closes the document stream and the HTTP client even when the
            // upload fails.
            try (InputStream signedStream = signedDocument.openStream();
                 CloseableHttpClient client = HttpClientBuilder.create().build()) {
                FileUtils.copyInputStreamToFile(signedStream, tempFileOut);

                // The signed PDF is sent as one multipart part named "file".
                HttpEntity entity = MultipartEntityBuilder.create()
                        .addPart("file", new FileBody(tempFileOut))
                        .build();

                // Posts to the collection path with a trailing slash; the new ID comes from the
                // response body rather than from the URL.
                HttpPost request = new HttpPost(server + "/api/files/");

                request.setEntity(entity);
                HttpResponse response = client.execute(request);
                // Any status of 300 or above, redirects included, is turned into an IOException
                // and surfaces as UncheckedIOException.
                if (response.getStatusLine().getStatusCode() >= 300) {
                    throw new IOException("File server answered " + response.getStatusLine());
                }

                // The response body is saved to a temp file so it can be read line by line.
                FileUtils.copyInputStreamToFile(response.getEntity().getContent(), tempFileResponse);

                // Stays empty when no line contains "id", and an empty string is then returned as
                // the ID.
                String id = "";
                try (BufferedReader br = new BufferedReader(new FileReader(tempFileResponse))) {
                    for(String line; (line = br.readLine()) != null; ) {
                        if (line.contains("id")) {
                            // For every line containing "id" (so later matches overwrite earlier
                            // ones), takes the fifth space-separated token and strips double
                            // quotes and commas; the server's response layout must put the value
                            // in that position.
                            id = line.split(" ")[4].replaceAll("[\",]","");
                        }
                    }
                }

                return id;
            } finally {
                // Both temp files are removed in finally, after the ID has been read or an error
                // has been raised.
                if (tempFileOut.exists()) {
                    tempFileOut.delete();
                }

                if (tempFileResponse.exists()) {
                    tempFileResponse.delete();
                }
            }
        } catch (IOException e) {
            log.error("++++++++ File send exception: \n", e);
            log.error("\n++++++++");
            e.printStackTrace();
            // Callers see an unchecked exception for both network failures and error statuses.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Makes SHA256withRSA signature
     * @param key private key
     * @param content byte array to be signed
     * @return signature in byte array
     */
    private byte[] makeSignature(PrivateKey key, byte[] content) {
        log.info("++++++++ Making signature ++++++++");

        try {
            // The algorithm is fixed, so only RSA keys can be used here; a key of another type
            // fails in initSign with InvalidKeyException.
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(content);

            return signature.sign();
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            log.error("++++++++ Making signature exception: \n", e);
            log.error("\n++++++++");
            // All three checked failures are reported to callers as the same unchecked
            // SignException.
            throw new SignException(e);
        }
    }

    /**
     * Signs file by Pades Signature
     * @param privateKey Private key
     * @param certificate Certificate
     * @param file File to be signed
     * @return DSS document prepared for being packaged
     */
    private DSSDocument signFileByPAdESSignature(PrivateKey privateKey, Certificate certificate, File file, Instant date) {
        log.info("++++++++ Signing file by  PAdES Signature ++++++++");

        // The stream is closed when the method ends; InMemoryDocument has read its contents by
        // then.
        try (FileInputStream fis = new FileInputStream(file)) {
            // The same parameters object must be passed to getDataToSign and signDocument, since
            // it fixes the signing date and certificate that the signed bytes cover.
            PAdESSignatureParameters parameters = getParameters(certificate.getEncoded(), date);

            DSSDocument document = new InMemoryDocument(fis);
            // Returns the signed-attribute bytes that the external signature must cover, not the
            // whole PDF.
            ToBeSigned toSign = pAdESService.getDataToSign(document, parameters);

            // The bytes are Base64-encoded only to pass them to sign(), which decodes them back to
            // exactly the same bytes before signing.
            String message = Base64.getEncoder().encodeToString(toSign.getBytes());
            String signedMessage = sign(certificate.getEncoded(), privateKey, message);

            // Built from the same encryption algorithm as the parameters and from SHA-256,
            // matching the algorithm that sign() picks, so the value is labelled with the
            // algorithm actually used.
            SignatureAlgorithm algorithm = SignatureAlgorithm.getAlgorithm(parameters.getEncryptionAlgorithm(), DigestAlgorithm.SHA256);
            SignatureValue signatureValue = new SignatureValue(algorithm, Base64.getDecoder().decode(signedMessage));

            // Returns a new document with the signature embedded; the input file is not changed.
            return pAdESService.signDocument(document, parameters, signatureValue);

        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            log.error("++++++++ Sign exception: \n", e);
            log.error("\n++++++++");
            throw new SignException(e);
        } catch (IOException | GeneralSecurityException e) {
            log.error("++++++++ IOException or GeneralSecurityException exception: \n", e);
            log.error("\n++++++++");
            e.printStackTrace();
            throw new SignException(e);
        }
    }

    /**
     * Signs message with private key, certificate and returns its signature
     *
     * @param cert    Certificate corresponding to private key
     * @param key     Private key
     * @param message Message (file) to be signed
     */
    private String sign(byte[] cert, PrivateKey key, String message) throws GeneralSecurityException {
        log.info("++++++++ Signing pdf and returning signature for other processing by library ++++++++");

        // Parses the DER certificate again to read its algorithm, independently of the parsing
        // done in getParameters.
        CertificateToken token = DSSUtils.loadCertificate(cert);

        // The encryption part comes from the algorithm used to sign the certificate, combined with
        // SHA-256, e.g. an RSA-signed certificate gives RSA with SHA-256.
        SignatureAlgorithm algo = SignatureAlgorithm.getAlgorithm(token.getSignatureAlgorithm().getEncryptionAlgorithm(), DigestAlgorithm.SHA256);

        // getJCEId gives the JCA name, e.g. "SHA256withRSA", so the key must be of the matching
        // type.
        Signature signature = Signature.getInstance(algo.getJCEId());
        signature.initSign(key);
        // Decodes with the Commons Codec decoder, reversing the java.util.Base64 encoding done by
        // the caller.
        signature.update(org.apache.commons.codec.binary.Base64.decodeBase64(message));

        byte[] signatureValue = signature.sign();

        // Returned as Base64 text, which the caller decodes again into the raw signature bytes.
        return org.apache.commons.codec.binary.Base64.encodeBase64String(signatureValue);
    }

    /**
     * Tries loading certificate with private key corresponding to given fingerprint
     * @param store Keystore which will be used
     * @param fingerprint SHA1 fingerprint of certificate private key corresponding to certificate which should be loaded
     */
    private PrivateKey loadKey(KeyStore store, String fingerprint) {
        log.info("++++++++ Loading key with fingerprint: " + fingerprint + " ++++++++");

        try {
            try {
                // Scans aliases in the store's own order and returns the first one whose
                // certificate matches, so duplicates of one certificate under several aliases
                // resolve to whichever comes first.
                Enumeration<String> e = store.aliases();
                while (e.hasMoreElements()) {
                    String alias = e.nextElement();

                    if (store.isKeyEntry(alias)) {
                        Certificate certificate = store.getCertificate(alias);
                        if (certificate instanceof X509Certificate
                                && certificate.getPublicKey().getAlgorithm().equalsIgnoreCase("RSA")
                                && getThumbPrint((X509Certificate) certificate).equals(fingerprint)) {

                            log.info("++++++++ Fingerprints equals, returning key ++++++++++++++++");

                            // The entry is cast directly to PrivateKey, with the same null
                            // password as in getKeys.
                            return (PrivateKey) store.getKey(alias, null);
                        }
                    } else {
                        log.info("++++++++ This alias " + alias + " do not have key entry ++++++++++++++++");
                    }
                }

            } catch (CertificateEncodingException | NoSuchAlgorithmException | UnrecoverableKeyException ignored) {
                log.error("++++++++ Load key exception: \n", ignored);
                log.error("\n++++++++");
            }
        } catch (KeyStoreException e) {
            log.error("++++++++ KeyStoreException exception: \n", e);
            log.error("\n++++++++");
            throw new KeyStoreLoadException(e);
        }
        // Reached both when no alias matches and when the scan was cut short by the exceptions
        // caught above.
        throw new KeyNotFoundException("Failed to load key for: " + fingerprint);
    }

    /**
     * Tries loading certificate with fingerprint
     * @param store Keystore which will be used
     * @param fingerprint SHA1 fingerprint of certificate which should be loaded
     * @return Loaded certificate
     */
    private Certificate loadCertificate(KeyStore store, String fingerprint) {
        log.info("++++++++ Loading certificate with fingerprint: " + fingerprint + " ++++++++");

        try {
            // Uses the same matching rules as loadKey, so both methods agree on which alias a
            // fingerprint names.
            Enumeration<String> e = store.aliases();
            while (e.hasMoreElements()) {
                String alias = e.nextElement();

                try {
                    if (store.isKeyEntry(alias)) {
                        Certificate certificate = store.getCertificate(alias);
                        if (certificate instanceof X509Certificate
                                && certificate.getPublicKey().getAlgorithm().equalsIgnoreCase("RSA")
                                && getThumbPrint((X509Certificate) certificate).equals(fingerprint)) {

                            log.info("++++++++ Fingerprints equals, returning certificate ++++++++++++++++");

                            // Reads the certificate of the matching alias again; it is the same
                            // entry that was just checked.
                            return store.getCertificate(alias);
                        }
                    } else {
                        log.info("++++++++ This alias " + alias + " do not have key entry ++++++++++++++++");
                    }
                } catch (CertificateEncodingException | NoSuchAlgorithmException ignored) {}
            }
        } catch (KeyStoreException e) {
            throw new KeyStoreLoadException(e);
        }
        // The message speaks of a key, but it is raised when no matching certificate is found.
        throw new KeyNotFoundException("Failed to load key for: " + fingerprint);
    }

    /**
     * Initializes application, gets keystore based on user OS
     * @see SystemUtils#IS_OS_WINDOWS
     * @see SystemUtils#IS_OS_MAC_OSX
     * @return non null instance of keystore
     */
    private KeyStore init() {

        KeyStore store;
        try {
            // The store type follows the running OS: the Windows personal store or the macOS
            // keychain; any other OS ends in KeyStoreInitException.
            if (SystemUtils.IS_OS_WINDOWS) {
                log.info("++++++++ Getting keystore instance Windows-MY ++++++++");
                store = KeyStore.getInstance("Windows-MY");
            } else {
                if (SystemUtils.IS_OS_MAC_OSX) {
                    store = KeyStore.getInstance("KeychainStore");
                } else {
                    throw new KeyStoreInitException("Unsupported platform");
                }
            }
            log.info("++++++++ Loading keystore ++++++++");
            // OS-backed stores are loaded from the system itself, so no stream and no password are
            // given.
            store.load(null, null);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            log.error("++++++++ Loading keystore exception: \n", e);
            log.error("\n++++++++");
            throw new KeyStoreInitException(e);
        }
        return store;
    }

    /**
     * Extracts certificate CN from whole certificate identity
     * @param dn Whole certificate identity
     * @return Certificate CN
     */
    private String extractCN(String dn) {
        log.info("++++++++ Extracting CN ++++++++");

        LdapName ldapDN;
        try {
            // An unparsable distinguished name becomes an unchecked RuntimeException, which in
            // getKeys is not caught and ends the listing.
            ldapDN = new LdapName(dn);
        } catch (InvalidNameException e) {
            log.error("++++++++ Extracting CN exception: \n", e);
            log.error("\n++++++++");
            throw new RuntimeException(e);
        }
        // getRdns lists RDNs from right to left, so with several CN values the rightmost one in
        // the string is returned, e.g. "CN=Signer,O=Example" gives "Signer".
        for (Rdn rdn : ldapDN.getRdns()) {
            if ("cn".equals(rdn.getType().toLowerCase())) {
                return rdn.getValue().toString();
            }
        }
        // Falls back to the whole name when it has no CN attribute.
        return dn;
    }

    /**
     * Gets certificate fingerprint
     * @param cert Certificate, which fingerprint will be obtained
     * @return Certificate fingerprint
     * @throws NoSuchAlgorithmException Exception
     * @throws CertificateEncodingException Exception
     */
    public String getThumbPrint(X509Certificate cert) throws NoSuchAlgorithmException, CertificateEncodingException {
        log.info("++++++++ Getting ThumbPrint from certificate ++++++++");

        // SHA-1 gives 20 bytes, which hexify turns into a 40-character fingerprint.
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] der = cert.getEncoded();
        md.update(der);
        byte[] digest = md.digest();
        return hexify(digest);
    }

    /**
     * Converts byte array to hex presentation
     * @param bytes Input byte array
     * @return Hex byte array presentation
     */
    public String hexify(byte[] bytes) {
        log.info("++++++++ Hexifing ++++++++");

        // Lowercase digits, so fingerprints come out in lowercase and callers must supply them
        // that way.
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            // Masking before shifting drops the sign extension, e.g. byte 0xAB is -85, and
            // (0xFFFFFFAB & 0xF0) >> 4 is 10, giving 'a', while & 0x0F gives 11, 'b'.
            buf.append(hexDigits[(aByte & 0xf0) >> 4]);
            buf.append(hexDigits[aByte & 0x0f]);
        }
        return buf.toString();
    }

    /**
     * Finds out if certificate is issued by provided trusted certificate
     * @param certificate Certificate which should be checked
     * @param issuer Possible issuer of this certificate
     * @return True if Certificate is issued by provided certificate
     */
    private static boolean issuedBy(X509Certificate certificate, X509Certificate issuer) {
        log.info("++++++++ Getting issued by ++++++++");
        // Both tests must pass: the issuer's subject name equals the certificate's issuer name,
        // and the signature verifies with the issuer's public key.
        if (issuer.getSubjectDN().equals(certificate.getIssuerDN())) {
            try {
                certificate.verify(issuer.getPublicKey());
                return true;
            } catch (Exception e) {
                log.error("++++++++ Issued by exception: \n", e);
                log.error("\n++++++++");
            }
        }
        return false;
    }

    /**
     * Finds out if certificate is self signed (issued by itself)
     * @param certificate Certificate which should be checked
     * @return True if given certificate is self signed
     */
    private boolean isSelfSignedCertificate(X509Certificate certificate) {
        log.info("++++++++ Checking if self signed certificate ++++++++");

        boolean hasIssuedMe;
        try {
            // A certificate counts as self-signed only when its signature verifies with its own
            // public key; names are not compared.
            certificate.verify(certificate.getPublicKey());
            hasIssuedMe = true;
        } catch (GeneralSecurityException e) {
            log.error("++++++++ SelfSigned exception: \n", e);
            log.error("\n++++++++");
            // Any GeneralSecurityException, including a signature that was simply made by another
            // key, yields false.
            hasIssuedMe = false;
        }
        return hasIssuedMe;
    }

    /**
     * Prepares signing params for Java DSS library
     * @param certificate Certificate which should be used
     * @return {@link PAdESSignatureParameters}
     */
    private PAdESSignatureParameters getParameters(byte[] certificate, Instant date) {
        log.info("++++++++ Getting signature parameters ++++++++");

        // Wraps the DER bytes in a DSS token so it can serve as the signing certificate.
        CertificateToken token = DSSUtils.loadCertificate(certificate);

        log.info("++++++++ Token loaded ++++++++");

        PAdESSignatureParameters parameters = new PAdESSignatureParameters();
        // Baseline B is the basic PAdES level: it adds a signing time and the signing certificate,
        // with no timestamp or revocation data.
        parameters.setSignatureLevel(SignatureLevel.PAdES_BASELINE_B);
        parameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
        parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
        // The encryption algorithm is taken from the algorithm that signed the certificate,
        // matching the choice made in sign().
        parameters.setEncryptionAlgorithm(token.getSignatureAlgorithm().getEncryptionAlgorithm());
        parameters.setSigningCertificate(token);

        // A supplied instant is used as the signing date; null means the moment these parameters
        // are built.
        if (date != null) {
            parameters.bLevel().setSigningDate(Date.from(date));
        } else {
            parameters.bLevel().setSigningDate(Date.from(Instant.now()));
        }

        return parameters;
    }

    /**
     * Setter injection fills the service after construction; until it runs, the PAdES paths have
     * no service to call.
     */
    @Autowired
    public void setpAdESService(PAdESService pAdESService) {
        this.pAdESService = pAdESService;
    }
}
