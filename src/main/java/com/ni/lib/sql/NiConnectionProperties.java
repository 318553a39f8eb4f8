package com.ni.lib.sql;

import com.ni.lib.util.NiProperties;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Connection Properties.
 *
 */
public class NiConnectionProperties implements INiConnectionProperties {
  private final static Logger log = Logger.getLogger(NiConnectionProperties.class.getName());

  /**
   * Get the DB properties.
   *
   * @param connectionName
   * @return a Map of DB connection properties
   */
  @Override
  public NiProperties get(String connectionName) {
    // Lookup keys are prefixed with the upper-cased name, so "mydb" reads "MYDB_DB_URL"; a null
    // name throws here.
    String dbInstance = connectionName.toUpperCase();

    NiProperties connectionProps = new NiProperties();
    // Retrieve classLoader
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    // classic Pool
    InputStream instanceStream = loader.getResourceAsStream("NiDbInstance.properties");
    NiProperties instancePropertyFile = new NiProperties();
    InputStream loginStream = loader.getResourceAsStream("NiDbLogin.properties");
    NiProperties loginPropertyFile = new NiProperties();
    // Datasource datasource Pool
    InputStream dsMapStream = loader.getResourceAsStream("NiDatasourceMap.properties");
    NiProperties dataSourcePropertyFile = new NiProperties();

    // Classic mode needs both instance and login files; either one missing disables it entirely.
    boolean classicConfigLoaded = loginStream != null && instanceStream != null;
    boolean dsConfigLoaded = dsMapStream != null;

    // Verify that we loaded a Configuration file
    if (!classicConfigLoaded && !dsConfigLoaded) {
      // Only logged; execution continues and returns an empty property set rather than null.
      log.fatal("Unable to load either classic or datasource configuration");
    }
    // The List of DB Instance parms to interrogate.
    String[] instancePropertyList = new String[] {
      "DB_URL",
      "DB_MIN_CONNECTIONS",
      "DB_MAX_CONNECTIONS",
      "DB_INACTIVITY_TIMEOUT",
      "DB_TIME_TO_LIVE_TIMEOUT",
      "DB_LOGIN_TIMEOUT"
    };

    String[] loginPropertyList = {
      "DB_USERNAME",
      "DB_PASSWORD"
    };

    String[] dataSourcePropertylist = {
      "DS_NAME"
    };


    // Do we have a full set of DataSource parameters ?
    if (dsConfigLoaded) {
      try {
        // On a read failure the lookups below still run against the empty file, so DS_NAME becomes
        // "".
        dataSourcePropertyFile.load(dsMapStream);
      } catch (IOException e) {
        log.error("DataSource Properties file not Readable.  Continuing in classic mode", e);
      }

      // Get DS_NAME Info for the instance
      for (int i = 0; i < dataSourcePropertylist.length; i++) {

        // NiProperties.getProperty returns "" for a missing key, so DS_NAME is never null here.
        connectionProps.put(dataSourcePropertylist[i], dataSourcePropertyFile.getProperty(dbInstance
            + "_" + dataSourcePropertylist[i]));
      }
      connectionProps.put("pool.use.datasource", dataSourcePropertyFile.getProperty("pool.use.datasource"));
    }
    // Do we have a full set of classic parameters
    if (classicConfigLoaded) {
      try {
        // If the instance file fails to load, the login file is not loaded either and both fall
        // through as empty.
        instancePropertyFile.load(instanceStream);
        loginPropertyFile.load(loginStream);
      } catch (IOException e) {
        log.error("Unable to process Classic Pool DB Configuration Files", e);
      }

      // instance properties first
      for (int i = 0; i < instancePropertyList.length; i++) {
        // Instance-specific key wins, falling back to the unprefixed key, then to "".
        connectionProps.put(instancePropertyList[i],
                            instancePropertyFile.getProperty(
          dbInstance + "_" + instancePropertyList[i],
          instancePropertyFile.getProperty(instancePropertyList[i])));

      }

      // now login properties
      for (int i = 0; i < loginPropertyList.length; i++) {
        connectionProps.put(loginPropertyList[i],
                            loginPropertyFile.getProperty(
          dbInstance + "_" + loginPropertyList[i],
          loginPropertyFile.getProperty(loginPropertyList[i])));

      }
    }

    // Every stream that was found is closed, whether it was loaded or not.
    for (InputStream stream : new InputStream[] {instanceStream, loginStream, dsMapStream}) {
      try {
        if (stream != null) stream.close();
      } catch (IOException e) {
        log.warn("Unable to close a DB Configuration File", e);
      }
    }

    // Never null; when both configurations load, DS_NAME and the classic keys coexist in one map.
    return connectionProps;
  }

}
