/*
 * Mapped superclass that adds creation, update and deletion instants to the id from DomainObject.
 * Nothing in it sets them; callers do, as Detector does with created.
 */
package cz.renvatro.uas.domain;

import java.time.Instant;

import javax.persistence.MappedSuperclass;

/**
 * Entity with creation, update and (soft) deletion times.
 */
@MappedSuperclass
public abstract class DatedObject extends DomainObject {

    /**
     * ConfigFileStore and EventHandlerRunStore sort on this value, newest first.
     */
    protected Instant created;

    protected Instant updated;

    protected Instant deleted;

    public Instant getCreated() {
        return created;
    }

    public Instant getUpdated() {
        return updated;
    }

    public Instant getDeleted() {
        return deleted;
    }

    public void setCreated(Instant created) {
        this.created = created;
    }

    public void setUpdated(Instant updated) {
        this.updated = updated;
    }

    public void setDeleted(Instant deleted) {
        this.deleted = deleted;
    }
}
