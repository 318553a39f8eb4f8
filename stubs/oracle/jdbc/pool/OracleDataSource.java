/*
 * Stand-in for the Oracle driver's oracle.jdbc.pool.OracleDataSource, on the test and run classpath
 * only (never in the jar): these machines have no Oracle server. It holds only the members that
 * NiClassicConnectionPool calls, in the driver's signatures, and hands the work to an in-memory H2
 * database in Oracle mode named by the end of the URL; the connection cache is H2's JdbcConnectionPool.
 */
package oracle.jdbc.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.h2.jdbcx.JdbcConnectionPool;

public class OracleDataSource {

   private String m_user;
   private String m_password;
   private String m_url;
   private int m_loginTimeout;
   private int m_maxLimit;
   private JdbcConnectionPool m_cache = null;

   public OracleDataSource() throws SQLException {
   }

   public void setUser(String user) {
      m_user = user;
   }

   public void setPassword(String password) {
      m_password = password;
   }

   public void setLoginTimeout(int seconds) {
      m_loginTimeout = seconds;
   }

   public void setURL(String url) {
      m_url = url;
   }

   /**
    * NiClassicConnectionPool always turns the cache on, so every connection comes from H2's pool.
    */
   public void setConnectionCachingEnabled(boolean enabled) throws SQLException {
   }

   /**
    * Only MaxLimit is used and a missing one throws; the Oracle driver also honours other keys
    * such as MinLimit and InitialLimit.
    */
   public void setConnectionCacheProperties(Properties cacheProps) throws SQLException {
      m_maxLimit = Integer.parseInt(cacheProps.getProperty("MaxLimit"));
   }

   /**
    * The last part of the URL: "jdbc:oracle:thin:@localhost:1521:ZWEBD" gives "ZWEBD".
    */
   public String getDatabaseName() {
      return m_url.substring(Math.max(m_url.lastIndexOf(':'), m_url.lastIndexOf('/')) + 1);
   }

   public synchronized Connection getConnection() throws SQLException {
      String name = getDatabaseName();
      if (name.length() == 0) {
         throw new SQLException("Invalid Oracle URL specified: \"" + m_url + "\"");
      }
      if (m_cache == null) {
         m_cache = JdbcConnectionPool.create("jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1", m_user, m_password);
         m_cache.setMaxConnections(m_maxLimit);
         m_cache.setLoginTimeout(m_loginTimeout);
      }
      return m_cache.getConnection();
   }

   public synchronized void close() throws SQLException {
      if (m_cache != null) {
         m_cache.dispose();
         m_cache = null;
      }
   }
}
