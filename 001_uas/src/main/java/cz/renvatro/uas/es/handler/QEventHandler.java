/*
 * Querydsl query type for EventHandler: each field is a typed path used to build queries, as
 * EventHandlerStore does with id, event and active. Fields shared with OwnedObject are taken from
 * the embedded QOwnedObject so they resolve against the same entity, while event, logging, script
 * and scriptType are created here by property name.
 */
package cz.renvatro.uas.es.handler;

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

/**
 * QEventHandler is a Querydsl query type for EventHandler
 *
 */
public class QEventHandler extends EntityPathBase<EventHandler> {

    private static final long serialVersionUID = -913547690L;

    /**
     * Shared default instance whose query variable is named eventHandler.
     */
    public static final QEventHandler eventHandler = new QEventHandler("eventHandler");

    public final QOwnedObject _super = new QOwnedObject(this);

    //inherited
    public final BooleanPath active = _super.active;

    //inherited
    public final StringPath authorId = _super.authorId;

    //inherited
    public final DateTimePath<java.time.Instant> created = _super.created;

    //inherited
    public final DateTimePath<java.time.Instant> deleted = _super.deleted;

    /**
     * The string passed here must equal the entity's field name, or queries refer to a property
     * that does not exist.
     */
    public final StringPath event = createString("event");

    //inherited
    public final StringPath id = _super.id;

    public final BooleanPath logging = createBoolean("logging");

    //inherited
    public final StringPath name = _super.name;

    //inherited
    public final NumberPath<Long> order = _super.order;

    public final StringPath script = createString("script");

    public final EnumPath<cz.renvatro.uas.script.ScriptType> scriptType = createEnum("scriptType", cz.renvatro.uas.script.ScriptType.class);

    //inherited
    public final StringPath tenantId = _super.tenantId;

    //inherited
    public final DateTimePath<java.time.Instant> updated = _super.updated;

    /**
     * Three ways to build the type: a new root variable, a copy of an existing path's type and
     * metadata, or given metadata with EventHandler as the type.
     */
    public QEventHandler(String variable) {
        super(EventHandler.class, PathMetadataFactory.forVariable(variable));
    }

    public QEventHandler(Path<? extends EventHandler> path) {
        super(path.getType(), path.getMetadata());
    }

    public QEventHandler(PathMetadata metadata) {
        super(EventHandler.class, metadata);
    }

}
