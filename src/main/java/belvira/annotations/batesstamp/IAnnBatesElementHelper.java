/*
 * Converts a list of Bates elements to an array; null stays null.
 */
package belvira.annotations.batesstamp;

import java.util.List;

class IAnnBatesElementHelper
{
	public static IAnnBatesElement[] toArray(List<IAnnBatesElement> list)
	{
		if (list == null)
		{
			return null;
		}
		
		return list.toArray(new IAnnBatesElement[0]);
	}
}
