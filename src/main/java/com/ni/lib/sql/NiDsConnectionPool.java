package com.ni.lib.sql;

import com.ni.lib.util.NiProperties;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * A connection pool backed by a DataSource that is looked up through JNDI.
 * Connections are obtained with getConnection() and handed back with
 * returnConnection(), which closes them.
 *
 */
public class NiDsConnectionPool implements INiConnectionPool {

    private String databaseName = null;
    private DataSource _dataSource = null;
    private final static Logger log = Logger.getLogger(NiDsConnectionPool.class.getName());

    /**
     *
     * @param props the properties that specify the configuration of the pool
     * @exception NiConnectionPoolException on error
     */
    public NiDsConnectionPool(NiProperties props) throws NiConnectionPoolException {

        log.debug("Instantiating Pool");

        // Must run before the lookup so the name is available for error messages.
        setDatabaseName(props);

        // A missing DS_NAME arrives as "" from NiProperties and is rejected by
        // getDataSourceInstance.
        _dataSource = getDataSourceInstance(props.getProperty("DS_NAME"));
    }

    /**
     * Nothing to release; the DataSource owns the underlying connections.
     */
    @Override
    public void closePool() {
    }

    /**
     * This call returns a connection from the DataSource.
     *
     * @return the open connection.
     * @exception SQLException
     */
    @Override
    public Connection getConnection() throws SQLException {
        // Each call takes a fresh connection; the caller must pass it back to returnConnection.
        return _dataSource.getConnection();
    }

    /**
     * Return the connection
     *
     * @param connection (Connection) the connection to free
     *
     * This call closes the connection, which hands it back to the DataSource.
     */
    @Override
    public void returnConnection(Connection connection) {

        if (connection != null) {
            try {
                // Closing a DataSource connection hands it back to the server's pool rather than
                // dropping it.
                connection.close();
            } catch (SQLException e) {
                log.error("Unable to return connection to the pool. DB Instance is " + getDatabaseName(), e);
            }
        }
    }

    /**
     * Return the database name this pool is connected to.
     *
     * @return The database name
     */
    @Override
    public String getDatabaseName() {
        return databaseName;
    }

    private void setDatabaseName(NiProperties props) {
        // DB_NAME takes precedence, then DS_NAME, then "UNKNOWN". With NiProperties a present but
        // empty key still counts as found.
        databaseName = props.getProperty("DB_NAME", props.getProperty("DS_NAME", "UNKNOWN"));

        if (log.isDebugEnabled()) {
            log.debug("DB Instance name set to " + databaseName);
        }
    }

    private DataSource getDataSourceInstance(String dsName) throws NiConnectionPoolException {
        if (log.isDebugEnabled()) {
            log.debug("Retrieving DataSource: " + dsName);
        }

        // Catches both a null and the "" that NiProperties returns for a missing key.
        if (dsName == null || "".equals(dsName)) {
            throw new NiConnectionPoolException("Error, DataSource Name is not specified");
        }
        try {
            InitialContext ctx = new InitialContext();
            // A bound object that is not a DataSource throws ClassCastException, which is not
            // wrapped.
            return (DataSource) ctx.lookup(dsName);
        } catch (NamingException e) {
            throw new NiConnectionPoolException("Error performing JNDI Lookup.  Unable to get DataSource.  Check that DataSource \""
                                                +
                                                dsName
                                                +
                                                "\" has been configured on your server", e);
        }
    }
}
