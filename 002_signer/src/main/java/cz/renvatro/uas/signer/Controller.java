/*
 * REST controller that lists keys and signs data through an injected PlatformKeyStore, picking the
 * key by fingerprint from a SignDto request body. /sign decodes Base64 content, signs the raw
 * bytes and returns the signature re-encoded as Base64. /sign_file and /sign_base64_file pass the
 * DTO fields straight to the store and return its string unchanged. A null body makes each sign
 * endpoint return null. /alive always returns a fixed string for health checks.
 */
package cz.renvatro.uas.signer;

import java.util.Base64;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin(origins = "${cors.allowedOrigin:}")
@RestController
public class Controller {

    private static final Logger log = LoggerFactory.getLogger(Controller.class);

    private PlatformKeyStore store;

    @RequestMapping("/list")
    public List<Key> list() {
        log.info("----------- Called /list endpoint --------------------");
        return store.getKeys();
    }

    @RequestMapping(path = "/sign", method = RequestMethod.POST)
    public String sign(@RequestBody SignDto dto) {
        log.info("----------- Called /sign endpoint --------------------");
        if (dto != null) {
            // The basic decoder throws IllegalArgumentException on malformed or URL-safe Base64,
            // so the request fails before the store is reached.
            byte[] content = Base64.getDecoder().decode(dto.getContent());

            byte[] signedContent = store.sign(content, dto.getFingerprint());
            return Base64.getEncoder().encodeToString(signedContent);
        }
        return null;
    }

    @RequestMapping(path = "/sign_file", method = RequestMethod.POST)
    public String signFile(@RequestBody SignDto dto) {
        log.info("----------- Called /sign_file endpoint --------------------");
        if (dto != null) {
            return store.signFile(dto.getFileId(), dto.getFingerprint(), dto.getServerAddress(), dto.getDate());
        }
        return null;
    }

    @RequestMapping(path = "/sign_base64_file", method = RequestMethod.POST)
    public String signBase64File(@RequestBody SignDto dto) {
        log.info("----------- Called /sign_base64_file endpoint --------------------");
        if (dto != null) {
            return store.signFileAsBase64(dto.getContent(), dto.getFingerprint(), dto.getDate());
        }
        return null;
    }

    @RequestMapping(path = "/alive", method = RequestMethod.GET)
    public String heartBeat() {
        return "ALIVE";
    }

    /**
     * Spring injects the store here; until then every endpoint except /alive would throw
     * NullPointerException.
     */
    @Autowired
    public void setStore(PlatformKeyStore store) {
        this.store = store;
    }
}
