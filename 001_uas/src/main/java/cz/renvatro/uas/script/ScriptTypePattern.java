/*
 * Immutable pairing of a script language with a regular expression; ScriptValidator uses only the
 * patterns of a script's own type and requires the whole script to match.
 */
package cz.renvatro.uas.script;

/**
 * Pattern that scripts of a type must match.
 */
public class ScriptTypePattern {

    private final ScriptType type;

    private final String pattern;

    public ScriptTypePattern(ScriptType type, String pattern) {
        this.type = type;
        this.pattern = pattern;
    }

    public ScriptType getType() {
        return type;
    }

    public String getPattern() {
        return pattern;
    }
}
