/*
 * Tests the connection pools partly through their log4j output: before each test an appender is
 * added to the logger named after NiConnectionPool, and every rendered message goes to a list that
 * the tests count or search. The cases cover the pool's main method, the static pool keyed by
 * instance name, the JNDI DataSource pool and its refusal of bad names, and the retry limit on a
 * wrong password.
 */
package com.ni.lib.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ni.lib.util.NiProperties;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The pools over the stand-ins in stubs/: H2 in Oracle mode for the classic pool, simple-jndi for
 * the DataSource pool.
 */
public class NiConnectionPoolTest {

   /**
    * Any result but 3 means the connection does not reach a working database.
    */
   private static int selectThree(Connection conn) throws SQLException {
      ResultSet rset = conn.createStatement().executeQuery("SELECT 3 FROM DUAL");
      rset.next();
      return rset.getInt(1);
   }

   /**
    * A fresh list for each test, since JUnit makes a new test object for each method.
    */
   private final List<String> messages = new ArrayList<String>();
   private final AppenderSkeleton appender = new AppenderSkeleton() {
      protected void append(LoggingEvent event) {
         messages.add(event.getRenderedMessage());
      }
      public void close() {
      }
      public boolean requiresLayout() {
         return false;
      }
   };
   private final Logger log = Logger.getLogger(NiConnectionPool.class.getName());

   @Before
   public void listen() {
      log.setLevel(Level.DEBUG);
      log.addAppender(appender);
   }

   @After
   public void stopListening() {
      // The logger outlives the test object, so without this each test's appender would stay
      // attached and keep collecting.
      log.removeAppender(appender);
   }

   @Test
   public void mainTakesTenTestedConnections() throws Exception {
      NiConnectionPool.main(new String[0]);
      // Counts exact matches of the success line; one run of main must log it ten times.
      assertEquals(10, Collections.frequency(messages, "Get connection & test passed."));
   }

   @Test
   public void staticPoolServesOnePoolPerInstanceName() throws Exception {
      Connection conn = NiStaticConnectionPool.getConnection("zwebd");
      NiConnectionPool pool = NiStaticConnectionPool.thePool;
      assertEquals(3, selectThree(conn));
      NiStaticConnectionPool.returnConnection(conn);
      // Returning a connection closes the handle the caller held.
      assertTrue(conn.isClosed());

      conn = NiStaticConnectionPool.getConnection("ZWEBD");
      // Instance names are matched regardless of case, so "ZWEBD" reuses the pool made for
      // "zwebd".
      assertSame(pool, NiStaticConnectionPool.thePool);
      NiStaticConnectionPool.returnConnection(conn);
   }

   @Test
   public void dataSourcePoolIsFoundThroughJndi() throws Exception {
      NiProperties props = new NiProperties();
      props.setProperty("pool.use.datasource", "true");
      props.setProperty("DS_NAME", "jdbc/zwebd");
      NiConnectionPool pool = new NiConnectionPool(props);
      Connection conn = pool.getConnection();
      assertEquals(3, selectThree(conn));
      assertEquals("jdbc/zwebd", pool.getDatabaseName());
      pool.returnConnection(conn);
   }

   @Test
   public void dataSourcePoolWithoutABoundNameIsNotMade() throws Exception {
      NiProperties props = new NiProperties();
      props.setProperty("pool.use.datasource", "true");
      // Both an empty name and one with nothing bound to it must make the constructor throw;
      // reaching the empty catch is the pass.
      for (String dsName : new String[] {"", "jdbc/unbound"}) {
         props.setProperty("DS_NAME", dsName);
         try {
            new NiConnectionPool(props);
            fail("pool made for DS_NAME \"" + dsName + "\"");
         } catch (NiConnectionPoolException e) {
         }
      }
   }

   @Test
   public void wrongLoginEndsAfterTheRetries() throws Exception {
      // The database must exist with the right login before a wrong one is tried.
      NiStaticConnectionPool.returnConnection(NiStaticConnectionPool.getConnection("zwebd"));
      // Starts from the file settings for zwebd, so only the password and the attempt count differ
      // from a working login.
      NiProperties props = new NiConnectionProperties().get("zwebd");
      props.setProperty("DB_PASSWORD", "wrong");
      props.setProperty("DB_CONNECTION_ATTEMPTS", "2");
      NiConnectionPool pool = new NiConnectionPool(props);
      try {
         pool.getConnection();
         fail("connection with a wrong password");
      } catch (SQLException e) {
         assertEquals("Cannot create new connection.", e.getMessage());
         // Tries 0 to 2; the call for 3 gives up.
         assertTrue(messages.contains("GetConnection: 3"));
         assertFalse(messages.contains("GetConnection: 4"));
      } finally {
         // Runs whether or not the expected exception came, so the pool is closed on every path.
         pool.closePool();
      }
   }
}
