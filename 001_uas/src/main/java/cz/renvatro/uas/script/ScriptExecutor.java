package cz.renvatro.uas.script;

import cz.renvatro.uas.exception.GeneralException;

import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.springframework.stereotype.Service;

/**
 * Runs scripts through the JSR-223 engines, with the params as bindings.
 */
@Service
public class ScriptExecutor {

    private final ScriptEngineManager manager = new ScriptEngineManager();

    /**
     * @return the value of the script
     * @throws GeneralException when the script fails
     */
    public Object executeScript(ScriptType type, String script, Map<String, Object> params) {
        ScriptEngine engine = manager.getEngineByName(type.getEngineName());
        // Fresh bindings on each call, so params of one run never carry over into the next through
        // the engine scope.
        Bindings bindings = engine.createBindings();
        if (params != null) {
            bindings.putAll(params);
        }
        try {
            // The value of the last expression comes back as the engine gives it, e.g. a Groovy
            // Integer 5 for a + b with a=2, b=3.
            return engine.eval(script, bindings);
        } catch (Exception e) {
            throw new GeneralException("Script failed: " + e.getMessage());
        }
    }
}
