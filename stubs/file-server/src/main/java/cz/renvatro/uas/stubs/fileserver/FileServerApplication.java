package cz.renvatro.uas.stubs.fileserver;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Stand-in for the file server that the signer talks to: stores uploaded files in memory under new
 * ids and serves them back by id.
 */
@SpringBootApplication
@RestController
public class FileServerApplication {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private final ObjectMapper mapper = new ObjectMapper();

    public static void main(String[] args) {
        SpringApplication.run(FileServerApplication.class, args);
    }

    @GetMapping("/api/files/{id}")
    public ResponseEntity<byte[]> download(@PathVariable String id) {
        byte[] content = files.get(id);
        return content == null ? ResponseEntity.notFound().build() : ResponseEntity.ok(content);
    }

    /**
     * Answers with the new id in Jackson's default pretty-printed JSON, one field a line.
     */
    @PostMapping(path = "/api/files/", produces = "application/json")
    public String upload(@RequestParam("file") MultipartFile file) throws IOException {
        String id = UUID.randomUUID().toString();
        files.put(id, file.getBytes());
        return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(Collections.singletonMap("id", id));
    }
}
