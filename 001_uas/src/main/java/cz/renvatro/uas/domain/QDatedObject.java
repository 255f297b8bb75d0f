/*
 * Querydsl path type for DatedObject, used to build typed queries on its times. The id path comes
 * from a QDomainObject built on the same root, so both name a single property. The static instance
 * serves ordinary queries. The constructors build a path from a variable name, from another path
 * of a subtype, or from given metadata.
 */
package cz.renvatro.uas.domain;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

import java.time.Instant;

/**
 * QDatedObject is a Querydsl query type for DatedObject
 */
public class QDatedObject extends EntityPathBase<DatedObject> {

    private static final long serialVersionUID = -1523707911L;

    public static final QDatedObject datedObject = new QDatedObject("datedObject");

    /**
     * Built on this path, so _super.id resolves against the same root as the date paths below.
     */
    public final QDomainObject _super = new QDomainObject(this);

    public final DateTimePath<Instant> created = createDateTime("created", Instant.class);

    public final DateTimePath<Instant> deleted = createDateTime("deleted", Instant.class);

    //inherited
    public final StringPath id = _super.id;

    public final DateTimePath<Instant> updated = createDateTime("updated", Instant.class);

    public QDatedObject(String variable) {
        super(DatedObject.class, PathMetadataFactory.forVariable(variable));
    }

    public QDatedObject(Path<? extends DatedObject> path) {
        super(path.getType(), path.getMetadata());
    }

    public QDatedObject(PathMetadata metadata) {
        super(DatedObject.class, metadata);
    }

}
