package com.ni.lib.util;

public class NiStringUtil {
	/**
	 * @param rs
	 *            the source
	 * @param replaceWhat
	 *            the string to look for
	 * @param replaceWith
	 *            the string to put into place
	 * @param startAt
	 *            the index to start searching from
	 */
	public static String replace(String rs, String replaceWhat,
			String replaceWith, int startAt) {
		// Replaces every match from startAt onward, one recursive call per match, so very many
		// matches can overflow the stack.
		int len = rs.length();

		String firstpart = "";
		String secondpart = "";

		int check = rs.indexOf(replaceWhat, startAt);

		// An empty search string matches nothing, so the source is returned as is.
		if (check >= 0 && replaceWhat.length() > 0) {
			firstpart = rs.substring(0, check);
			secondpart = rs.substring(check + replaceWhat.length(), len);

			rs = firstpart + replaceWith + secondpart;

			// Resuming after the inserted text keeps a replacement that contains the search string
			// from being matched again; "a" to "aa" in "aa" gives "aaaa".
			startAt = firstpart.length() + replaceWith.length();

			// Continue searching after the inserted text, as long as
			// the start position is still within the string.
			if (startAt <= rs.length()) {
				rs = replace(rs, replaceWhat, replaceWith, startAt);
			}

		}
		return rs;
	}

	public static String replace(String rs, String replaceWhat,
			String replaceWith) {
		return replace(rs,replaceWhat,replaceWith,0);
	}
	
	/**
	 * Null-only check; the String overload below also treats "" as missing.
	 */
	public static Object NVL (Object replaceWhat,Object replaceWith) {
		if (replaceWhat == null) {
			return replaceWith;
		}
		else {
			return replaceWhat;
		}
	}

	public static String NVL (String replaceWhat,String replaceWith) {
		String returnValue;
		
		if ((replaceWhat == null) || (replaceWhat.length() == 0)) {
			returnValue = replaceWith;
		}
		else {
			returnValue = replaceWhat;
		}
		return returnValue;
	}

}
