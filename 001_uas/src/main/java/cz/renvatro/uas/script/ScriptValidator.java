/*
 * Checks a script against the regular expressions configured for its language; the enabled flag is
 * only held here, and callers read it to decide whether to validate at all.
 */
package cz.renvatro.uas.script;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Admits a script when it matches the pattern given for its type.
 */
public class ScriptValidator {

    private final List<ScriptTypePattern> patterns;

    /**
     * Boxed, so it is null until set; validate never reads it.
     */
    private Boolean enabled;

    public ScriptValidator(List<ScriptTypePattern> patterns) {
        this.patterns = patterns;
    }

    /**
     * True only if some pattern of the same type matches the entire script, and false when that
     * type has no pattern. Example: ^\d+$ admits "42" but not "return 42".
     */
    public boolean validate(String script, ScriptType type) {
        return patterns.stream()
                .filter(pattern -> pattern.getType() == type)
                .anyMatch(pattern -> Pattern.compile(pattern.getPattern()).matcher(script).matches());
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
