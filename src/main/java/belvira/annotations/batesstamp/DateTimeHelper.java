/*
 * Formats a date with a SimpleDateFormat pattern, in the default zone for LOCAL and GMT otherwise;
 * a null date gives "".
 */
package belvira.annotations.batesstamp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class DateTimeHelper
{
	public static String asString(Date value, AnnDateTimeKind kind, String format)
	{
		if (value == null)
			return "";
		
		SimpleDateFormat df = new SimpleDateFormat(format);

		if (kind == AnnDateTimeKind.LOCAL)
			return df.format(value);

		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(value);
	}
}
