/*
 * Checks how NiConnectionProperties builds the settings for one instance name: a key prefixed with
 * the upper-cased name overrides the plain key, and the map file supplies the DataSource settings
 * for "zwebd".
 */
package com.ni.lib.sql;

import static org.junit.Assert.assertEquals;

import com.ni.lib.util.NiProperties;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class NiConnectionPropertiesTest {

   @Test
   public void instanceKeyWinsOverTheDefault() {
      Thread thread = Thread.currentThread();
      ClassLoader saved = thread.getContextClassLoader();
      // A loader with no parent that answers every resource name with the same two lines, so the
      // test does not depend on which file name is read.
      thread.setContextClassLoader(new ClassLoader(null) {
         public InputStream getResourceAsStream(String name) {
            return new ByteArrayInputStream("DB_URL=default\nMINE_DB_URL=mine\n".getBytes());
         }
      });
      try {
         assertEquals("mine", new NiConnectionProperties().get("mine").getProperty("DB_URL"));
         assertEquals("default", new NiConnectionProperties().get("other").getProperty("DB_URL"));
      } finally {
         thread.setContextClassLoader(saved);
      }
   }

   @Test
   public void dataSourceSettingsComeFromTheMapFile() {
      NiProperties props = new NiConnectionProperties().get("zwebd");
      assertEquals("jdbc/zwebd", props.getProperty("DS_NAME"));
      assertEquals("false", props.getProperty("pool.use.datasource"));
      assertEquals("zwebd", props.getProperty("DB_USERNAME"));
   }
}
