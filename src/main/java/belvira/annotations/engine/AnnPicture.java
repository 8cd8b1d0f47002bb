/*
 * Describes where a picture comes from: a source string, a URL, a resource pair or a stream. It
 * also holds base64 picture data, a width and height, loaded and dirty flags, and an opaque
 * internal object. Each constructor resets every source field before setting its own, so only one
 * kind is set at first. The stream constructor also reads the whole stream into pictureData.
 * dispose releases internalData when it is a RasterImage, and finalize calls dispose.
 */
package belvira.annotations.engine;

import java.io.InputStream;
import java.net.URL;

import belvira.LeadDynamicStream;
import belvira.RasterImage;

/**
 * Represents an annotation picture that can be loaded from file or URL.
 *
 */

public class AnnPicture
{
	private String source;
	private URL url;
	private Object resources;
	/**
	 * This is -1 in every constructor except the resources one.
	 */
	private int resourceId;
	private InputStream stream;
	private String pictureData;
	private boolean loaded;
	private double width;
	private double height;
	private boolean dirty;
	private Object internalData;

	public AnnPicture(String source)
	{
		dirty = true;
		internalData = null;
		this.source = null;
		url = null;
		resources = null;
		resourceId = -1;
		stream = null;
		pictureData = null;

		this.source = source;
	}

	public AnnPicture(URL url)
	{
		dirty = true;
		internalData = null;
		source = null;
		this.url = null;
		resources = null;
		resourceId = -1;
		stream = null;
		pictureData = null;

		this.url = url;
	}

	public AnnPicture(Object resources, int resourceId)
	{
		dirty = true;
		internalData = null;
		source = null;
		url = null;
		this.resources = null;
		this.resourceId = -1;
		stream = null;
		pictureData = null;

		this.resources = resources;
		this.resourceId = resourceId;
	}

	public AnnPicture(InputStream stream)
	{
		dirty = true;
		internalData = null;
		source = null;
		url = null;
		resources = null;
		resourceId = -1;
		this.stream = null;
		pictureData = null;

		this.stream = stream;
		// The stream is wrapped and read to bytes, then base64-encoded. The finally block closes
		// the wrapper even if encoding throws, and the original stream stays in the stream field.
		LeadDynamicStream newStream = new LeadDynamicStream(stream, false);

		try
		{
			pictureData = Utils.toBase64String(newStream.toByteArray());
		}
		finally
		{
			newStream.close();
		}
	}

	public String getSource()
	{
		return source;
	}

	/**
	 * Switching to a source string clears the resource pair, stream and URL. It leaves
	 * pictureData, internalData and the flags untouched.
	 */
	public void setSource(String value)
	{
		source = value;
		resources = null;
		resourceId = -1;
		stream = null;
		url = null;
	}

	public URL getUrl()
	{
		return url;
	}

	public Object getResources()
	{
		return resources;
	}

	public int getResourceId()
	{
		return resourceId;
	}

	public InputStream getStream()
	{
		return stream;
	}

	public String getPictureData()
	{
		return pictureData;
	}

	public void setPictureData(String value)
	{
		pictureData = value;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void setLoaded(boolean value)
	{
		loaded = value;
	}

	public double getWidth()
	{
		return width;
	}

	public void setWidth(double value)
	{
		width = value;
	}

	public double getHeight()
	{
		return height;
	}

	public void setHeight(double value)
	{
		height = value;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public void setDirty(boolean value)
	{
		dirty = value;
	}

	public Object getInternalData()
	{
		return internalData;
	}

	public void setInternalData(Object value)
	{
		internalData = value;
	}

	public static AnnPicture getEmpty()
	{
		// Each call makes a new instance whose source is an empty string.
		return new AnnPicture("");
	}

	/**
	 * Returns a new instance of an annotation picture that is the exact copy of
	 * this instance.
	 *
	 * @return A new instance of an annotation picture that is the exact copy of
	 * this instance.
	 */

	public AnnPicture clone()
	{
		// Only the source string carries over of the four source kinds; url, resources, resourceId
		// and stream keep their reset values. internalData is shared by reference, so calling
		// dispose on either copy disposes the same RasterImage.
		AnnPicture result = new AnnPicture(source);
		result.pictureData = pictureData;
		result.internalData = internalData;
		result.dirty = dirty;
		result.loaded = loaded;
		result.width = width;
		result.height = height;
		return result;
	}

	/**
	 * Releases the system resources and clean up the internal data of the
	 * picture.
	 */
	public synchronized void dispose()
	{
		// The instanceof test already rejects null. Internal data that is not a RasterImage is
		// left in place.
		if (internalData != null && internalData instanceof RasterImage)
		{
			((RasterImage) internalData).dispose();
			internalData = null;
		}
	}

	@Override
	protected void finalize()
	{
		// dispose is synchronized, and a call after an earlier dispose finds internalData null and
		// does nothing.
		dispose();
	}
}
