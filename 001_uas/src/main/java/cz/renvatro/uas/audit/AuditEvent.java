/*
 * Serializable audit record pairing an event type string with its creation instant.
 */
package cz.renvatro.uas.audit;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.time.Instant;

public class AuditEvent implements Serializable {
    protected Instant created;

    protected String type;

    /**
     * Lets bean mappers build the event through this constructor by matching the property names
     * created and type to the arguments in that order.
     */
    @ConstructorProperties({"created", "type"})
    public AuditEvent(Instant created, String type) {
        this.created = created;
        this.type = type;
    }

    public AuditEvent() {
    }

    public Instant getCreated() {
        return created;
    }

    public String getType() {
        return type;
    }

    public void setCreated(Instant created) {
        this.created = created;
    }

    public void setType(String type) {
        this.type = type;
    }
}
