/*
 * Boots the whole application with the test profile and fixed build properties, then checks
 * through MockMvc and the injected beans: the build endpoint answers without sign-in, no process
 * engine exists by default, event beans are listed and looked up, and a new configuration snapshot
 * is stored only when a property changes.
 */
package cz.renvatro.uas;

import cz.renvatro.uas.config.change.ConfigFileStore;
import cz.renvatro.uas.config.change.checker.Detector;
import cz.renvatro.uas.es.event.Events;

import org.camunda.bpm.engine.ProcessEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.SimpleCommandLinePropertySource;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The properties supply build.version and build.environment but no build date, and the first test
 * checks that the date is absent from the JSON.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = {"build.version=1.2.3", "build.environment=test"})
@ActiveProfiles("test")
@AutoConfigureMockMvc
public class ApplicationTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private Events events;

    @Autowired
    private Detector detector;

    @Autowired
    private ConfigFileStore configFileStore;

    @Autowired
    private ConfigurableEnvironment environment;

    @Autowired
    private ApplicationContext context;

    @Test
    public void buildIsOpenAndGivesTheBuildValues() throws Exception {
        // Sent without credentials, so the 200 shows that this endpoint needs no sign-in.
        mvc.perform(get("/api/build"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.version").value("1.2.3"))
                .andExpect(jsonPath("$.environment").value("test"))
                .andExpect(jsonPath("$.date").doesNotExist());
    }

    @Test
    public void processEngineIsOffByDefault() {
        // Without bpm.enabled there is no ProcessEngine bean, and FormTypeTest sets it to true to
        // get one.
        assertEquals(0, context.getBeanNamesForType(ProcessEngine.class).length);
    }

    @Test
    public void eventsListsTheEventBeans() throws Exception {
        // The Event beans come from TestEvents. The JSONPath filter selects the entry with id
        // start, and the length check fails if any other Event bean joins the context.
        mvc.perform(get("/api/es/events"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[?(@.id == 'start')].name").value("Start"))
                .andExpect(jsonPath("$.length()").value(2));
        assertEquals("Stop", events.getEvent("stop").getName());
        // An unknown id gives null rather than an exception, and isValid is false for it.
        assertNull(events.getEvent("missing"));
        assertTrue(events.isValid("start"));
        assertFalse(events.isValid("missing"));
    }

    @Test
    public void configurationSnapshotIsStoredOnlyWhenItChanges() {
        // A snapshot exists already after startup; it is JSON of property names to values, which
        // includes ddl-auto set to create-drop.
        String stored = configFileStore.findNewest().getValue();
        assertTrue(stored.contains("\"spring.jpa.hibernate.ddl-auto\":\"create-drop\""));

        // A check with unchanged properties must leave the newest snapshot exactly as it was.
        detector.check();
        assertEquals(stored, configFileStore.findNewest().getValue());

        // Adds a source ahead of all others; SimpleCommandLinePropertySource is named
        // commandLineArgs by default, which is the name removed in finally.
        environment.getPropertySources().addFirst(new SimpleCommandLinePropertySource("--uas.changed=yes"));
        try {
            // With the new property present, the check stores a newer snapshot that contains it.
            detector.check();
            assertTrue(configFileStore.findNewest().getValue().contains("\"uas.changed\":\"yes\""));
        } finally {
            // Restores the environment even if the assertion fails, because Spring may cache this
            // context and reuse it in later tests.
            environment.getPropertySources().remove("commandLineArgs");
        }
    }
}
