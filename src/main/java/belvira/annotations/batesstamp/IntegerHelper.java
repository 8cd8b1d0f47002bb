/*
 * Maps a boolean to 1 or 0, as number expressions write flags.
 */
package belvira.annotations.batesstamp;

class IntegerHelper
{
	public static int fromBoolean(boolean value)
	{
		return  value ? 1 : 0;
	}
}
