/*
 * Hibernate dialect for Oracle 10g that maps character types to national columns and doubles to
 * float. Unless configured otherwise, it also maps Java byte arrays to BLOB types. The constructor
 * sets the column types, and contributeTypes adds the byte array mapping when Hibernate asks for
 * type contributions.
 */
package cz.renvatro.uas.db;

import java.sql.Types;

import org.hibernate.boot.model.TypeContributions;
import org.hibernate.engine.config.spi.ConfigurationService;
import org.hibernate.engine.config.spi.StandardConverters;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.MaterializedBlobType;
import org.hibernate.type.WrappedMaterializedBlobType;

public class Oracle10gDialect extends org.hibernate.dialect.Oracle10gDialect {

    private static final int NVARCHAR_MAX_LENGTH = 4000;
    /**
     * Name of the boolean setting that turns off the BLOB contributions in contributeTypes.
     */
    public static final String PREFER_LONG_RAW = "hibernate.dialect.oracle.prefer_long_raw";

    public Oracle10gDialect() {
        super();
        registerColumnType(Types.CHAR, "nchar2(1)");
        // VARCHAR lengths up to 4000 get nvarchar2 of that length, so 200 gives nvarchar2(200);
        // larger lengths use the unbounded entry on the next line.
        registerColumnType(Types.VARCHAR, NVARCHAR_MAX_LENGTH, "nvarchar2($l)");
        registerColumnType(Types.VARCHAR, "nvarchar2(MAX)");
        registerColumnType(Types.CLOB, "nclob");
        registerColumnType(Types.DOUBLE, "float");
    }

    @Override
    public void contributeTypes(TypeContributions typeContributions, ServiceRegistry serviceRegistry) {
        super.contributeTypes(typeContributions, serviceRegistry);

        // Reads the setting as a boolean and defaults to false when it is not set.
        final boolean preferLong = serviceRegistry.getService(ConfigurationService.class).getSetting(
                PREFER_LONG_RAW,
                StandardConverters.BOOLEAN,
                false
        );

        if (!preferLong) {
            // By default, byte[] and Byte[] attributes map to materialized BLOB types. Each is
            // registered under both its short name and its class name, so either key resolves to
            // it.
            typeContributions.contributeType(
                    MaterializedBlobType.INSTANCE,
                    new String[]{"byte[]", byte[].class.getName()}
            );
            typeContributions.contributeType(
                    WrappedMaterializedBlobType.INSTANCE,
                    new String[]{"Byte[]", Byte[].class.getName()}
            );
        }
    }
}
