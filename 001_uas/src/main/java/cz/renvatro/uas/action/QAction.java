/*
 * Querydsl metamodel for Action, giving typed paths for building queries over its columns. Fields
 * declared on Action get their own paths, while the inherited OwnedObject fields are taken from
 * the _super QOwnedObject, so both refer to the same path objects. The static action instance
 * serves as the default query variable.
 */
package cz.renvatro.uas.action;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import cz.renvatro.uas.domain.QOwnedObject;
import cz.renvatro.uas.script.ScriptType;

import java.time.Instant;

/**
 * QAction is a Querydsl query type for Action
 */
public class QAction extends EntityPathBase<Action> {

    private static final long serialVersionUID = -1779053296L;

    public static final QAction action = new QAction("action");

    /**
     * Must come before the inherited path fields below, because Java runs field initialisers in
     * declaration order and those fields read from _super.
     */
    public final QOwnedObject _super = new QOwnedObject(this);

    //inherited
    public final BooleanPath active = _super.active;

    //inherited
    public final StringPath authorId = _super.authorId;

    public final StringPath code = createString("code");

    //inherited
    public final DateTimePath<Instant> created = _super.created;

    //inherited
    public final DateTimePath<Instant> deleted = _super.deleted;

    //inherited
    public final StringPath id = _super.id;

    public final BooleanPath isPublic = createBoolean("isPublic");

    //inherited
    public final StringPath name = _super.name;

    //inherited
    public final NumberPath<Long> order = _super.order;

    public final StringPath script = createString("script");

    public final EnumPath<ScriptType> scriptType = createEnum("scriptType", ScriptType.class);

    //inherited
    public final StringPath tenantId = _super.tenantId;

    //inherited
    public final DateTimePath<Instant> updated = _super.updated;

    public QAction(String variable) {
        super(Action.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Reuses the given path's type and metadata, letting this query type stand for an Action
     * subtype or an aliased path.
     */
    public QAction(Path<? extends Action> path) {
        super(path.getType(), path.getMetadata());
    }

    public QAction(PathMetadata metadata) {
        super(Action.class, metadata);
    }

}
