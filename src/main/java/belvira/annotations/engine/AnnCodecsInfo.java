/*
 * Holds an annotation format, a numeric version and an array of page numbers, each stored and
 * returned unchanged.
 */
package belvira.annotations.engine;

public class AnnCodecsInfo
{
	private AnnFormat format;
	private double version;
	private int[] pages;

	/**
	 * Stores the caller's array reference itself, so later edits to that array show through
	 * getPages.
	 */
	public void setPages(int[] value)
	{
		pages = value;
	}

	public void setVersion(double value)
	{
		version = value;
	}

	public int[] getPages()
	{
		return pages;
	}

	public AnnFormat getFormat()
	{
		return format;
	}

	public void setFormat(AnnFormat value)
	{
		format = value;
	}

	public double getVersion()
	{
		return version;
	}
}
