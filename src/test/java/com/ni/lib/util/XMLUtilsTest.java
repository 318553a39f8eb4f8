/*
 * Checks that XMLUtils encodes ids only when they are not valid as they stand, and that decoding
 * restores the original.
 */
package com.ni.lib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XMLUtilsTest {

   @Test
   public void idThatNeedsItIsEncodedAndDecodedBack() {
      assertEquals("u006100200062", XMLUtils.encodeXmlId("a b"));
      assertEquals("5th-mile distance", XMLUtils.decodeXmlId(XMLUtils.encodeXmlId("5th-mile distance")));
      // An id that already starts with "u" still decodes back to itself.
      assertEquals("uface", XMLUtils.decodeXmlId(XMLUtils.encodeXmlId("uface")));
   }

   @Test
   public void validIdIsLeftAlone() {
      assertEquals("mile_5-th", XMLUtils.encodeXmlId("mile_5-th"));
      assertEquals("mile_5-th", XMLUtils.decodeXmlId("mile_5-th"));
   }
}
