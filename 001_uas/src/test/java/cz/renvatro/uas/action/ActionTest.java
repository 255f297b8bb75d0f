/*
 * Exercises actions end to end: the REST endpoints under /api/actions, ActionService lookups by
 * code, ActionExecutor running Groovy and JavaScript scripts, and the script validation set up by
 * ActionConfiguration. Tests create actions through ActionStore and sign in by putting a
 * TestingAuthenticationToken and a mock request into thread-bound holders. They also switch the
 * shared actionScriptValidator bean on and off. The @After method undoes all three so that no
 * state leaks between tests.
 */
package cz.renvatro.uas.action;

import cz.renvatro.uas.exception.ForbiddenObject;
import cz.renvatro.uas.exception.GeneralException;
import cz.renvatro.uas.exception.MissingObject;
import cz.renvatro.uas.script.ScriptType;
import cz.renvatro.uas.script.ScriptValidator;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * No extra properties here, so this context differs from ApplicationTest's and may be started
 * separately.
 */
@RunWith(SpringRunner.class)
@SpringBootTest
@ActiveProfiles("test")
@AutoConfigureMockMvc
public class ActionTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private ActionStore store;

    @Autowired
    private ActionService service;

    @Autowired
    private ActionExecutor executor;

    /**
     * The same instance is consulted by the service, the executor and the REST listing, since
     * toggling it here changes what they do.
     */
    @Autowired
    @Qualifier("actionScriptValidator")
    private ScriptValidator validator;

    @After
    public void reset() {
        // The bean is shared by the cached context, so leaving validation on would make later
        // tests' scripts depend on the patterns.
        validator.setEnabled(false);
        SecurityContextHolder.clearContext();
        // Drops the mock request so no later test runs inside a request scope.
        RequestContextHolder.resetRequestAttributes();
    }

    /**
     * isPublic may be null, and findByCodeFollowsThePublicRule shows such an action is treated as
     * not public.
     */
    private Action action(String code, ScriptType type, String script, Boolean isPublic) {
        Action action = new Action();
        action.setName(code);
        action.setCode(code);
        action.setScriptType(type);
        action.setScript(script);
        action.setIsPublic(isPublic);
        // Saves through ActionStore rather than ActionService; the returned instance carries the
        // id the tests pass on.
        return store.save(action);
    }

    private void signIn(String... authorities) {
        // A request must be bound first because UserDetails is request-scoped; without one that
        // bean cannot resolve a user.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        // The token counts as authenticated and carries exactly the given authority strings as
        // permissions.
        SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("dave", null, authorities));
    }

    @Test
    public void actionsAreReadByAnyoneAndWrittenWithTheirRoles() throws Exception {
        // The body has no id; the action is addressed by the path segment api-1.
        String body = "{\"name\":\"api\",\"code\":\"api\",\"scriptType\":\"GROOVY\",\"script\":\"1\"}";
        // Every URL is permitted, so this 401 comes from the method guard on the write path.
        mvc.perform(put("/api/actions/api-1").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isUnauthorized());
        // With HTTP Basic credentials of a user allowed to write, the same PUT succeeds.
        mvc.perform(put("/api/actions/api-1").with(httpBasic("admin", "secret")).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk());

        // Reads need no credentials.
        mvc.perform(get("/api/actions/api-1")).andExpect(status().isOk()).andExpect(jsonPath("$.code").value("api"));
        // filter[code] narrows the list to this action, and each item reports a valid flag, true
        // while validation is off.
        mvc.perform(get("/api/actions").param("filter[code]", "api"))
                .andExpect(jsonPath("$.count").value(1))
                .andExpect(jsonPath("$.items[0].valid").value(true));

        // Once validation is on, the same stored script "1" reports invalid; the flag follows the
        // validator at read time and is not fixed when saving.
        validator.setEnabled(true);
        mvc.perform(get("/api/actions").param("filter[code]", "api"))
                .andExpect(jsonPath("$.items[0].valid").value(false));

        // Deletion follows the write rule: 401 anonymously, 200 with credentials.
        mvc.perform(delete("/api/actions/api-1")).andExpect(status().isUnauthorized());
        mvc.perform(delete("/api/actions/api-1").with(httpBasic("admin", "secret"))).andExpect(status().isOk());
        // After deletion a read of the same id gives 404.
        mvc.perform(get("/api/actions/api-1")).andExpect(status().isNotFound());
    }

    @Test
    public void executorRunsPublicActionsForAnyoneAndOthersWithTheRole() {
        // Public action, run with nobody signed in: a + b with a=2 and b=3 gives 5.
        Action groovy = action("exec-groovy", ScriptType.GROOVY, "a + b", true);
        // Not public, so running it needs the execute role; a * b gives 6.
        Action javascript = action("exec-js", ScriptType.JAVASCRIPT, "a * b", false);

        // assertEquals compares the boxed Integer 5 with the result, so the Groovy result must be
        // an Integer, not a Long or Double.
        assertEquals(5, executor.execute(groovy.getId(), params()));
        try {
            // Nobody is signed in, so the action that is not public is refused with
            // ForbiddenObject.
            executor.execute(javascript.getId(), params());
            fail();
        } catch (ForbiddenObject expected) {
        }
        // Signed in without ROLE_ACTION_EXECUTE is still refused.
        signIn("ROLE_OTHER");
        try {
            executor.execute(javascript.getId(), params());
            fail();
        } catch (ForbiddenObject expected) {
        }
        // With the role, the action that is not public runs.
        signIn("ROLE_ACTION_EXECUTE");
        // The JavaScript engine may return the product as a Double or an Integer, so it is
        // compared as a double with zero tolerance.
        assertEquals(6.0, ((Number) executor.execute(javascript.getId(), params())).doubleValue(), 0);
        try {
            // An unknown id throws MissingObject.
            executor.execute("missing", params());
            fail();
        } catch (MissingObject expected) {
        }
    }

    @Test
    public void findByCodeFollowsThePublicRule() {
        action("code-public", ScriptType.GROOVY, "1", true);
        // A null isPublic is treated as not public: an anonymous lookup is forbidden and the role
        // admits it.
        action("code-private", ScriptType.JAVASCRIPT, "1", null);

        assertEquals("code-public", service.findByCode("code-public").getCode());
        try {
            service.findByCode("code-private");
            fail();
        } catch (ForbiddenObject expected) {
        }
        signIn("ROLE_ACTION_EXECUTE");
        assertEquals("code-private", service.findByCode("code-private").getCode());
    }

    @Test
    public void enabledValidationStopsScriptsThatDoNotMatch() {
        // 'x' is a valid Groovy string literal but matches no configured Groovy pattern, so
        // enabling validation blocks its execution.
        Action action = action("valid", ScriptType.GROOVY, "'x'", true);
        validator.setEnabled(true);
        try {
            executor.execute(action.getId(), params());
            fail();
        } catch (GeneralException expected) {
            // The message names validation, which separates it from a script error; ScriptExecutor
            // reports those as "Script failed: ...".
            assertTrue(expected.getMessage().contains("validation"));
        }

        // Never stored through the store; it only exercises the validation in service.save.
        Action invalid = new Action();
        invalid.setScriptType(ScriptType.GROOVY);
        invalid.setScript("1");
        try {
            // Saving through ActionService validates while validation is enabled, so the script
            // "1" is rejected.
            service.save(invalid);
            fail();
        } catch (GeneralException expected) {
        }
        invalid.setScript("");
        // An empty script passes and is saved even with validation on.
        assertEquals("", service.save(invalid).getScript());
    }

    @Test
    public void configurationSetsTheValidator() {
        // Created outside Spring and configured through its setters before the validator is built.
        ActionConfiguration configuration = new ActionConfiguration();
        // This value becomes the built validator's enabled flag.
        configuration.setSecurityPattern(true);
        // Java escapes give the regex ^return \d+$, so "return 42" matches for Groovy and "42"
        // does not; the JavaScript pattern ^\d+$ works the other way round.
        configuration.setGroovyPattern("^return \\d+$");
        configuration.setJavascriptPattern("^\\d+$");
        ScriptValidator configured = configuration.scriptValidator();

        assertTrue(configured.isEnabled());
        // Each pattern applies only to its own type, as the mixed cases below show.
        assertTrue(configured.validate("return 42", ScriptType.GROOVY));
        assertFalse(configured.validate("42", ScriptType.GROOVY));
        assertTrue(configured.validate("42", ScriptType.JAVASCRIPT));
        assertFalse(configured.validate("return 42", ScriptType.JAVASCRIPT));
    }

    /**
     * Bindings a=2 and b=3: the Groovy sum gives 5 and the JavaScript product gives 6.
     */
    private static Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("a", 2);
        params.put("b", 3);
        return params;
    }
}
