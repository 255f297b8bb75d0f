/*
 * JPA entity mapped to the table uas_config_file, holding a creation instant and a text value and
 * inheriting its other mapped state from DomainObject.
 */
package cz.renvatro.uas.config.change;

import cz.renvatro.uas.domain.DomainObject;

import java.time.Instant;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "uas_config_file")
public class ConfigFile extends DomainObject {

    protected Instant created;

    @Lob
    protected String value;

    public Instant getCreated() {
        return created;
    }

    public String getValue() {
        return value;
    }

    public void setCreated(Instant created) {
        this.created = created;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
