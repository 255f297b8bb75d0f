/*
 * Querydsl path type for DomainObject that exposes only the id as a string path. Subtype path
 * types build one of these on their own path and reuse its id field, so a filter such as
 * qObject().id.eq(runId) works the same way on every entity.
 */
package cz.renvatro.uas.domain;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QDomainObject is a Querydsl query type for DomainObject
 */
public class QDomainObject extends EntityPathBase<DomainObject> {

    private static final long serialVersionUID = 1027425164L;

    /**
     * Default instance with the variable name "domainObject", for queries that need no alias of
     * their own.
     */
    public static final QDomainObject domainObject = new QDomainObject("domainObject");

    public final StringPath id = createString("id");

    public QDomainObject(String variable) {
        super(DomainObject.class, PathMetadataFactory.forVariable(variable));
    }

    public QDomainObject(Path<? extends DomainObject> path) {
        super(path.getType(), path.getMetadata());
    }

    public QDomainObject(PathMetadata metadata) {
        super(DomainObject.class, metadata);
    }

}
