/*
 * Plain document holding the owned-object fields that IndexedOwnedStore writes to the search index
 * and then filters and sorts on. Subclasses such as IndexedAction add their own fields and the
 * Document annotation that names the index. Times are java.util.Date because the store converts
 * the entity's Instant values, and there is no deleted field.
 */
package cz.renvatro.uas.index;

import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.elasticsearch.annotations.Field;
import org.springframework.data.elasticsearch.annotations.FieldIndex;
import org.springframework.data.elasticsearch.annotations.FieldType;

/**
 * Search index copy of an {@link cz.renvatro.uas.domain.OwnedObject}.
 */
public class IndexedOwnedObject {

    /**
     * Holds the same value as the entity id and serves as the document id, so reindexing a saved
     * entity overwrites its document instead of adding a second one.
     */
    @Id
    @Field(type = FieldType.String, index = FieldIndex.not_analyzed)
    protected String id;

    /**
     * Not analyzed, so filters and sorts compare the whole name exactly; part of a name, or a name
     * in a different case, does not match.
     */
    @Field(type = FieldType.String, index = FieldIndex.not_analyzed)
    protected String name;

    @Field(type = FieldType.Long)
    protected Long order;

    @Field(type = FieldType.Boolean)
    protected Boolean active;

    @Field(type = FieldType.String, index = FieldIndex.not_analyzed)
    protected String authorId;

    @Field(type = FieldType.String, index = FieldIndex.not_analyzed)
    protected String tenantId;

    /**
     * Stored as a date type, so sorting on it orders by time.
     */
    @Field(type = FieldType.Date)
    protected Date created;

    @Field(type = FieldType.Date)
    protected Date updated;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getOrder() {
        return order;
    }

    public Boolean getActive() {
        return active;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public Date getCreated() {
        return created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }
}
