/*
 * Records configuration changes. check collects the property names from the command-line and
 * application-config property sources, resolves each name through the environment and writes the
 * sorted map as JSON. It then compares that text with the newest stored ConfigFile and saves a new
 * one only when none exists or the text differs. The environment, store and mapper must all be
 * injected before check runs.
 */
package cz.renvatro.uas.config.change.checker;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.renvatro.uas.config.change.ConfigFile;
import cz.renvatro.uas.config.change.ConfigFileStore;

import java.time.Instant;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.stereotype.Component;

/**
 * Stores the application's own configuration (application properties and command line) as a new
 * {@link ConfigFile} whenever it differs from the newest stored one.
 */
@Component
public class Detector {

    private ConfigurableEnvironment environment;

    private ConfigFileStore store;

    private ObjectMapper objectMapper;

    public void check() {
        String value = currentConfiguration();
        ConfigFile newest = store.findNewest();
        // The first run, with nothing stored, always saves; after that, identical JSON writes
        // nothing.
        if (newest == null || !value.equals(newest.getValue())) {
            ConfigFile file = new ConfigFile();
            file.setCreated(Instant.now());
            file.setValue(value);
            store.save(file);
        }
    }

    private String currentConfiguration() {
        // TreeMap keeps the names sorted, so an unchanged configuration gives the same JSON text
        // and the string comparison holds.
        Map<String, String> properties = new TreeMap<>();
        for (PropertySource<?> source : environment.getPropertySources()) {
            if (source instanceof EnumerablePropertySource
                    && (source.getName().equals("commandLineArgs") || source.getName().startsWith("applicationConfig"))) {
                for (String name : ((EnumerablePropertySource<?>) source).getPropertyNames()) {
                    // Reads through the environment rather than the source, so the stored value is
                    // the resolved one from the highest-precedence source. A name found in both
                    // kinds of source is put only once.
                    properties.put(name, environment.getProperty(name));
                }
            }
        }
        try {
            return objectMapper.writeValueAsString(properties);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Inject
    public void setEnvironment(ConfigurableEnvironment environment) {
        this.environment = environment;
    }

    @Inject
    public void setStore(ConfigFileStore store) {
        this.store = store;
    }

    @Inject
    public void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }
}
