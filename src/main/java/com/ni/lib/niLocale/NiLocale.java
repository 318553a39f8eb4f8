/*
 * Describes a language setting by six strings: a short locale code, an Oracle language name, an
 * ISO language, a country, a variant and an HTML charset. The public constants form a fixed table.
 * Two static Hashtables index that table by locale code and by Oracle language, and the first call
 * to either lookup method fills them. A lookup for an unknown key never returns null; it builds a
 * new instance that carries only the key. Instances compare field by field on interned strings and
 * convert to a java.util.Locale, and a process-wide default can be swapped with setDefault.
 */
package com.ni.lib.niLocale;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Objects;

public class NiLocale implements Cloneable {

   /**
    * Arguments run localeType, oracleLanguage, isoLanguage, country, variant, htmlCharset. In
    * every constant here the first two are equal except in NEUTRAL and ENGLISH. An empty country,
    * as in ARABIC or LATIN_AMERICAN_SPANISH, gives a Java locale with no region.
    */
   public final static NiLocale ARABIC = new NiLocale("AR", "AR", "ar", "", "", "iso-8859-1");
   public final static NiLocale BULGARIAN = new NiLocale("BG", "BG", "bg", "BG", "", "iso-8859-1");
   public final static NiLocale CATALAN = new NiLocale("CA", "CA", "ca", "ES", "", "iso-8859-1");
   public final static NiLocale CZECH = new NiLocale("CS", "CS", "cs", "CZ", "", "iso-8859-2");
   public final static NiLocale  GERMAN = new NiLocale("D", "D", "de", "DE", "", "iso-8859-1");
   public final static NiLocale DANISH = new NiLocale("DK", "DK", "da", "DK", "", "iso-8859-1");
   public final static NiLocale SPANISH = new NiLocale("E", "E", "es", "ES", "", "iso-8859-1");
   public final static NiLocale EGYPTIAN = new NiLocale("EG", "EG", "ar", "EG", "", "iso-8859-1");
   public final static NiLocale GREEK = new NiLocale("EL", "EL", "el", "GR", "", "iso-8859-1");
   public final static NiLocale LATIN_AMERICAN_SPANISH = new NiLocale("ESA", "ESA", "es", "", "", "iso-8859-1");
   public final static NiLocale  FRENCH = new NiLocale("F", "F", "fr", "FR", "", "iso-8859-1");
   public final static NiLocale CANADIAN_FRENCH = new NiLocale("FRC", "FRC", "fr", "CA", "", "iso-8859-1");
   public final static NiLocale BRITISH_ENGLISH = new NiLocale("GB", "GB", "en", "GB", "", "iso-8859-1");
   public final static NiLocale CROATIAN = new NiLocale("HR", "HR", "hr", "HR", "", "iso-8859-1");
   public final static NiLocale HUNGARIAN = new NiLocale("HU", "HU", "hu", "HU", "", "iso-8859-1");
   public final static NiLocale ITALIAN = new NiLocale("I", "I", "it", "IT", "", "iso-8859-1");
   public final static NiLocale ICELANDIC = new NiLocale("IS", "IS", "is", "IS", "", "iso-8859-1");
   public final static NiLocale HEBREW = new NiLocale("IW", "IW", "he", "IL", "", "iso-8859-1");
   public final static NiLocale JAPANESE = new NiLocale("JA", "JA", "ja", "JP", "", "X-SJIS");
   public final static NiLocale KOREAN = new NiLocale("KO", "KO", "ko", "KR", "", "X-KSC5601");
   public final static NiLocale LITHUANIAN = new NiLocale("LT", "LT", "lt", "LT", "", "iso-8859-1");
   public final static NiLocale NORWEGIAN = new NiLocale("N", "N", "no", "NO", "", "iso-8859-1");
   /**
    * NEUTRAL has an empty Oracle language, so once the tables are filled,
    * getLocaleFromOracleLanguage("") returns this constant. Its empty charset also differs from
    * the iso-8859-1 that the short constructors fill in.
    */
   public final static NiLocale NEUTRAL = new NiLocale("NEUTRAL", "", "", "", "", "");
   public final static NiLocale DUTCH = new NiLocale("NL", "NL", "nl", "NL", "", "iso-8859-1");
   public final static NiLocale POLISH = new NiLocale("PL", "PL", "pl", "PL", "", "iso-8859-2");
   public final static NiLocale PORTUGUESE = new NiLocale("PT", "PT", "pt", "PT", "", "iso-8859-1");
   public final static NiLocale BRAZILIAN_PORTUGUESE = new NiLocale("PTB", "PTB", "pt", "BR", "", "iso-8859-1");
   public final static NiLocale ROMANIAN = new NiLocale("RO", "RO", "ro", "RO", "", "iso-8859-1");
   public final static NiLocale RUSSIAN = new NiLocale("RU", "RU", "ru", "RU", "", "iso-8859-5");
   public final static NiLocale SWEDISH = new NiLocale("S", "S", "sv", "SE", "", "iso-8859-1");
   public final static NiLocale FINNISH = new NiLocale("SF", "SF", "fi", "FI", "", "iso-8859-1");
   public final static NiLocale SLOVAK = new NiLocale("SK", "SK", "sk", "SK", "", "iso-8859-1");
   public final static NiLocale SLOVENIAN = new NiLocale("SL", "SL", "sl", "SI", "", "iso-8859-2");
   public final static NiLocale THAI = new NiLocale("TH", "TH", "th", "TH", "", "iso-8859-1");
   public final static NiLocale TURKISH = new NiLocale("TR", "TR", "tr", "TR", "", "iso-8859-1");
   public final static NiLocale AMERICAN_ENGLISH = new NiLocale("US", "US", "en", "US", "", "iso-8859-1");
   public final static NiLocale SIMPLIFIED_CHINESE = new NiLocale("ZHS", "ZHS", "zh", "CN", "", "GB2312");
   public final static NiLocale TRADITIONAL_CHINESE = new NiLocale("ZHT", "ZHT", "zh", "TW", "", "Big5");
   /**
    * initialize never registers ENGLISH, so neither lookup returns it:
    * getLocaleFromOracleLanguage("US") yields AMERICAN_ENGLISH, and getLocaleFromLocaleType("")
    * yields a new, all-empty instance.
    */
   public final static NiLocale ENGLISH = new NiLocale("", "US", "en", "", "", "iso-8859-1");

   /**
    * Starts as AMERICAN_ENGLISH, is shared by every caller of getDefault, and changes only through
    * setDefault.
    */
   private static NiLocale defaultLocale = NiLocale.AMERICAN_ENGLISH;

   /**
    * Charset given to instances built by the one-, two- and three-argument constructors.
    */
   private static final String defaultHtmlCharset = "iso-8859-1";

   private String localeType;
   private String oracleLanguage;
   private String isoLanguage;
   private String country;
   private String variant;
   private String htmlCharset;

   /**
    * Filled by initialize with the Oracle language as key. Hashtable put replaces an entry on a
    * repeated key, but the registered constants repeat neither key.
    */
   private static Hashtable localesByOracleLang = new Hashtable();
   private static Hashtable localesByLocaleCode = new Hashtable();
   /**
    * Set only at the end of initialize, so each lookup method runs initialize until that first
    * pass has completed and skips it afterwards.
    */
   private static boolean initialized = false;

   /**
    * Every argument is interned, so a null argument throws NullPointerException here instead of
    * being stored.
    */
   public NiLocale(String localeType, String oracleLanguage,
         String isoLanguage, String country, String variant, String htmlCharset) {
      // Interned so that equals() can compare the fields by reference
      this.localeType = localeType.intern();
      this.oracleLanguage = oracleLanguage.intern();
      this.isoLanguage = isoLanguage.intern();
      this.country = country.intern();
      this.variant = variant.intern();
      this.htmlCharset = htmlCharset.intern();
   }

   /**
    * Returns the registered constant whose locale code matches exactly and case-sensitively, so
    * "D" gives GERMAN but "d" does not. On a miss it returns a new instance with only the locale
    * type set and every other field, charset included, empty. A null argument throws
    * NullPointerException from Hashtable.
    */
   public static NiLocale getLocaleFromLocaleType(String localeType) {
      if (!initialized)
         initialize();

      Object myLocale = localesByLocaleCode.get(localeType);
      if (myLocale != null)
         return (NiLocale)myLocale;
      else
         return new NiLocale(localeType, "", "", "", "", "");
   }

   /**
    * Works like getLocaleFromLocaleType but is keyed by Oracle language. A miss yields a new
    * instance whose locale type is empty and whose Oracle language is the argument.
    */
   public static NiLocale getLocaleFromOracleLanguage(String oracleLanguage) {
      if (!initialized)
         initialize();

      Object myLocale = localesByOracleLang.get(oracleLanguage);
      if (myLocale != null)
         return (NiLocale)myLocale;
      else
         return new NiLocale("", oracleLanguage, "", "", "", "");
   }

   public String getLocaleType() {
      return localeType;
   }

   public String getOracleLanguage() {
      return oracleLanguage;
   }

   public String getIsoLanguage() {
      return isoLanguage;
   }

   public String getCountry() {
      return country;
   }

   public String getVariant() {
      return variant;
   }

   public String getHtmlCharset() {
      return htmlCharset;
   }

   /**
    * Builds a new java.util.Locale on each call, e.g. de_DE for GERMAN. Instances made by the
    * short constructors have an empty ISO language, so their Java locale has no language.
    */
   public Locale getJavaLocale() {
      return new Locale(isoLanguage, country, variant);
   }

   /**
    * Comparing each field by reference works only because the constructor interns every string.
    * Two instances with the same six values are therefore equal, and so is a clone and its source.
    */
   public boolean equals(Object obj) {
      if (this == obj)
         return true;

      if (!(obj instanceof NiLocale))
         return false;

      NiLocale other = (NiLocale)obj;

      if (localeType != other.localeType)
         return false;

      if (oracleLanguage != other.oracleLanguage)
         return false;

      if (isoLanguage != other.isoLanguage)
         return false;

      if (country != other.country)
         return false;

      if (variant != other.variant)
         return false;

      if (htmlCharset != other.htmlCharset)
         return false;

      return true;
   }

   /**
    * Hashes the same six fields that equals compares, so equal instances always share a hash code.
    */
   public int hashCode() {
      return Objects.hash(localeType, oracleLanguage, isoLanguage, country, variant, htmlCharset);
   }

   /**
    * Builds the copy through the public constructor rather than Object.clone, so the result equals
    * this instance but is a different object.
    */
   public Object clone() {
      return new NiLocale(localeType, oracleLanguage, isoLanguage, country,
            variant, htmlCharset);
   }

   /**
    * Leaves out the Oracle language and the charset. GERMAN prints as "D:de_DE_" because the empty
    * variant still gets its separator.
    */
   public String toString() {
      return localeType + ":" + isoLanguage + "_" + country + "_" + variant;
   }

   public static NiLocale getDefault() {
      return defaultLocale;
   }

   /**
    * Every later getDefault call sees the new value; passing null makes getDefault return null.
    */
   public static synchronized void setDefault(NiLocale newLocale) {
      defaultLocale = newLocale;
   }

   /**
    * Registers one locale under both of its keys.
    */
   private static void addToHash(NiLocale locale) {
      localesByOracleLang.put(locale.getOracleLanguage(), locale);
      localesByLocaleCode.put(locale.getLocaleType(), locale);
   }

   /**
    * Registers all 38 table constants in one pass, leaving out only ENGLISH. The flag is set after
    * the last put.
    */
   private static void initialize() {
      addToHash(ARABIC);
      addToHash(BULGARIAN);
      addToHash(CATALAN);
      addToHash(CZECH);
      addToHash(GERMAN);
      addToHash(DANISH);
      addToHash(SPANISH);
      addToHash(EGYPTIAN);
      addToHash(GREEK);
      addToHash(LATIN_AMERICAN_SPANISH);
      addToHash(FRENCH);
      addToHash(CANADIAN_FRENCH);
      addToHash(BRITISH_ENGLISH);
      addToHash(CROATIAN);
      addToHash(HUNGARIAN);
      addToHash(ITALIAN);
      addToHash(ICELANDIC);
      addToHash(HEBREW);
      addToHash(JAPANESE);
      addToHash(KOREAN);
      addToHash(LITHUANIAN);
      addToHash(NORWEGIAN);
      addToHash(NEUTRAL);
      addToHash(DUTCH);
      addToHash(POLISH);
      addToHash(PORTUGUESE);
      addToHash(BRAZILIAN_PORTUGUESE);
      addToHash(ROMANIAN);
      addToHash(RUSSIAN);
      addToHash(SWEDISH);
      addToHash(FINNISH);
      addToHash(SLOVAK);
      addToHash(SLOVENIAN);
      addToHash(THAI);
      addToHash(TURKISH);
      addToHash(AMERICAN_ENGLISH);
      addToHash(SIMPLIFIED_CHINESE);
      addToHash(TRADITIONAL_CHINESE);
      initialized = true;
   }
   
   /**
    * Returns the Oracle language, the same value as getOracleLanguage, which the short
    * constructors fill from their language argument.
    */
   public String getLanguage() {
      return oracleLanguage;
   }

   /**
    * Uses language as both the locale type and the Oracle language and leaves the ISO language
    * empty. So new NiLocale("D", "DE", "", "iso-8859-1") is not equal to GERMAN, whose ISO
    * language is "de".
    */
   public NiLocale(String language, String country, String variant, String htmlCharset) {
      this(language, language, "", country, variant, htmlCharset);
   }
   
   public NiLocale(String language, String country, String variant) {
      this(language, country, variant, NiLocale.defaultHtmlCharset);
   }

   public NiLocale(String language, String country) {
      this(language, country, "");
   }
   
   /**
    * Chains through the two- and three-argument forms: new NiLocale("D") ends with type "D",
    * Oracle language "D", empty ISO language, country and variant, and charset iso-8859-1.
    */
   public NiLocale(String language) {
      this(language, "");
   }
   
   
}
