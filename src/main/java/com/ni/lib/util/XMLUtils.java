package com.ni.lib.util;

/**
 * Utility class to encode Strings on what XML tags can handle.<br>
 * For example, an attribute whose name is "5th-mile-distance" cannot be used
 * right away in an XML document, but you can do so if you encode the string to
 * <code>u003500740068002d..."</code>
 *
 * 
 */
public class XMLUtils {

    private static final String allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._";
    // According to the DTD or the XML schema,  ID tags can't have
    // numbers, '.', '-', or ':' as their first character.
    private static final String allowedFirstCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_";
    private static final String hexChars = "abcdefABCDEF0123456789";

    /**
     * Encoded form is "u" then four hex digits per char, e.g. "5a" becomes "u00350061". An empty
     * string throws in needsEncoding. An id that already reads as encoded is encoded too, so that
     * decodeXmlId gives it back unchanged.
     */
    public static String encodeXmlId(String pCode) {
        if (!needsEncoding(pCode) && !needsDecoding(pCode)) {
            return pCode;
        }
        StringBuffer encoded = new StringBuffer("u");
        for (int i = 0; i < pCode.length(); i++) {
            encoded.append(encode(pCode.charAt(i)));
        }
        return encoded.toString();
    }

    public static String decodeXmlId(String pCode) {
        if (!needsDecoding(pCode)) {
            return pCode;
        }
        StringBuffer decoded = new StringBuffer(100);
        // Assumes groups of four hex digits after "u", guaranteed by needsDecoding.
        for (int i = 1; i < pCode.length(); i += 4) {
            decoded.append(decode(pCode.substring(i, i + 4)));
        }
        return decoded.toString();
    }

    private static boolean needsEncoding(String pCode) {
        boolean encode = false;
        //first char must be a letter or an underscore.
        if (allowedFirstCharacters.indexOf(pCode.charAt(0)) == -1) {
            encode = true;
        } else {
            for (int i = 0; i < pCode.length(); i++) {
                if (allowedChars.indexOf(pCode.charAt(i)) == -1) {
                    encode = true;
                    break;
                }
            }
        }
        return encode;
    }

    private static boolean needsDecoding(String pCode) {
        boolean decode = false;
        // if length % 4 == 1 and begins with u,
        // and have hex characters after that, then decode.
        if (((pCode.length() % 4) == 1) && (pCode.charAt(0) == 'u')) {
            for (int i = 1; i < pCode.length(); i++) {
                if (hexChars.indexOf(pCode.charAt(i)) == -1) {
                    return false;
                }
            }
            decode = true;
        }
        return decode;
    }

    private static String encode(char pInput) {
        StringBuffer pad = new StringBuffer("0000");
        StringBuffer hexString = new StringBuffer(Integer.toHexString(pInput));

        StringBuffer encoded = new StringBuffer("");

        // Left-pads to four hex digits; a char value always fits since it is at most 0xffff.
        encoded.append(pad.substring(0, (pad.length() - hexString.length())));
        encoded.append(hexString);

        return encoded.toString();
    }

    private static char decode(String input) {
        return (char) Integer.parseInt(input, 16);
    }
}
