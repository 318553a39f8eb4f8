/*
 * Hands out database connections from a delegate pool chosen at construction from the properties.
 * When pool.use.datasource is true the delegate is a DataSource-backed pool; otherwise it is the
 * classic OracleDataSource cache. Each connection taken from the delegate is checked with a
 * one-row query, and if it passes it is tagged through dbms_application_info with the name of the
 * calling application found on the stack. A failed or invalid connection is handed back and the
 * request is retried, bounded by DB_CONNECTION_ATTEMPTS. Returning connections, closing the pool
 * and naming the database pass straight to the delegate.
 */
package com.ni.lib.sql;

import com.ni.lib.util.NiProperties;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class NiConnectionPool implements INiConnectionPool {

   private static final Logger log = Logger.getLogger(NiConnectionPool.class.getName());
   /**
    * Set once by the constructor; every pool operation here forwards to it.
    */
   private INiConnectionPool _pool = null;
   /**
    * Count of retries allowed after the first try. After setConnectionAttempts it is always
    * positive, and it defaults to 5.
    */
   private int connectionAttempts;

   /**
    * Creates the underlying pool (DataSource or classic) from the given properties.
    *
    * @param props
    *            connection settings
    */
   public NiConnectionPool(NiProperties props) throws SQLException, ClassNotFoundException, NumberFormatException {
      log.debug("Constructor fired with NiProperties");
      _pool = createPoolInstance(props);
      setConnectionAttempts(props);
   }//constructor


   /**
    *  Returns a Conection from the Connection Pool
    *
    *  @return - A Connection to the database for the DBConnectionPool
    */
   public Connection getConnection() throws SQLException {
      // Starts the retry count at 0. With the default of 5, counts 0 through 5 each try the
      // delegate, so up to six connections are tried before a SQLException is thrown.
      return getConnection(0);
   }//getConnection()

   /**
    * Return a connection to pool
    *
    * @param
    *            connection a connection that has not been closed
    */
   public void returnConnection(Connection connection) {
      // The retry path also passes null here when the delegate threw; the classic delegate ignores
      // null.
      _pool.returnConnection(connection);
   }

   public void closeAllConnections() {
      closePool();
   }

   public void closePool() {
      _pool.closePool();
   }

  /**
   * Passes only if the constant query returns a first row whose value is 3. Any SQLException,
   * including one from creating the statement, counts as a failure rather than propagating. The
   * result set is closed before the statement.
   */
  private boolean testConnection(Connection conn)
  {
    boolean result;
    ResultSet rset = null;
    Statement stmt = null;
    try
    {
      // DUAL is Oracle's one-row table, so on a working connection this returns exactly one row
      // holding 3.
      String qry = "SELECT 3 FROM DUAL";
      stmt = conn.createStatement();
      rset = stmt.executeQuery(qry);
      if ( rset.next() )
      {
        int value = rset.getInt(1);
        result = (value == 3) ;
      }
      else
      {
        log.debug("Test resultset has no values");
        result = false;
      }
    }
    catch(SQLException e)
    {
      log.debug("Test failed", e);
      result = false;
    }
    finally
    {
      try
      {
        if(rset != null) rset.close();
        if(stmt != null) stmt.close();
      }
      catch(SQLException e)
      {
        log.debug("Unable to close resultset or statement", e);
      }
    }
    return result;
  }

  /**
   * Manual check that builds a pool from the "zwebd" entry and takes and returns ten connections
   * in turn. Each caught exception type is printed and ends the run, and the finally block closes
   * the pool if it was created.
   */
  public static void main(String[] args) throws SQLException {
    NiConnectionProperties connProperties = new NiConnectionProperties();
    NiProperties props = connProperties.get("zwebd");
      NiConnectionPool cp = null;
    try {
      cp = new NiConnectionPool(props);
      int count = 0;

      while (count < 10) {
        count++;
        Connection c = cp.getConnection();
        cp.returnConnection(c);
      }

    }
    catch (SQLException sqle) {
      sqle.printStackTrace();
      return;
    }
    catch (ClassNotFoundException cnfe){
            cnfe.printStackTrace();
      return;
        }
    catch (NumberFormatException nfe){
            nfe.printStackTrace();
      return;
        }
    finally {
        if (cp != null) {
            cp.closePool();
        }
    }

  }


  /**
   * Walks the text of a new stack trace line by line; lines mentioning com.ni.lib mark that
   * library frames have been seen. The first line mentioning com.ni.apps. is cut to start at that
   * package name and returned, so a frame for com.ni.apps.x.Y.run(Y.java:9) yields exactly that
   * text. A frame from neither package that follows a library frame ends the scan, and its raw
   * line is kept.
   */
  private String getCallingApplicationName() {
    log.debug("Get calling application name");
    String appName = null;
    boolean libFound = false;
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    new Throwable().printStackTrace(pw);
    String trace = sw.toString();
    StringTokenizer st = new StringTokenizer(trace, "\n");
    int countTokens = st.countTokens();
    for(int i = 0; i < countTokens; i++) {
      appName = st.nextToken();
      if(appName.indexOf("com.ni.lib") != -1) {
        libFound = true;
      }
      else if(appName.indexOf("com.ni.apps.") != -1) {
        int pos = appName.indexOf("com.ni.apps.");
        appName = appName.substring(pos);
        break;
      }
      else {
        if(libFound) {
          break;
        }
      }
    }
    //In case we have some unknown.
    if(!st.hasMoreTokens() && !appName.startsWith("com.ni.apps.")) {
      appName = "Unknown application using NiJavaLib";
    }

    return appName;
  }

  /**
   * Every SQLException here, including one from prepareCall, is logged at debug and swallowed. A
   * connection that passed its test is therefore returned even when the tag could not be set.
   */
  private void setClientInfo(Connection conn) throws SQLException {
    log.debug("setClientInfo");
    String appName = getCallingApplicationName();
    // Anonymous PL/SQL block; the bound name becomes the session's client info inside the
    // database.
    String query = "begin dbms_application_info.set_client_info(?); end;";
    CallableStatement stmt = null;
    try {
      stmt = conn.prepareCall(query);
      stmt.setString(1, appName);
      stmt.execute();
    }
    catch(SQLException e) {
      log.debug("Unable to set info for " + appName, e);
    }
  }

  /**
   * Each call logs, asks the delegate once, and either returns a tested and tagged connection or
   * hands back the failed one and recurses with retryCount + 1. This gives at most
   * connectionAttempts + 2 calls.
   */
  private Connection getConnection(int retryCount) throws SQLException {
    if(log.isDebugEnabled()) {
        log.debug("GetConnection: " + retryCount);
    }


    /* if connectionAttempts is greater than the connection pool size,
     * then we should give up: it most likely won't work anyway.
     */
    if (retryCount > connectionAttempts) {
        log.error("Cannot create new connection. " + toString());
        throw new SQLException("Cannot create new connection.");
    }

    Connection conn = null;
    try {
      conn = _pool.getConnection();
    }
    catch (SQLException sqle) {
      log.error("Failed to get connection, attempt: " + retryCount + " to DB: " + toString(), sqle);
    }
    // Short-circuit evaluation keeps testConnection from running on null when the delegate threw.
    if(conn != null && testConnection(conn)) {
      log.debug("Get connection & test passed.");
      setClientInfo(conn);
      return conn;
    }
    else {
      // Returns the connection before trying to replace it
      returnConnection(conn);
      // Called recursively with an increased connection number
      retryCount++;
      return getConnection(retryCount);
    }
  }//getConnection()

  @Override
  public String getDatabaseName() {
    return _pool.getDatabaseName();
  }

    /**
     * Boolean.parseBoolean makes only "true", in any letter case, select the DataSource pool; any
     * other value, or a missing key, selects the classic pool. The DataSource path needs a
     * non-empty DS_NAME and wraps any constructor failure in NiConnectionPoolException.
     * Classic-path exceptions, such as NumberFormatException from the DB_* settings, propagate
     * unchanged.
     */
    private INiConnectionPool createPoolInstance(NiProperties props) throws
            NumberFormatException,
            SQLException,
            ClassNotFoundException {

        INiConnectionPool instance = null;
        boolean useDatasource = Boolean.parseBoolean(props.getProperty("pool.use.datasource", "FALSE"));

        if (useDatasource) {
            log.debug("Instantiating Pool using DataSources");
            if (props.getProperty("DS_NAME") == null || "".equals(props.getProperty("DS_NAME"))) {
                log.error("No DataSource Mapping found for connection pool. Unable to create pool");
                throw new NiConnectionPoolException("No DataSource Mapping found for connection pool. Unable to create pool");
            }
            try {
                instance = new NiDsConnectionPool(props);
            } catch (Exception e) {
                log.error("Failed to get DataSource Implementation for requested DB instance. Unable to create pool", e);
                throw new NiConnectionPoolException("Failed to get DataSource Implementation for requested DB instance. Unable to create pool", e);
            }
        } else {
            log.debug("Instantiating Pool using Classic Mode");
            instance = new NiClassicConnectionPool(props);
        }

        if (instance == null) {
            NiConnectionPoolException e = new NiConnectionPoolException("Unable to create a connection pool");
            log.error("Unable to create a connection pool", e);
            throw e;
        }
        return instance;
    }

    /**
     * A missing key, a non-number or any value of 0 or less falls back to 5, so "3" gives 3 but
     * "0" and "abc" give 5.
     */
    private void setConnectionAttempts(NiProperties props) {
        try {
            connectionAttempts = Integer.parseInt(props.getProperty("DB_CONNECTION_ATTEMPTS", "5"));
            if(connectionAttempts <= 0) {
                connectionAttempts = 5;
            }
        } catch (NumberFormatException e) {
            connectionAttempts = 5;
        }
    }

    /**
     * Package-private hook that returns the delegate's runtime class, e.g. NiClassicConnectionPool
     * when the DataSource flag is off.
     */
    Class getImplementationPoolClass() {
        return _pool.getClass();
    }

}
