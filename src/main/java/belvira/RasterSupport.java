package belvira;

/**
 * Licence check. No key is installed in this build, so every type reports locked.
 */
public class RasterSupport
{
	public static boolean isLocked(RasterSupportType type)
	{
		return true;
	}
}
