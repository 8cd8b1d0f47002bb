package belvira.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public class StringHelper
{
	public static boolean isNullOrEmpty(String value)
	{
		return value == null || value.length() == 0;
	}

	public static String toLowerCase(String value)
	{
		return value.toLowerCase();
	}

	/**
	 * Removes from the end every character that is one of trimChars.
	 */
	public static String trimEnd(String value, String trimChars)
	{
		int end = value.length();
		while (end > 0 && trimChars.indexOf(value.charAt(end - 1)) >= 0)
			end--;
		return value.substring(0, end);
	}

	/**
	 * Removes from the start every character that is one of trimChars.
	 */
	public static String trimStart(String value, String trimChars)
	{
		int start = 0;
		while (start < value.length() && trimChars.indexOf(value.charAt(start)) >= 0)
			start++;
		return value.substring(start);
	}

	/**
	 * Splits at each literal separator; empty fields are kept.
	 */
	public static String[] split(String value, String separator)
	{
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int index;
		while ((index = value.indexOf(separator, start)) >= 0)
		{
			parts.add(value.substring(start, index));
			start = index + separator.length();
		}
		parts.add(value.substring(start));
		return parts.toArray(new String[0]);
	}

	/**
	 * "1" and "true" (any case) are true; anything else is false.
	 */
	public static boolean toBoolean(String value)
	{
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}
}
