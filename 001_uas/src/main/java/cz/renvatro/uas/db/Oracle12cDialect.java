/*
 * Hibernate dialect for Oracle 12c with the same national character and float column mappings as
 * the Oracle 10g variant, but without the byte array type contributions.
 */
package cz.renvatro.uas.db;

import java.sql.Types;

public class Oracle12cDialect extends org.hibernate.dialect.Oracle12cDialect {

    private static final int NVARCHAR_MAX_LENGTH = 4000;

    public Oracle12cDialect() {
        super();
        registerColumnType(Types.CHAR, "nchar2(1)");
        // Lengths up to 4000 use nvarchar2 of that length; anything longer falls through to the
        // next entry.
        registerColumnType(Types.VARCHAR, NVARCHAR_MAX_LENGTH, "nvarchar2($l)");
        registerColumnType(Types.VARCHAR, "nvarchar2(MAX)");
        registerColumnType(Types.CLOB, "nclob");
        registerColumnType(Types.DOUBLE, "float");
    }
}
