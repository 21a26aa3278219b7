/*
 * Five mutable public static strings, each set to its own field name.
 */
package com.quadatec.hd.utils;

public class MediaType {
	public static String MOVIE = "MOVIE";

	public static String TV = "TV";

	public static String EPISODE = "EPISODE";

	public static String KTV = "KTV";

	public static String TSTV = "TSTV";
}
