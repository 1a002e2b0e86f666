package jbcl.util;

import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringUtils {

	/** Splits a string at runs of whitespace */
	public static final Pattern whiteSpaceSplitter = Pattern.compile("\\s+");
}
