package cz.renvatro.uas.script;

/**
 * Languages of stored scripts, each with the name of its JSR-223 engine.
 */
public enum ScriptType {
    /**
     * Each name is looked up with ScriptEngineManager.getEngineByName, so it must match a
     * registered engine.
     */
    GROOVY("groovy"),
    JAVASCRIPT("javascript");

    private final String engineName;

    ScriptType(String engineName) {
        this.engineName = engineName;
    }

    public String getEngineName() {
        return engineName;
    }
}
