/*
 * Mapped superclass adding a set of BpmAssociation links to the dated fields from DatedObject.
 */
package cz.renvatro.uas.bpm.association;

import cz.renvatro.uas.domain.DatedObject;

import java.util.Set;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * Super class for entities that could be managed by bpm
 */
@MappedSuperclass
public class BpmObject extends DatedObject {

    /**
     * Transient, so the set is never loaded or saved with the entity and stays null until set.
     */
    @Transient
    private Set<BpmAssociation> bpmAssociations;

    public Set<BpmAssociation> getBpmAssociations() {
        return bpmAssociations;
    }

    public void setBpmAssociations(Set<BpmAssociation> bpmAssociations) {
        this.bpmAssociations = bpmAssociations;
    }
}
