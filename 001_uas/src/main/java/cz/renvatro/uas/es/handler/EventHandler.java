/*
 * JPA entity in table uas_event_handler that ties an event id to a script and its script type;
 * EventHandlerStore finds it by the event field, and EventManager runs the script and records the
 * runs when logging is on.
 */
package cz.renvatro.uas.es.handler;

import cz.renvatro.uas.domain.OwnedObject;
import cz.renvatro.uas.script.ScriptType;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "uas_event_handler")
public class EventHandler extends OwnedObject {
    @Lob
    private String script;

    @Enumerated(EnumType.STRING)
    private ScriptType scriptType;

    private String event;

    /**
     * Nullable; EventManager records runs only when this is Boolean.TRUE, so null acts as off.
     */
    private Boolean logging;

    public String getScript() {
        return script;
    }

    public ScriptType getScriptType() {
        return scriptType;
    }

    public String getEvent() {
        return event;
    }

    public Boolean getLogging() {
        return logging;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setScriptType(ScriptType scriptType) {
        this.scriptType = scriptType;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setLogging(Boolean logging) {
        this.logging = logging;
    }
}
