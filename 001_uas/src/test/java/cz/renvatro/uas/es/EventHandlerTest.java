/*
 * Integration tests for event handlers, run against the whole application through MockMvc.
 * Handlers are created either over the REST API at /api/es/handlers as the admin user or directly
 * through EventHandlerStore. Events are then fired with EventManager.dispatchEvent, and the
 * recorded runs are read back through EventhandlerRunService and the runs endpoints. Each test
 * uses its own event names, so filters and counts by event see only that test's handlers, even
 * though the context and stored data are shared. The dispatch test binds a user and a request to
 * the thread, and signOut clears both after every test.
 */
package cz.renvatro.uas.es;

import cz.renvatro.uas.es.handler.EventHandler;
import cz.renvatro.uas.es.handler.EventHandlerStore;
import cz.renvatro.uas.es.manager.EventManager;
import cz.renvatro.uas.es.run.EventHandlerRun;
import cz.renvatro.uas.es.run.EventhandlerRunService;
import cz.renvatro.uas.index.dto.Params;
import cz.renvatro.uas.script.ScriptType;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Loads the full Spring Boot context under the test profile, and MockMvc sends requests through
 * the application's security filters, which the guard test depends on.
 */
@RunWith(SpringRunner.class)
@SpringBootTest
@ActiveProfiles("test")
@AutoConfigureMockMvc
public class EventHandlerTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private EventHandlerStore handlerStore;

    @Autowired
    private EventManager eventManager;

    @Autowired
    private EventhandlerRunService runService;

    /**
     * Both holders are thread-local; without this reset, the user and mock request bound in the
     * dispatch test would leak into later tests run on the same thread.
     */
    @After
    public void signOut() {
        SecurityContextHolder.clearContext();
        RequestContextHolder.resetRequestAttributes();
    }

    /**
     * Adds an HTTP Basic header for admin; the guard test shows that a wrong password for the same
     * user gets 401.
     */
    private MockHttpServletRequestBuilder asAdmin(MockHttpServletRequestBuilder request) {
        return request.with(httpBasic("admin", "secret"));
    }

    /**
     * Creates or overwrites a handler under a caller-chosen id with PUT; the JSON is built by
     * concatenation, so name and event must not contain quotes or backslashes.
     */
    private void saveOverRest(String id, String name, String event) throws Exception {
        mvc.perform(asAdmin(put("/api/es/handlers/" + id)).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"" + name + "\",\"event\":\"" + event + "\",\"scriptType\":\"GROOVY\",\"script\":\"1\",\"active\":true}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.id").value(id));
    }

    @Test
    public void handlersAreSavedListedReadAndDeletedOverRest() throws Exception {
        saveOverRest("rest-a", "alpha", "rest");
        saveOverRest("rest-b", "beta", "rest");
        saveOverRest("rest-c", "gamma", "other");

        // created is not in the request body, so its presence shows the server sets it on save.
        mvc.perform(asAdmin(get("/api/es/handlers/rest-a")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value("alpha"))
                .andExpect(jsonPath("$.created").exists());
        // The filter keeps alpha and beta (event rest), and name descending puts beta first.
        // pageSize 1 then cuts the page, so count stays 2 as the total number of matches while
        // items holds one entry.
        mvc.perform(asAdmin(get("/api/es/handlers")).param("filter[event]", "rest")
                .param("sort", "name").param("order", "DESC").param("pageSize", "1"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.count").value(2))
                .andExpect(jsonPath("$.items.length()").value(1))
                .andExpect(jsonPath("$.items[0].name").value("beta"));

        mvc.perform(asAdmin(delete("/api/es/handlers/rest-b"))).andExpect(status().isOk());
        // After deletion the id is gone, and the event filter finds only rest-a.
        mvc.perform(asAdmin(get("/api/es/handlers/rest-b"))).andExpect(status().isNotFound());
        mvc.perform(asAdmin(get("/api/es/handlers")).param("filter[event]", "rest"))
                .andExpect(jsonPath("$.count").value(1))
                .andExpect(jsonPath("$.items[0].id").value("rest-a"));
    }

    @Test
    public void handlerApiGuardsAndMissingObjects() throws Exception {
        // No credentials gives 401, an authenticated user without the needed role gives 403, and a
        // bad password is treated like no login; unknown ids give 404 for both read and delete.
        mvc.perform(get("/api/es/handlers")).andExpect(status().isUnauthorized());
        mvc.perform(get("/api/es/handlers").with(user("bob").roles("OTHER"))).andExpect(status().isForbidden());
        mvc.perform(get("/api/es/handlers").with(httpBasic("admin", "wrong"))).andExpect(status().isUnauthorized());
        mvc.perform(asAdmin(get("/api/es/handlers/unknown"))).andExpect(status().isNotFound());
        mvc.perform(asAdmin(delete("/api/es/handlers/unknown"))).andExpect(status().isNotFound());
    }

    /**
     * Saves straight through the store, skipping the REST layer, and returns the saved handler
     * whose id the run lookups use; logging may be null, which the silent handler relies on.
     */
    private EventHandler handler(String event, ScriptType type, String script, Boolean logging) {
        EventHandler handler = new EventHandler();
        handler.setName(event + " " + type);
        handler.setEvent(event);
        handler.setScriptType(type);
        handler.setScript(script);
        handler.setLogging(logging);
        handler.setActive(true);
        return handlerStore.save(handler);
    }

    @Test
    public void dispatchRunsEveryActiveHandlerAndRecordsLoggedRuns() {
        EventHandler failing = handler("dispatch", ScriptType.JAVASCRIPT, "throw new Error('broken ' + value)", true);
        EventHandler working = handler("dispatch", ScriptType.GROOVY, "value * 2", true);
        EventHandler silent = handler("dispatch", ScriptType.GROOVY, "value", null);
        EventHandler inactive = handler("dispatch", ScriptType.GROOVY, "value", true);
        // The handler is first saved active and then saved again as inactive, so this case is an
        // update of an existing handler.
        inactive.setActive(false);
        handlerStore.save(inactive);

        // The payload key value is visible to the scripts as a variable, so the JavaScript error
        // message becomes broken 21.
        eventManager.dispatchEvent("dispatch", Collections.singletonMap("value", 21));

        // dispatchEvent returns normally although one script throws, and both the failing and the
        // working handler get a run, so one failure does not stop the others; no user is bound
        // yet, so userId is null.
        List<EventHandlerRun> failed = runService.findAll(failing.getId(), new Params()).getItems();
        assertEquals(1, failed.size());
        assertFalse(failed.get(0).getSuccess());
        assertTrue(failed.get(0).getException().contains("broken 21"));
        assertNull(failed.get(0).getUserId());
        List<EventHandlerRun> succeeded = runService.findAll(working.getId(), new Params()).getItems();
        assertEquals(1, succeeded.size());
        assertTrue(succeeded.get(0).getSuccess());
        // A handler with logging null records no run, and an inactive one is neither run nor
        // recorded.
        assertEquals(0, runService.findAll(silent.getId(), new Params()).getCount());
        assertEquals(0, runService.findAll(inactive.getId(), new Params()).getCount());

        // A request and an authentication named carol are bound to the thread; the newest run of
        // the working handler, which is listed first, then carries carol as userId.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("carol", null, "ROLE_X"));
        eventManager.dispatchEvent("dispatch", Collections.singletonMap("value", 1));
        assertEquals("carol", runService.findAll(working.getId(), new Params()).getItems().get(0).getUserId());
    }

    @Test
    public void runsOfAHandlerAreListedAndReadOverRest() throws Exception {
        // The payload may be null. The runs-other event goes to a different handler, so the first
        // handler must still count only its own two runs.
        EventHandler first = handler("runs", ScriptType.GROOVY, "1", true);
        EventHandler second = handler("runs-other", ScriptType.GROOVY, "1", true);
        eventManager.dispatchEvent("runs", null);
        eventManager.dispatchEvent("runs", null);
        eventManager.dispatchEvent("runs-other", null);
        List<EventHandlerRun> runs = runService.findAll(first.getId(), new Params()).getItems();
        // Runs come back newest first by created; equal timestamps are allowed, since two
        // dispatches can land within the same clock tick.
        assertTrue(runs.get(0).getCreated().compareTo(runs.get(1).getCreated()) >= 0);
        String runId = runs.get(0).getId();

        // pageSize 1 returns only the newest run, while count reports both.
        mvc.perform(asAdmin(get("/api/es/handlers/" + first.getId() + "/runs")).param("pageSize", "1"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.count").value(2))
                .andExpect(jsonPath("$.items[0].id").value(runId));
        mvc.perform(asAdmin(get("/api/es/handlers/" + first.getId() + "/runs/" + runId)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.success").value(true));
        // A run is found only under the handler that owns it, so a valid run id under another
        // handler gives 404, as does an unknown run id.
        mvc.perform(asAdmin(get("/api/es/handlers/" + second.getId() + "/runs/" + runId)))
                .andExpect(status().isNotFound());
        mvc.perform(asAdmin(get("/api/es/handlers/" + first.getId() + "/runs/none")))
                .andExpect(status().isNotFound());
    }
}
