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
	 * Pattern.split drops the matched delimiters and trailing empty strings.
	 */
	public static String[] split(String pattern, String text)
	{
		Pattern pt = Pattern.compile(pattern);
		return pt.split(text);
	}
}
