package belvira.annotations.engine;

/**
 * Represents the media for the media annotation object.
 *
 */
public class AnnMedia
{
	
	/**
	 * Up to three alternative sources, each a URL paired with a MIME type. All six default to
	 * null.
	 */
	private String source1;
	private String type1;
	
	private String source2;
	private String type2;
	
	private String source3;
	private String type3;
	
	/**
	 * Gets or sets the media source url.
	 */
	public String getSource1()
	{
		return source1;
	}
	
	/**
	 * Gets or sets the media source url.
	 */
	public void setSource1(String value)
	{
		source1 = value;
	}
	
	/**
	 * Gets or sets the media's MIME type.
	 */
	public String getType1()
	{
		return type1;
	}
	
	/**
	 * Gets or sets the media's MIME type.
	 */
	public void setType1(String value)
	{
		type1 = value;
	}
	
	
	
	/**
	 * Gets or sets the media source url.
	 */
	public String getSource2()
	{
		return source2;
	}
	
	/**
	 * Gets or sets the media source url.
	 */
	public void setSource2(String value)
	{
		source2 = value;
	}
	
	/**
	 * Gets or sets the media's MIME type.
	 */
	public String getType2()
	{
		return type2;
	}
	
	/**
	 * Gets or sets the media's MIME type.
	 */
	public void setType2(String value)
	{
		type2 = value;
	}
	
	
	/**
	 * Gets or sets the media source url.
	 */
	public String getSource3()
	{
		return source3;
	}
	
	/**
	 * Gets or sets the media source url.
	 */
	public void setSource3(String value)
	{
		source3 = value;
	}
	
	/**
	 * Gets or sets the media's MIME type.
	 */
	public String getType3()
	{
		return type3;
	}
	
	/**
	 * Gets or sets the media's MIME type.
	 */
	public void setType3(String value)
	{
		type3 = value;
	}
	
	public AnnMedia()
	{
	}

	
	
	/**
	 * Creates a new instance that is the copy of the given instance.
	 *
	 * @return A new instance that is a copy of this instance.
	 */
	public AnnMedia clone()
	{
		// Copies all six strings. Strings are immutable, so the clone is independent of this
		// instance.
		AnnMedia result = new AnnMedia();
		result.source1 = source1;
		result.type1 = type1;
		
		result.source2 = source2;
		result.type2 = type2;
		
		result.source3 = source3;
		result.type3 = type3;
		
		return result;
	}

	

}
