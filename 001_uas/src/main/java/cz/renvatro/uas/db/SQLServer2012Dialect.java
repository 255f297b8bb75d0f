/*
 * Hibernate dialect for SQL Server 2012 that maps CHAR, VARCHAR and CLOB to national character
 * column types.
 */
package cz.renvatro.uas.db;

import java.sql.Types;

public class SQLServer2012Dialect extends org.hibernate.dialect.SQLServer2012Dialect {

    private static final int NVARCHAR_MAX_LENGTH = 4000;

    public SQLServer2012Dialect() {
        super();
        registerColumnType(Types.CHAR, "nchar(1)");
        // Up to 4000 characters, for example 100 gives nvarchar(100); longer lengths and CLOB both
        // become nvarchar(MAX).
        registerColumnType(Types.VARCHAR, NVARCHAR_MAX_LENGTH, "nvarchar($l)");
        registerColumnType(Types.VARCHAR, "nvarchar(MAX)");
        registerColumnType(Types.CLOB, "nvarchar(MAX)");
    }
}
