package com.ni.lib.sql;

import com.ni.lib.util.NiProperties;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Keeps one connection pool per database instance name. The manager is
 * obtained with init(). getConnection(instanceName) returns a connection from
 * the pool for that instance, creating the pool on first use. Call
 * returnConnection(connection) after completing work with the connection.
 *
 */
public class NiStaticConnectionPool {

    private final static Logger log = Logger.getLogger(NiStaticConnectionPool.class.getName());
    protected static NiConnectionPool thePool;
    /**
     * Created during class initialisation while this field is still null, so the constructor's
     * check passes exactly once and builds the map.
     */
    protected static NiStaticConnectionPool myConnectionMgr = new NiStaticConnectionPool();
    private static Hashtable connectionPools;

    private NiStaticConnectionPool() {

        // A later instance would see the manager already set and leave the existing map in place.
        if (myConnectionMgr == null) {
            synchronized (NiStaticConnectionPool.class) {
                connectionPools = new Hashtable();
            }
        }
    }

    /**
     * Returns the single manager instance.
     */
    public static NiStaticConnectionPool init() {
        return myConnectionMgr;
    }

    /**
     * This call returns the connection that was established for the logical
     * name given.
     *
     * @param instanceName the database logical name as established in setup.
     * @return the open connection.
     * @exception SQLException
     */
    public synchronized static Connection getConnection(String instanceName) throws SQLException, ClassNotFoundException {

        // Upper-casing makes the cache key case-insensitive; "mydb" and "MYDB" share a pool.
        String instanceUpper = instanceName.toUpperCase();
        // if this is the first connection for the instance, create its pool

        thePool = (NiConnectionPool) connectionPools.get(instanceUpper);

        if (thePool == null) {
            log.debug("New pool was created");
            NiConnectionProperties connectionProps = new NiConnectionProperties();
            // NiConnectionProperties.get never returns null, so a pool is created even from empty
            // settings.
            NiProperties props = connectionProps.get(instanceUpper);

            // Set the pool property if the
            // properties have been loaded.
            if (props != null) {
                thePool = new NiConnectionPool(props);
                // Synchronisation on the class keeps two threads from creating a pool for the same
                // instance.
                connectionPools.put(instanceUpper, thePool);
            }
        }

        // Return null if there were issues creating or retrieving the
        // appropriate pool
        if (thePool != null) {
            // Returns null only if no pool could be created.
            return thePool.getConnection();
        }
        return null;
    }

    /**
     * Return a database connection to the pool
     *
     * @param returned (Connection) the connection to free
     *
     * This call closes the given connection instance.
     */
    public static void returnConnection(Connection returned) {
        // A null connection throws NullPointerException here; unlike NiDsConnectionPool there is
        // no null check.
        try {
            // Note:  do not use the release method, use the close method
            returned.close();
        } catch (SQLException e) {
            log.error("Unable to return connection", e);
        }

    }
}
