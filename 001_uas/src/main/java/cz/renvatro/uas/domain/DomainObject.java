package cz.renvatro.uas.domain;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Super class of all stored entities, identified by a string id (new UUID by default).
 */
@MappedSuperclass
public abstract class DomainObject implements Serializable {

    /**
     * Each new instance gets a random UUID, so an id exists before saving; setId replaces it.
     */
    @Id
    protected String id = UUID.randomUUID().toString();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
