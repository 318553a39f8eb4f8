/*
 * Looks up the connection settings stored under a connection name.
 */
package com.ni.lib.sql;

import com.ni.lib.util.NiProperties;

public interface INiConnectionProperties {
   public NiProperties get(String connectionName);
}
