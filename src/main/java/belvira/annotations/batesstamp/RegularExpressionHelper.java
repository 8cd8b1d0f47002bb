package belvira.annotations.batesstamp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RegularExpressionHelper
{
	/**
	 * The whole text must match, not just a part of it. The pattern is compiled on each call.
	 */
	public static boolean matchPattern(String pattern, String text)
	{
		Pattern pt = Pattern.compile(pattern);
	    Matcher m = pt.matcher(text);
	    
	    return m.matches();
	}
	
	/**
	 * Returns the pieces between matches and the matches themselves, in order. Pattern.split would
	 * drop the matches, which are the expressions the caller reads. Empty pieces are kept.
	 */
	public static String[] split(String pattern, String text)
	{
		Matcher m = Pattern.compile(pattern).matcher(text);
		java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
		int start = 0;
		while (m.find()) {
			parts.add(text.substring(start, m.start()));
			parts.add(m.group());
			start = m.end();
		}
		parts.add(text.substring(start));
		return parts.toArray(new String[0]);
	}
}
