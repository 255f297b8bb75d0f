/*
 * Mapped superclass that adds a name, an order, an active flag, an author id and a tenant id.
 * IndexedOwnedStore copies all of these into the search index for listing. Each is a nullable
 * wrapper, and none is checked here.
 */
package cz.renvatro.uas.domain;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Named entity owned by an author and a tenant.
 */
@MappedSuperclass
public abstract class OwnedObject extends DatedObject {

    protected String name;

    /**
     * The column is named order_number because ORDER is a reserved SQL word and cannot serve as a
     * plain column name.
     */
    @Column(name = "order_number")
    protected Long order;

    protected Boolean active;

    /**
     * Holds plain ids rather than entity references.
     */
    protected String authorId;

    protected String tenantId;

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
}
