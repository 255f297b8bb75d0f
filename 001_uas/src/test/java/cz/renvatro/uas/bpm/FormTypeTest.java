/*
 * Starts the application with the BPM engine enabled, deploys a small BPMN process from an inline
 * string, and submits its start form to check the custom form field types object and
 * localDateTime. Form values go through FormService into process variables, which are read back
 * typed through RuntimeService. A submission whose date cannot be parsed must fail.
 */
package cz.renvatro.uas.bpm;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.camunda.bpm.engine.FormService;
import org.camunda.bpm.engine.ProcessEngineException;
import org.camunda.bpm.engine.RepositoryService;
import org.camunda.bpm.engine.RuntimeService;
import org.camunda.bpm.engine.runtime.ProcessInstance;
import org.camunda.bpm.engine.variable.value.ObjectValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * bpm.enabled=true brings up the Camunda engine whose services are injected below; ApplicationTest
 * shows the engine is absent without it.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = "bpm.enabled=true")
@ActiveProfiles("test")
public class FormTypeTest {

    /**
     * A start event with one form field of each custom type, then a user task, so the instance
     * waits and its variables can still be read after submission.
     */
    private static final String PROCESS = "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\""
            + " xmlns:camunda=\"http://camunda.org/schema/1.0/bpmn\" targetNamespace=\"uas\">"
            + "<process id=\"form\" isExecutable=\"true\">"
            + "<startEvent id=\"start\"><extensionElements><camunda:formData>"
            + "<camunda:formField id=\"payload\" type=\"object\"/>"
            + "<camunda:formField id=\"when\" type=\"localDateTime\"/>"
            + "</camunda:formData></extensionElements></startEvent>"
            + "<sequenceFlow id=\"toTask\" sourceRef=\"start\" targetRef=\"task\"/>"
            + "<userTask id=\"task\"/>"
            + "</process></definitions>";

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private FormService formService;

    @Autowired
    private RuntimeService runtimeService;

    @Test
    public void startFormStoresObjectAndLocalDateTimeValues() {
        // Each run deploys anew, and filtering by this deployment's id lets singleResult find
        // exactly one definition even if earlier deployments exist.
        String deploymentId = repositoryService.createDeployment().addString("form.bpmn", PROCESS).deploy().getId();
        // The start form is submitted against this definition id, not the process key.
        String definitionId = repositoryService.createProcessDefinitionQuery().deploymentId(deploymentId).singleResult().getId();

        Map<String, Object> form = new HashMap<>();
        // A mutable map that is stored as an object variable and read back by its key.
        form.put("payload", new HashMap<>(Collections.singletonMap("key", "value")));
        // ISO-8601 text that the localDateTime type must parse into a LocalDateTime.
        form.put("when", "2026-01-02T03:04:05");
        ProcessInstance instance = formService.submitStartForm(definitionId, form);

        // Both variables come back as ObjectValue, so each custom type stores its value as an
        // object variable.
        ObjectValue payload = runtimeService.getVariableTyped(instance.getId(), "payload");
        assertEquals("value", ((Map<?, ?>) payload.getValue()).get("key"));
        ObjectValue when = runtimeService.getVariableTyped(instance.getId(), "when");
        // The value equals a LocalDateTime with the same fields, which shows the text was
        // converted and not kept as a String.
        assertEquals(LocalDateTime.of(2026, 1, 2, 3, 4, 5), when.getValue());

        // Reuses the same form with a value that cannot be parsed; the payload field is unchanged.
        form.put("when", "no date");
        try {
            formService.submitStartForm(definitionId, form);
            fail();
        } catch (ProcessEngineException expected) {
            // The engine's message must include the rejected text, which ties the failure to this
            // field.
            assertTrue(expected.getMessage().contains("no date"));
        }
    }
}
