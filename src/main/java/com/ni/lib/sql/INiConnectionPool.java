/*
 * Contract for a database connection pool: borrow, return, shut down and report the database name.
 */
package com.ni.lib.sql;

import java.sql.SQLException;

public interface INiConnectionPool {

    public java.sql.Connection getConnection() throws SQLException;

    public void returnConnection(java.sql.Connection connection);

    public void closePool();

    public String getDatabaseName();

}
