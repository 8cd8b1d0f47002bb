package belvira.annotations.engine;

import java.lang.reflect.Constructor;

import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterSupport;
import belvira.RasterSupportType;

/**
 * Creates objects of the same name as an annotation entity, but it will create them using an optional license check
 */
public class AnnActivator
{
	/**
	 * Set only after a successful check, so while annotations stay locked every call checks again
	 * and throws.
	 */
	private static boolean licenseChecked;

	/**
	 * Creates an object of the specified class.
	 * 
	 * @param type	The type of object to create
	 * @param args	Optional parameters to pass to the constructor
	 * @return Returns the object as Object. Otherwise, null.
	 */
	public static Object createInstance(Class<?> type, Object... args)
	{
		if (!licenseChecked)
		{
			if (RasterSupport.isLocked(RasterSupportType.ANNOTATIONS))
			{
				throw new RasterException(RasterExceptionCode.ANNOTATIONS_NOT_ENABLED);
			}
			licenseChecked = true;
		}
		
		try
		{
			Object obj = null;
			
			// Takes the first public constructor whose parameter count equals args.length and
			// whose per-parameter test passes.
			for (Constructor<?> c : type.getConstructors())
			{
				if (c.getParameterTypes().length == args.length)
				{
					Class<?>[] paramTypes = new Class<?>[args.length];
					for (int i = 0; i < args.length; ++i)
					{
						// A null argument has no runtime class, so its slot is recorded as null and passes.
						paramTypes[i] = args[i] == null ? null : args[i].getClass();
					}
					
					int countPassed = 0;
					for (int i = 0; i < args.length; ++i)
					{
						Class<?> p = c.getParameterTypes()[i];
						if (p == paramTypes[i] || paramTypes[i] == null || p.isAssignableFrom(paramTypes[i]))
						{
							++countPassed;
						}
					}
					
					if (countPassed == args.length)
					{
						obj = c.newInstance(args);
						break;
					}                     
				}
			}
			
			return obj;
		}
		catch (Throwable e)
		{
			// Any failure, including reflection and constructor exceptions, yields null, the same
			// as when no constructor matched.
			return null;
		}
	}
}
