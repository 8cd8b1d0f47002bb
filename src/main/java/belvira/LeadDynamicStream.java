package belvira;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A writable stream held in memory. Built over an input stream, it holds that stream's content.
 */
public class LeadDynamicStream implements ILeadStream
{
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();
	private final InputStream stream;
	private final boolean closeStream;

	/**
	 * closeStream tells whether close also closes the wrapped stream.
	 */
	public LeadDynamicStream(InputStream stream, boolean closeStream)
	{
		this.stream = stream;
		this.closeStream = closeStream;
		try
		{
			byte[] buffer = new byte[8192];
			int read;
			while ((read = stream.read(buffer)) > 0)
				data.write(buffer, 0, read);
		}
		catch (IOException e)
		{
			throw RasterException.fromThrowable(e);
		}
	}

	@Override
	public boolean canWrite()
	{
		return true;
	}

	@Override
	public void write(byte[] buffer, int count)
	{
		data.write(buffer, 0, count);
	}

	public byte[] toByteArray()
	{
		return data.toByteArray();
	}

	public void close()
	{
		try
		{
			if (closeStream)
				stream.close();
		}
		catch (IOException e)
		{
			throw RasterException.fromThrowable(e);
		}
	}
}
