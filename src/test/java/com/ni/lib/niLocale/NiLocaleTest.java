/*
 * Checks NiLocale lookups by locale type and by Oracle language, the values built for unknown
 * codes, the Java locale mapping, cloning, equality, the string form and the shared default.
 */
package com.ni.lib.niLocale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Test;

public class NiLocaleTest {

   @Test
   public void lookupByLocaleTypeAndOracleLanguage() {
      assertSame(NiLocale.GERMAN, NiLocale.getLocaleFromLocaleType("D"));
      assertSame(NiLocale.CANADIAN_FRENCH, NiLocale.getLocaleFromOracleLanguage("FRC"));
      // An unknown code yields a new NiLocale, not null, with the code in the matching field and
      // the rest empty.
      assertEquals(new NiLocale("XX", "", "", "", "", ""), NiLocale.getLocaleFromLocaleType("XX"));
      assertEquals(new NiLocale("", "XX", "", "", "", ""), NiLocale.getLocaleFromOracleLanguage("XX"));
      // A HashSet of two separate lookups keeps only one, so equals and hashCode agree on these
      // built values.
      assertEquals(1, new HashSet<NiLocale>(Arrays.asList(NiLocale.getLocaleFromLocaleType("XX"),
            NiLocale.getLocaleFromLocaleType("XX"))).size());
   }

   @Test
   public void javaLocaleCloneAndEquality() {
      assertEquals(Locale.GERMANY, NiLocale.GERMAN.getJavaLocale());
      Object copy = NiLocale.JAPANESE.clone();
      assertNotSame(NiLocale.JAPANESE, copy);
      assertEquals(NiLocale.JAPANESE, copy);
      assertFalse(NiLocale.JAPANESE.equals(NiLocale.KOREAN));
      assertEquals("D:de_DE_", NiLocale.GERMAN.toString());
      // Slovenian's HTML charset must be able to encode č, š and ž.
      assertTrue(Charset.forName(NiLocale.SLOVENIAN.getHtmlCharset()).newEncoder().canEncode("\u010d\u0161\u017e"));
   }

   @Test
   public void defaultIsAmericanEnglishUntilSet() {
      assertSame(NiLocale.AMERICAN_ENGLISH, NiLocale.getDefault());
      NiLocale.setDefault(NiLocale.FRENCH);
      try {
         assertSame(NiLocale.FRENCH, NiLocale.getDefault());
      } finally {
         // The default is static state, so it is restored even when the check above fails.
         NiLocale.setDefault(NiLocale.AMERICAN_ENGLISH);
      }
   }
}
