/*
 * Integration tests for the signer service. In @BeforeAll, before Spring loads the context for the
 * test instance, keytool writes a PKCS12 file with an RSA key pair under alias alice and a
 * certificate-only entry. The keychain system properties are set to name that file, and a file
 * server application starts on a free port in the same JVM. Tests call the endpoints through
 * MockMvc or call PlatformKeyStore directly. Each signature is checked against the exported
 * certificate: raw SHA256withRSA signatures with java.security, and PDF signatures with PDFBox and
 * Bouncy Castle CMS. The file server is closed after all tests.
 */
package cz.renvatro.uas.signer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import cz.renvatro.uas.signer.exception.KeyNotFoundException;
import cz.renvatro.uas.signer.exception.UnableDownloadFileException;
import cz.renvatro.uas.stubs.fileserver.FileServerApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HexFormat;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The signer's jobs against the Keychain stand-in (added by the java agent in surefire's argLine)
 * holding keys made with keytool, and the file server stand-in.
 */
@SpringBootTest(properties = "cors.allowedOrigin=http://localhost:3000")
@AutoConfigureMockMvc
class SignerTest {

    @TempDir
    static Path dir;

    /**
     * Exported certificate of alice, parsed once and used to verify each signature and the
     * listing's data field.
     */
    static X509Certificate certificate;

    /**
     * Lower-case hex SHA-1 of the DER certificate with no separators, the form in which requests
     * name the key and the listing reports it.
     */
    static String fingerprint;

    static ConfigurableApplicationContext fileServer;

    /**
     * Base URL of the file server, built from the port it picked at start.
     */
    static String serverAddress;

    @Autowired
    private MockMvc mvc;

    @Autowired
    private PlatformKeyStore store;

    @Autowired
    private Application application;

    @Autowired
    private Properties properties;

    private final ObjectMapper mapper = new ObjectMapper();

    @BeforeAll
    static void keychainAndFileServer() throws Exception {
        String keychain = dir.resolve("keychain.p12").toString();
        String certificateFile = dir.resolve("alice.cer").toString();
        // Self-signed RSA 2048 key pair. The start date one day back makes it valid at once, and
        // the key usage extension sets digitalSignature and nonRepudiation, which the listing
        // reports.
        keytool("-genkeypair", "-alias", "alice", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Alice,O=Test",
                "-startdate", "-1d", "-validity", "30", "-ext", "KU=digitalSignature,nonRepudiation", "-keystore", keychain);
        // Exports the certificate in keytool's default binary DER encoding, which
        // CertificateFactory reads below.
        keytool("-exportcert", "-alias", "alice", "-file", certificateFile, "-keystore", keychain);
        // Imports the same certificate as a certificate-only entry, so the store holds two entries
        // and the second has no key.
        keytool("-importcert", "-noprompt", "-alias", "trusted", "-file", certificateFile, "-keystore", keychain);
        // The password here must match the changeit that the keytool helper passes as store
        // password.
        System.setProperty("keychain.file", keychain);
        System.setProperty("keychain.password", "changeit");

        try (FileInputStream in = new FileInputStream(certificateFile)) {
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        fingerprint = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded()));

        // Port 0 lets the embedded server pick a free port, which it publishes as
        // local.server.port in its environment.
        fileServer = new SpringApplicationBuilder(FileServerApplication.class).run("--server.port=0");
        serverAddress = "http://localhost:" + fileServer.getEnvironment().getProperty("local.server.port");
    }

    @AfterAll
    static void stopFileServer() {
        fileServer.close();
    }

    private static void keytool(String... args) throws Exception {
        // The array has room for the program, the arguments and four store options: with three
        // arguments it has eight slots, holding the arguments at 1 to 3 and the options at 4 to 7.
        String[] command = new String[args.length + 5];
        // Uses the keytool of the running JDK, and inheritIO shows its output in the test log; a
        // nonzero exit fails the setup.
        command[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        System.arraycopy(new String[]{"-storetype", "PKCS12", "-storepass", "changeit"}, 0, command, args.length + 1, 4);
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertEquals(0, process.waitFor());
    }

    /**
     * One blank page, saved to memory; try-with-resources closes the document after the bytes are
     * taken.
     */
    private static byte[] pdf() throws Exception {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.addPage(new PDPage());
            document.save(out);
            return out.toByteArray();
        }
    }

    /**
     * Checks that the PDF holds a PAdES signature by the key, made at the given time.
     */
    private static void assertSigned(byte[] signed, Instant from, Instant to) throws Exception {
        try (PDDocument document = PDDocument.load(signed)) {
            // Only the first signature dictionary is examined.
            PDSignature signature = document.getSignatureDictionaries().get(0);
            // This subfilter marks a PAdES signature whose CMS container is detached.
            assertEquals("ETSI.CAdES.detached", signature.getSubFilter());
            Instant signedAt = signature.getSignDate().toInstant();
            // The signing time must lie in from to to, both ends included; when from equals to it
            // must match exactly, which is why callers truncate to seconds, the finest unit a PDF
            // date holds.
            assertFalse(signedAt.isBefore(from) || signedAt.isAfter(to));
            // The signed content is the file bytes covered by the signature's byte range, and the
            // contents are the CMS blob; since the CMS is detached, it gets its content from
            // outside.
            CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(signed)),
                    signature.getContents(signed));
            SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
            // verify checks both the message digest of the content and the signature value against
            // the certificate's public key.
            assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
        }
    }

    /**
     * The body is serialised by Jackson, so values are escaped; any status other than 200 fails
     * the test, and the raw response text is returned.
     */
    private String postJson(String path, Map<String, String> body) throws Exception {
        return mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(mapper.writeValueAsString(body)))
                .andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
    }

    @Test
    void listGivesEveryEntryOfTheStore() throws Exception {
        // Filter expressions yield arrays, and value() on a one-element array compares its
        // element, so each line checks one field of one entry.
        mvc.perform(get("/list"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.length()").value(2))
                .andExpect(jsonPath("$[?(@.alias == 'alice')].fingerprint").value(fingerprint))
                .andExpect(jsonPath("$[?(@.alias == 'alice')].subject").value("Alice"))
                .andExpect(jsonPath("$[?(@.alias == 'alice')].issuer").value("Alice"))
                .andExpect(jsonPath("$[?(@.alias == 'alice')].data").value(Base64.getEncoder().encodeToString(certificate.getEncoded())))
                .andExpect(jsonPath("$[?(@.alias == 'alice')].expired").value(false))
                .andExpect(jsonPath("$[?(@.alias == 'alice')].selfSigned").value(true))
                .andExpect(jsonPath("$[?(@.alias == 'alice')].selfIssued").value(true))
                .andExpect(jsonPath("$[?(@.alias == 'alice')].algorithm").value("RSA"))
                .andExpect(jsonPath("$[?(@.alias == 'alice')].bitLength").value(2048))
                .andExpect(jsonPath("$[?(@.alias == 'alice')].keyUsage.nonRepudiation").value(true))
                .andExpect(jsonPath("$[?(@.alias == 'alice')].keyUsage.keyCertSign").value(false))
                .andExpect(jsonPath("$[?(@.alias == 'trusted')].trustedCertEntry").value(true))
                .andExpect(jsonPath("$[?(@.alias == 'trusted')].fingerprint").value((Object) null));
    }

    @Test
    void signGivesASignatureThatTheCertificateVerifies() throws Exception {
        byte[] content = "to be signed".getBytes(StandardCharsets.UTF_8);
        Map<String, String> body = new HashMap<>();
        body.put("content", Base64.getEncoder().encodeToString(content));
        body.put("fingerprint", fingerprint);

        // /sign answers with a Base64 raw signature of the decoded content, which must verify as
        // SHA256withRSA with the certificate.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(certificate);
        verifier.update(content);
        assertTrue(verifier.verify(Base64.getDecoder().decode(postJson("/sign", body))));
    }

    @Test
    void signBase64FileSignsThePdfAtTheGivenTime() throws Exception {
        // One hour back and truncated to seconds, so the PDF, which stores whole seconds, can hold
        // exactly this time.
        Instant date = Instant.now().truncatedTo(ChronoUnit.SECONDS).minus(1, ChronoUnit.HOURS);
        Map<String, String> body = new HashMap<>();
        body.put("content", Base64.getEncoder().encodeToString(pdf()));
        body.put("fingerprint", fingerprint);
        body.put("date", date.toString());
        assertSigned(Base64.getDecoder().decode(postJson("/sign_base64_file", body)), date, date);

        body.remove("date");
        // Without a date the current time is used. before is truncated so a stored time in the
        // same second still counts: for example, 10:00:05.700 becomes 10:00:05, and a stored
        // 10:00:05 passes.
        Instant before = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        String signed = postJson("/sign_base64_file", body);
        assertSigned(Base64.getDecoder().decode(signed), before, Instant.now());
    }

    @Test
    void signFileStoresTheSignedPdfOnTheFileServer() throws Exception {
        MultiValueMap<String, Object> upload = new LinkedMultiValueMap<>();
        // ByteArrayResource has no filename by default; giving it one makes the part go out as a
        // file upload, which the server's MultipartFile parameter needs.
        upload.add("file", new ByteArrayResource(pdf()) {
            @Override
            public String getFilename() {
                return "unsigned.pdf";
            }
        });
        RestTemplate client = new RestTemplate();
        // The server answers with JSON holding the new id.
        String fileId = mapper.readTree(client.postForObject(serverAddress + "/api/files/", upload, String.class)).get("id").asText();

        Instant date = Instant.now().truncatedTo(ChronoUnit.SECONDS).minus(2, ChronoUnit.HOURS);
        Map<String, String> body = new HashMap<>();
        body.put("fileId", fileId);
        body.put("fingerprint", fingerprint);
        body.put("serverAddress", serverAddress);
        body.put("date", date.toString());
        // /sign_file signs the stored file and answers with the id of the signed copy, which must
        // differ from the original id and carry the given date exactly.
        String signedId = postJson("/sign_file", body);

        assertNotEquals(fileId, signedId);
        assertSigned(client.getForObject(serverAddress + "/api/files/" + signedId, byte[].class), date, date);
    }

    @Test
    void signFileFailsWhenTheServerRefusesTheUpload() throws Exception {
        byte[] pdf = pdf();
        // A local server on a free port: GET returns the PDF so the download succeeds, while any
        // other method, such as the upload, gets 500 with a JSON error body.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/files/", exchange -> {
            boolean download = "GET".equals(exchange.getRequestMethod());
            byte[] answer = download ? pdf : "{\n  \"error\" : \"storage is full\"\n}".getBytes(StandardCharsets.UTF_8);
            // The fixed length matches the bytes written, and close ends the exchange so the
            // client sees a complete response.
            exchange.sendResponseHeaders(download ? 200 : 500, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            String address = "http://localhost:" + server.getAddress().getPort();
            // A refused upload must surface as UncheckedIOException from signFile; the finally
            // stops the server with no delay even when the assertion fails.
            assertThrows(UncheckedIOException.class, () -> store.signFile("unsigned", fingerprint, address, null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void onlyTheConfiguredOriginMayCallTheSigner() throws Exception {
        // The allowed origin comes from the cors.allowedOrigin property given to @SpringBootTest;
        // any other origin is refused with 403.
        mvc.perform(get("/list").header("Origin", "http://localhost:3000")).andExpect(status().isOk());
        mvc.perform(get("/list").header("Origin", "http://example.com")).andExpect(status().isForbidden());
    }

    @Test
    void wrongArgumentsAreRefused() {
        // A fingerprint matching no entry gives KeyNotFoundException; blank content, fingerprint
        // or file id, and a null fingerprint or server address, give IllegalArgumentException.
        assertThrows(KeyNotFoundException.class, () -> store.sign(new byte[]{1}, "0000"));
        assertThrows(IllegalArgumentException.class, () -> store.signFileAsBase64("", fingerprint, null));
        assertThrows(IllegalArgumentException.class, () -> store.signFileAsBase64("AAAA", null, null));
        assertThrows(IllegalArgumentException.class, () -> store.signFile("", fingerprint, serverAddress, null));
        assertThrows(IllegalArgumentException.class, () -> store.signFile("id", "", serverAddress, null));
        assertThrows(IllegalArgumentException.class, () -> store.signFile("id", fingerprint, null, null));
        // The file server answers 404 for an id it does not hold, and signFile then throws
        // UnableDownloadFileException.
        assertThrows(UnableDownloadFileException.class, () -> store.signFile("missing", fingerprint, serverAddress, null));
    }

    @Test
    void trustAllMakesHttpsAcceptAnyServer() {
        // The HTTPS defaults are JVM-wide statics, so they are saved here and restored in finally
        // to keep other tests unaffected.
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // With trustAll false, init must leave both defaults as they were.
        application.init();
        assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
        assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());

        properties.setTrustAll(true);
        try {
            // With trustAll true, init installs a host name verifier that accepts any name and
            // replaces the socket factory.
            application.init();
            assertTrue(HttpsURLConnection.getDefaultHostnameVerifier().verify("any.host", null));
            assertNotSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());
        } finally {
            properties.setTrustAll(false);
            HttpsURLConnection.setDefaultHostnameVerifier(verifier);
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
        }
    }
}
