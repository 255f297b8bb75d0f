/*
 * Provides Querydsl typed paths over the AssignedRole entity so that queries can refer to its id,
 * userId and role. Every constructor passes through to the three-argument one, which hands the
 * metadata to EntityPathBase and then decides whether to build the nested role path. The shared
 * static instance uses the variable name assignedRole. The id path is taken from the QDomainObject
 * parent path instead of being created here.
 */
package cz.renvatro.uas.security.authorization.assign;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

import cz.renvatro.uas.domain.QDomainObject;
import cz.renvatro.uas.security.authorization.role.QRole;

/**
 * QAssignedRole is a Querydsl query type for AssignedRole
 */
public class QAssignedRole extends EntityPathBase<AssignedRole> {

    private static final long serialVersionUID = 1943555390L;

    /**
     * Default initialization used when a caller passes none. With DIRECT2, the role reference is
     * set up rather than left null.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QAssignedRole assignedRole = new QAssignedRole("assignedRole");

    public final QDomainObject _super = new QDomainObject(this);

    //inherited
    public final StringPath id = _super.id;

    @SuppressWarnings("all")
    public final cz.renvatro.uas.security.authorization.role.QRole role;

    public final StringPath userId = createString("userId");

    public QAssignedRole(String variable) {
        this(AssignedRole.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QAssignedRole(Path<? extends AssignedRole> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QAssignedRole(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QAssignedRole(PathMetadata metadata, PathInits inits) {
        this(AssignedRole.class, metadata, inits);
    }

    public QAssignedRole(Class<? extends AssignedRole> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // role stays null when inits does not list it; otherwise it is a QRole path under this
        // path's role property, built with the nested inits.
        this.role = inits.isInitialized("role") ? new cz.renvatro.uas.security.authorization.role.QRole(forProperty("role"), inits.get("role")) : null;
    }

}
