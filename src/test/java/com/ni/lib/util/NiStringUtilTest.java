/*
 * Checks NiStringUtil's replace, including a start index, and the NVL overloads, which differ in
 * whether an empty string counts as missing.
 */
package com.ni.lib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NiStringUtilTest {

   @Test
   public void replaceChangesEveryMatchFromStartAtOnce() {
      assertEquals("a.b-c-d", NiStringUtil.replace("a.b.c.d", ".", "-", 2));
      // Inserted text is not searched again, so a replacement that contains the target still ends.
      assertEquals("aaaa", NiStringUtil.replace("aa", "a", "aa"));
      assertEquals("abc", NiStringUtil.replace("abc", "", "x"));
   }

   @Test
   public void nvlReplacesNullAndTheEmptyString() {
      assertEquals("x", NiStringUtil.NVL((Object) null, "x"));
      assertEquals("", NiStringUtil.NVL((Object) "", "x"));
      assertEquals("x", NiStringUtil.NVL((String) null, "x"));
      assertEquals("x", NiStringUtil.NVL("", "x"));
      assertEquals("y", NiStringUtil.NVL("y", "x"));
   }
}
