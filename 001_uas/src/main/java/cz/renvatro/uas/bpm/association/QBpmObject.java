/*
 * Querydsl metamodel for BpmObject. It exposes only the paths inherited from DatedObject, taken
 * from the _super QDatedObject, and gives bpmAssociations no path. The static bpmObject instance
 * is the default query variable.
 */
package cz.renvatro.uas.bpm.association;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

import cz.renvatro.uas.domain.QDatedObject;

import java.time.Instant;

/**
 * QBpmObject is a Querydsl query type for BpmObject
 */
public class QBpmObject extends EntityPathBase<BpmObject> {

    private static final long serialVersionUID = 916038372L;

    public static final QBpmObject bpmObject = new QBpmObject("bpmObject");

    /**
     * Initialised before the inherited fields, which read their paths from it in declaration
     * order.
     */
    public final QDatedObject _super = new QDatedObject(this);

    //inherited
    public final DateTimePath<Instant> created = _super.created;

    //inherited
    public final DateTimePath<Instant> deleted = _super.deleted;

    //inherited
    public final StringPath id = _super.id;

    //inherited
    public final DateTimePath<Instant> updated = _super.updated;

    public QBpmObject(String variable) {
        super(BpmObject.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Takes type and metadata from the given path, so subtypes can reuse this query type.
     */
    public QBpmObject(Path<? extends BpmObject> path) {
        super(path.getType(), path.getMetadata());
    }

    public QBpmObject(PathMetadata metadata) {
        super(BpmObject.class, metadata);
    }

}
