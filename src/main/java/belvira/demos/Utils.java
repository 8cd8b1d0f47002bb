package belvira.demos;

import java.io.File;
import java.io.FileFilter;

public class Utils
{
	/**
	 * Accepts the files whose names end with one of the extensions (such as ".png"), ignoring case.
	 */
	public static FileFilter getFileFilter(final String[] extensions)
	{
		return new FileFilter()
		{
			@Override
			public boolean accept(File file)
			{
				String name = file.getName().toLowerCase();
				for (String extension : extensions)
				{
					if (name.endsWith(extension.toLowerCase()))
						return true;
				}
				return false;
			}
		};
	}
}
