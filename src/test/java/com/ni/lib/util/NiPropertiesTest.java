/*
 * Checks NiProperties loading from a comma-separated list of files, its empty-string answer for
 * absent or null keys, and localized lookups with their fallbacks.
 */
package com.ni.lib.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NiPropertiesTest {

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   private File write(String name, String text) throws IOException {
      File file = folder.newFile(name);
      FileWriter writer = new FileWriter(file);
      writer.write(text);
      writer.close();
      return file;
   }

   @Test
   public void loadsTheFirstReadableFileOfTheList() throws IOException {
      File first = write("first.properties", "a=1\n");
      File second = write("second.properties", "b=2\n");
      // The missing first entry is skipped, the space after its comma is tolerated, and loading
      // stops at the first readable file, so "b" from the second file is never seen.
      NiProperties props = new NiProperties("missing.properties, " + first + "," + second);
      assertEquals("1", props.getProperty("a"));
      assertEquals("", props.getProperty("b"));
      assertEquals("", props.getProperty(null));
      // A null key and value are accepted without an exception.
      props.setProperty(null, null);
      assertEquals("", props.getProperty(""));
   }

   @Test
   public void localizedPropertyFallsBackToUsThenToTheDefault() {
      NiProperties props = new NiProperties();
      props.setLocalizedProperty("title", "Titre", "fr");
      props.setLocalizedProperty("title", "Title", "US");
      // Key and language are matched without regard to case.
      assertEquals("Titre", props.getLocalizedProperty("TITLE", "FR"));
      // "de" has no value, so the "US" one is used.
      assertEquals("Title", props.getLocalizedProperty("title", "de"));
      assertEquals("none", props.getLocalizedProperty("subtitle", "fr", "none"));
   }
}
