/*
 * Checks the project's Hibernate dialects by asking them for column type names directly, with no
 * database. The MySQL 5.7 dialect maps national character types to plain ones. The Oracle and SQL
 * Server dialects store character types as national ones with a cutoff for the sized form. The
 * Oracle 10g dialect registers byte[] as BLOB unless long raw is preferred.
 */
package cz.renvatro.uas.db;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.boot.model.TypeContributions;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.dialect.Dialect;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.BasicType;
import org.hibernate.type.MaterializedBlobType;
import org.hibernate.usertype.CompositeUserType;
import org.hibernate.usertype.UserType;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DialectTest {

    /**
     * Precision and scale are passed as 0, so only the SQL type and the length choose the name.
     */
    private static String type(Dialect dialect, int sqlType, long length) {
        return dialect.getTypeName(sqlType, length, 0, 0);
    }

    @Test
    public void mysql57MapsNationalTypes() {
        Dialect dialect = new Mysql57Dialect();
        assertEquals("varchar(255)", type(dialect, Types.NVARCHAR, 255));
        // 65535 still gives a sized varchar, while 65536 switches to longtext, so 65535 is the
        // cutoff.
        assertEquals("varchar(65535)", type(dialect, Types.NVARCHAR, 65535));
        assertEquals("longtext", type(dialect, Types.NVARCHAR, 65536));
        // LONGNVARCHAR and NCLOB give longtext even for tiny lengths.
        assertEquals("longtext", type(dialect, Types.LONGNVARCHAR, 10));
        assertEquals("char(1)", type(dialect, Types.NCHAR, 1));
        assertEquals("longtext", type(dialect, Types.NCLOB, 10));
    }

    @Test
    public void oracleAndSqlServerStoreStringsAsNationalTypes() {
        for (Dialect dialect : Arrays.asList(new Oracle10gDialect(), new Oracle12cDialect())) {
            assertEquals("nvarchar2(4000)", type(dialect, Types.VARCHAR, 4000));
            // 4000 is the largest sized nvarchar2, and 4001 gives the MAX form.
            assertEquals("nvarchar2(MAX)", type(dialect, Types.VARCHAR, 4001));
            assertEquals("nchar2(1)", type(dialect, Types.CHAR, 1));
            assertEquals("nclob", type(dialect, Types.CLOB, 10));
            // DOUBLE becomes float in both Oracle dialects.
            assertEquals("float", type(dialect, Types.DOUBLE, 10));
        }
        Dialect sqlServer = new SQLServer2012Dialect();
        assertEquals("nvarchar(4000)", type(sqlServer, Types.VARCHAR, 4000));
        // For SQL Server the sized form stops somewhere between 4000 and 8001; only these two
        // lengths are checked.
        assertEquals("nvarchar(MAX)", type(sqlServer, Types.VARCHAR, 8001));
        assertEquals("nchar(1)", type(sqlServer, Types.CHAR, 1));
        // CLOB maps to nvarchar(MAX), not a LOB type.
        assertEquals("nvarchar(MAX)", type(sqlServer, Types.CLOB, 10));
    }

    /**
     * Names of the types that Oracle10gDialect contributes as BLOB.
     */
    private static List<String> blobTypes(String preferLongRaw) {
        // The setting travels in a real service registry because contributeTypes receives the
        // registry, not the dialect's own settings.
        StandardServiceRegistryBuilder builder = new StandardServiceRegistryBuilder();
        // null leaves the setting out entirely so that the default behaviour is tested.
        if (preferLongRaw != null) {
            builder.applySetting(Oracle10gDialect.PREFER_LONG_RAW, preferLongRaw);
        }
        ServiceRegistry registry = builder.build();
        List<String> blobs = new ArrayList<>();
        // Records only the keys registered with MaterializedBlobType and ignores every other
        // contribution.
        new Oracle10gDialect().contributeTypes(new TypeContributions() {
            @Override
            public void contributeType(BasicType type) {
            }

            @Override
            public void contributeType(BasicType type, String... keys) {
                if (type == MaterializedBlobType.INSTANCE) {
                    blobs.addAll(Arrays.asList(keys));
                }
            }

            @Override
            public void contributeType(UserType type, String[] keys) {
            }

            @Override
            public void contributeType(CompositeUserType type, String[] keys) {
            }
        }, registry);
        // Destroyed after each call so that repeated calls do not leave registries open.
        StandardServiceRegistryBuilder.destroy(registry);
        return blobs;
    }

    @Test
    public void oracle10gStoresByteArraysAsBlobUnlessLongRawIsPreferred() {
        // With the default and with an explicit false, byte[] maps to BLOB; with true it is not
        // contributed as BLOB.
        assertTrue(blobTypes(null).contains("byte[]"));
        assertTrue(blobTypes("false").contains("byte[]"));
        assertFalse(blobTypes("true").contains("byte[]"));
    }
}
