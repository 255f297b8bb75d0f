/*
 * Querydsl path type for OwnedObject. It creates paths for the owned fields and takes created,
 * updated, deleted and id from a QDatedObject built on this same path. Stores use these paths to
 * filter and order owned entities in JPA queries.
 */
package cz.renvatro.uas.domain;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.time.Instant;

/**
 * QOwnedObject is a Querydsl query type for OwnedObject
 */
public class QOwnedObject extends EntityPathBase<OwnedObject> {

    private static final long serialVersionUID = 1383457321L;

    public static final QOwnedObject ownedObject = new QOwnedObject("ownedObject");

    /**
     * The inherited fields below copy values from _super, so _super must be declared first,
     * because Java initializes fields from top to bottom.
     */
    public final QDatedObject _super = new QDatedObject(this);

    public final BooleanPath active = createBoolean("active");

    public final StringPath authorId = createString("authorId");

    //inherited
    public final DateTimePath<Instant> created = _super.created;

    //inherited
    public final DateTimePath<Instant> deleted = _super.deleted;

    //inherited
    public final StringPath id = _super.id;

    public final StringPath name = createString("name");

    /**
     * Uses the Java property name order, so queries write order even though the column is
     * order_number; the JPA mapping translates one to the other.
     */
    public final NumberPath<Long> order = createNumber("order", Long.class);

    public final StringPath tenantId = createString("tenantId");

    //inherited
    public final DateTimePath<Instant> updated = _super.updated;

    public QOwnedObject(String variable) {
        super(OwnedObject.class, PathMetadataFactory.forVariable(variable));
    }

    public QOwnedObject(Path<? extends OwnedObject> path) {
        super(path.getType(), path.getMetadata());
    }

    public QOwnedObject(PathMetadata metadata) {
        super(OwnedObject.class, metadata);
    }

}
