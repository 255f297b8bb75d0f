/*
 * Querydsl path type for EventHandlerRun. Its date and id paths come from a QDatedObject on this
 * path, and the remaining columns get paths of their own. eventHandler is a nested QEventHandler
 * path, created only when the PathInits allow it, so it can be null on paths built with narrower
 * inits. EventHandlerRunStore filters runs through eventHandler.id.
 */
package cz.renvatro.uas.es.run;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

import cz.renvatro.uas.domain.QDatedObject;
import cz.renvatro.uas.es.handler.QEventHandler;

import java.time.Instant;

/**
 * QEventHandlerRun is a Querydsl query type for EventHandlerRun
 */
public class QEventHandlerRun extends EntityPathBase<EventHandlerRun> {

    private static final long serialVersionUID = -1204374816L;

    /**
     * DIRECT2 initializes direct properties two levels deep, so eventHandler is ready on the
     * static instance and on paths built from a variable name.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QEventHandlerRun eventHandlerRun = new QEventHandlerRun("eventHandlerRun");

    public final QDatedObject _super = new QDatedObject(this);

    //inherited
    public final DateTimePath<Instant> created = _super.created;

    //inherited
    public final DateTimePath<Instant> deleted = _super.deleted;

    public final QEventHandler eventHandler;

    public final StringPath exception = createString("exception");

    //inherited
    public final StringPath id = _super.id;

    public final BooleanPath success = createBoolean("success");

    //inherited
    public final DateTimePath<Instant> updated = _super.updated;

    public final StringPath userId = createString("userId");

    public QEventHandlerRun(String variable) {
        this(EventHandlerRun.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QEventHandlerRun(Path<? extends EventHandlerRun> path) {
        // PathInits.getFor chooses the inits from the metadata, so a run path nested under another
        // path may initialize fewer children than DIRECT2.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QEventHandlerRun(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QEventHandlerRun(PathMetadata metadata, PathInits inits) {
        this(EventHandlerRun.class, metadata, inits);
    }

    public QEventHandlerRun(Class<? extends EventHandlerRun> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // When the inits leave eventHandler out, this field stays null and
        // qObject().eventHandler.id would throw a NullPointerException.
        this.eventHandler = inits.isInitialized("eventHandler") ? new QEventHandler(forProperty("eventHandler")) : null;
    }

}
