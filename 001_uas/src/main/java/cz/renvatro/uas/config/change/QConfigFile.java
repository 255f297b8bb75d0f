/*
 * Querydsl query type for ConfigFile, giving typed paths to its created, value and inherited id
 * fields for building queries.
 */
package cz.renvatro.uas.config.change;

import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.StringPath;

import cz.renvatro.uas.domain.QDomainObject;

public class QConfigFile extends com.querydsl.core.types.dsl.EntityPathBase<ConfigFile> {

    private static final long serialVersionUID = -268889074L;

    /**
     * Shared default instance that uses the alias configFile in the queries it builds.
     */
    public static final QConfigFile configFile = new QConfigFile("configFile");

    public final QDomainObject _super = new cz.renvatro.uas.domain.QDomainObject(this);

    public final DateTimePath<java.time.Instant> created = createDateTime("created", java.time.Instant.class);

    //inherited
    public final StringPath id = _super.id;

    public final StringPath value = createString("value");

    public QConfigFile(String variable) {
        super(ConfigFile.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Builds the query type on an existing path, keeping that path's type and metadata, for
     * example when it is reached through another entity.
     */
    public QConfigFile(com.querydsl.core.types.Path<? extends ConfigFile> path) {
        super(path.getType(), path.getMetadata());
    }

    public QConfigFile(com.querydsl.core.types.PathMetadata metadata) {
        super(ConfigFile.class, metadata);
    }

}
