package com.ni.lib.util;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Properties management
 * 
 */
public class NiProperties extends Properties {

  /**
   * default constructor
   */
  public NiProperties() {
    super();
  }

  /**
   * constructor with defaults
   */
  public NiProperties(Properties properties) {
    super(properties);
  }


  /**
   * properties can be obtained by listing the filenames that they may
   * reside within, separated by commas, e.g. "Db.properties,Email.properties";
   * the first file that can be read is loaded
   */

  public NiProperties(String propertyFileNames) {
    // Tries each comma-separated file in order and stops at the first that loads; if none does,
    // the object stays empty.
    this();
    boolean fileReadError = true;
    FileInputStream fis = null;
    String file;

    for (StringTokenizer files = new StringTokenizer(propertyFileNames, ",");
      (files.hasMoreTokens() && fileReadError);) {

      file = files.nextToken().trim();
      try {
        fis = new FileInputStream(file);
        // A partial load before an exception leaves those entries in place while the next file is
        // tried.
        this.load(fis);
        fileReadError = false;
      }
      catch (Exception e) {
        System.out.println(e);
        System.out.println(e.getMessage());
      }
      finally {
        try {
          // When the FileInputStream constructor fails, fis is null or the previous stream; the
          // resulting exception is caught and printed.
          fis.close();
        }
        catch (Exception e) {
          System.out.println(e);
          System.out.println(e.getMessage());
        }
      }
    }
  }


  // --------------------------------------------------------------------------
  // Method returning a string value from the property file with default values
  // to support null cases -- not for localization
  // --------------------------------------------------------------------------

  /**
   * Get property
   *
   * @param key String
   * @return String
   */
  @Override
  public String getProperty(String key) {
    // Both a null key and a missing entry map to "", so callers never see null.
    return handleNull(super.getProperty(handleNull(key)));
  }

  
  // --------------------------------------------------------------------------
  // Method returning a string value from the property file with default values
  // to support null cases -- not for localization
  // --------------------------------------------------------------------------
  @Override
  public String getProperty(String key, String defaultValue) {
    // Unlike the one-argument form, an empty default is returned as "", and a stored value is
    // returned as is.
    String returnValue = super.getProperty(handleNull(key));
    if (returnValue == null) {
      return handleNull(defaultValue);
    } else {
      return returnValue;
    }
  }

  // --------------------------------------------------------------------------
  // Allows for storage of different language properties, by grouping property values
  // by language code
  // --------------------------------------------------------------------------

  /**
   * Get localized property for the defaulted (US) language
   *
   * @param key String
   * @return String
   */
  public String getLocalizedProperty(String key) {
    // Keys are stored as "KEY|LANG", e.g. "title" in "fr" becomes "TITLE|FR".
    return getLocalizedProperty(key, "US");
  }

  public String getLocalizedProperty(String key, String language) {
    return getLocalizedProperty(key, language,"");
  }


  /**
   * Get localized property
   *
   * @param key String
   * @param language String
   * @param defaultValue String
   * @return String
   */
  public String getLocalizedProperty(String key, String language, String defaultValue) {

    //Attempt to get property direct for indicated language
    String settingValue = getProperty(formatLanguageKey(key, language));

    //If no value due to code present, then look for same on US (default language)
    if (( "".equals(settingValue)) || ( null == settingValue)) {
      //If on the return to default language and still no value, return default value
      if ("US".equals(language.toUpperCase())) {
        // Recursion ends here: a non-US miss retries once with "US", and a US miss yields the
        // default.
        return handleNull(defaultValue);
      }
      else {
        settingValue = getLocalizedProperty(key,"US", defaultValue);
      }
    }
    return settingValue;
  }


  /**
   * Set property
   *
   * @param key String
   * @param value String
   * @return Object
   */
  @Override
  public Object setProperty(String key, String value) {
    // Null keys and values are stored as "", since Hashtable rejects null.
    return super.put(handleNull(key), handleNull(value));
  }

  /**
   * Set localized property
   *
   * @param key String
   * @param value String
   * @param language String
   * @return Object
   */
  public Object setLocalizedProperty(String key, String value, String language) {
    return super.put(formatLanguageKey(key, language), handleNull(value));
  }

  // --------------------------------------------------------------------------
  // Function formats key and language code for localization properties
  // --------------------------------------------------------------------------

  /**
   * Format language key
   *
   * @param key String
   * @param language String
   * @return String
   */
  private String formatLanguageKey(String key, String language) {
    // Upper-casing both parts makes localized lookups case-insensitive.
    return (handleNull(key).toUpperCase() + "|" + handleNull(language).toUpperCase());
  }

  // --------------------------------------------------------------------------
  // Method converting null values to empty string values
  // --------------------------------------------------------------------------

  /**
   * Handle null
   *
   * @param value String
   * @return String
   */
  private String handleNull(String value) {
    if (value == null) {
      return "";
    }
    else {
      return value;
    }
  }

}
