package belvira;

public class Platform
{
	/**
	 * This build is the Android one.
	 */
	public static boolean isAndroid()
	{
		return true;
	}
}
