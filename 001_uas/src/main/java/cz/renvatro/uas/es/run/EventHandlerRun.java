/*
 * Entity for one run of an event handler, kept in table uas_event_handler_run with its time fields
 * from DatedObject. It records whether the run succeeded, the exception text, the user id and the
 * handler it belongs to. EventHandlerRunStore finds and pages runs by that handler's id.
 */
package cz.renvatro.uas.es.run;

import cz.renvatro.uas.domain.DatedObject;
import cz.renvatro.uas.es.handler.EventHandler;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One run of an {@link EventHandler}'s script.
 */
@Entity
@Table(name = "uas_event_handler_run")
public class EventHandlerRun extends DatedObject {

    private Boolean success;

    /**
     * Lob, so the text is not held to a short column length.
     */
    @Lob
    private String exception;

    private String userId;

    @ManyToOne
    private EventHandler eventHandler;

    public Boolean getSuccess() {
        return success;
    }

    public String getException() {
        return exception;
    }

    public String getUserId() {
        return userId;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }
}
