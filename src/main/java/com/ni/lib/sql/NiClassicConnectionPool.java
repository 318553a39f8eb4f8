package com.ni.lib.sql;

import com.ni.lib.util.NiProperties;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.pool.OracleDataSource;

/**
 * Pool backed by the implicit connection cache of one OracleDataSource, configured once in init().
 */
public class NiClassicConnectionPool implements INiConnectionPool {

   private int connectionAttempts;
   private OracleDataSource m_dataSource = null;

   /**
    * Creates the pool from the DB_* settings in the given properties.
    *
    * @param props
    *            connection settings (user, password, URL, pool limits and timeouts)
    */
   public NiClassicConnectionPool(NiProperties props) throws SQLException, ClassNotFoundException, NumberFormatException {
      init(props);
   }

   /**
    * Every numeric DB_* key must hold a number; a missing or non-numeric value throws
    * NumberFormatException.
    */
   private void init(NiProperties props) throws SQLException, NumberFormatException {
      init(props.getProperty("DB_USERNAME"),
           props.getProperty("DB_PASSWORD"),
           props.getProperty("DB_URL"),
           Integer.parseInt(props.getProperty("DB_MIN_CONNECTIONS")),
           Integer.parseInt(props.getProperty("DB_MAX_CONNECTIONS")),
           Long.parseLong(props.getProperty("DB_INACTIVITY_TIMEOUT")),
           Long.parseLong(props.getProperty("DB_TIME_TO_LIVE_TIMEOUT")),
           Integer.parseInt(props.getProperty("DB_LOGIN_TIMEOUT")));
   }

   private void init(String username, String password, String dbUrl, int minConnections, int maxConnections,
                     long inactivityTimeout, long timeToLiveTimeout, int loginTimeout) throws SQLException {
      // If ConnectionManagement Params aren't set then set to some defaults
      if (minConnections == 0 || maxConnections == 0) {
         minConnections = 1;
         maxConnections = 2;
      } else {
         // Sanity Check - keep minPoolSize < maxPoolSize
         if (minConnections >= maxConnections) {
            maxConnections = minConnections + 1;
         }
      }

      // Now, check to make sure there are enough connections to keep trying:
      connectionAttempts = maxConnections + 1;

      // Negative timeouts are reset to 0
      if (inactivityTimeout < 0) {
         inactivityTimeout = 0;
      }
      if (timeToLiveTimeout < 0) {
         timeToLiveTimeout = 0;
      }

      // Create and initialize a DataSource
      m_dataSource = new OracleDataSource();

      // Set the DataSource Connection User and Password
      m_dataSource.setUser(username);
      m_dataSource.setPassword(password);
      // The login timeout is in seconds, as JDBC DataSource defines it.
      m_dataSource.setLoginTimeout(loginTimeout);
      m_dataSource.setURL(dbUrl);

      Properties cacheProps = new Properties();
      cacheProps.setProperty("MaxLimit", String.valueOf(maxConnections));
      cacheProps.setProperty("MinLimit", String.valueOf(minConnections));
      // The cache opens with minConnections connections.
      cacheProps.setProperty("InitialLimit", String.valueOf(minConnections));

      cacheProps.setProperty("InactivityTimeout", String.valueOf(inactivityTimeout));
      cacheProps.setProperty("TimeToLiveTimeout", String.valueOf(timeToLiveTimeout));
      // Abandoned connections use the same limit as time-to-live.
      cacheProps.setProperty("AbandonedConnectionTimeout", String.valueOf(timeToLiveTimeout));
      cacheProps.setProperty("ValidateConnection", Boolean.TRUE.toString());

      m_dataSource.setConnectionCachingEnabled(true);
      m_dataSource.setConnectionCacheProperties(cacheProps);

   }

/**
    *  Returns a Conection from the Connection Pool
    *
    *  @return - A Connection to the database for the DBConnectionPool
    */
   public Connection getConnection() throws SQLException {
      return getConnection(0);
   }


   /**
    * Each failed attempt is printed and retried; its exception is not rethrown. Attempts run for
    * retryCount 0 through connectionAttempts, so maxConnections 2 gives a limit of 3 and four
    * tries before the SQLException.
    */
   private Connection getConnection(int retryCount) throws SQLException {

      /* if connectionAttempts is greater than the connection pool size,
       * then we should give up: it most likely won't work anyway.
       */
      if (retryCount > connectionAttempts) {
         throw new SQLException("Cannot create new connection.");
      }

      Connection conn = null;
      try {
         conn = m_dataSource.getConnection();
      }
      catch (SQLException sqle) {
         System.err.println("GetConnection to " + m_dataSource.getDatabaseName() + " failed, attempt " + retryCount);
      }

      if (conn != null) {
         return conn;
      } else {
         // Returns the connection before trying to replace it
         returnConnection(conn);

         // Called recursively with an increased connection number
         retryCount++;
         return getConnection(retryCount);
      }
   }//getConnection()


   /**
    * Return a connection to pool
    *
    * @param
    *            connection a connection that has not been closed
    */
   public void returnConnection(Connection connection) {
      // A null connection is ignored; a failed close is only printed.
      if (connection != null) {
         try {
            connection.close(); //returns the connection to the connection pool
         }
         catch (SQLException e) {
            System.err.println("Connection could not be returned to pool for " + m_dataSource.getDatabaseName());
         }
      }
   }

   /* String representing the object */
   public String toString() {
      return "NiClassicConnectionPool(" + m_dataSource.getDatabaseName() + ")";
   }

   public void closeAllConnections() {
      closePool();
   }

   /**
    * After a successful close the data source is dropped, so later calls on this instance,
    * including another closePool(), throw NullPointerException. If close() throws, the data source
    * is kept.
    */
   public void closePool() {
      try {
         m_dataSource.close();
         m_dataSource = null;
      }
      catch (SQLException sqle) {
         sqle.printStackTrace(System.err);
      }
   }

   /**
    * Closes the cache when the pool object is garbage collected.
    */
   public void finalize() {
      closePool();
   }

   @Override
   public String getDatabaseName() {
      return m_dataSource.getDatabaseName();
   }

   public static final String DYNAMIC_SCHEME = "DYNAMIC_SCHEME";
   public static final String FIXED_RETURN_NULL_SCHEME = "FIXED_RETURN_NULL_SCHEME";
   public static final String FIXED_WAIT_SCHEME = "FIXED_WAIT_SCHEME";
}
