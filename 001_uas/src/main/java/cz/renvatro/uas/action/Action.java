/*
 * Persistent action holding a script, its script type and a public flag, stored in table
 * uas_action on top of the owner fields inherited from OwnedObject. ActionService and
 * ActionExecutor read the script and type to validate and run it, and read isPublic to decide
 * whether a permission check is needed.
 */
package cz.renvatro.uas.action;

import cz.renvatro.uas.domain.OwnedObject;
import cz.renvatro.uas.script.ScriptType;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;

/**
 * Stored action in database executable with {@link cz.renvatro.uas.script.ScriptExecutor}. Only scripts
 * passing {@link cz.renvatro.uas.script.ScriptValidator} will be executed. Access to action is rights controlled by public flag.
 */
@BatchSize(size = 100)
@Entity
@Table(name = "uas_action")
public class Action extends OwnedObject {
    protected String code;

    /**
     * Stored as a large object, so the script text is not limited to a plain string column.
     */
    @Lob
    protected String script;

    /**
     * Saved by constant name, so renaming a ScriptType constant breaks rows already stored.
     */
    @Enumerated(EnumType.STRING)
    protected ScriptType scriptType;

    /**
     * The access checks treat null like false, so only an explicit true skips the permission
     * check.
     */
    protected Boolean isPublic;

    /**
     * Not persisted; ActionService.findAll fills it with each listed action's validation result.
     */
    @Transient
    protected Boolean valid;

    public String getCode() {
        return code;
    }

    public String getScript() {
        return script;
    }

    public ScriptType getScriptType() {
        return scriptType;
    }

    public Boolean getIsPublic() {
        return isPublic;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setScriptType(ScriptType scriptType) {
        this.scriptType = scriptType;
    }

    public void setIsPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }
}
