/*
 * Hibernate dialect for MySQL 5.7 InnoDB that adds column types for the national character JDBC
 * types.
 */
package cz.renvatro.uas.db;

import java.sql.Types;

import org.hibernate.dialect.MySQL57InnoDBDialect;

public class Mysql57Dialect extends MySQL57InnoDBDialect {

    public Mysql57Dialect() {
        super();
        registerColumnType(Types.NVARCHAR, "longtext");
        // Lengths up to 65535 become varchar of that length, so 255 gives varchar(255); longer
        // lengths fall back to longtext.
        registerColumnType(Types.NVARCHAR, 65535, "varchar($l)");
        registerColumnType(Types.LONGNVARCHAR, "longtext");
        registerColumnType(Types.NCHAR, "char(1)");
        registerColumnType(Types.NCLOB, "longtext");
    }
}
