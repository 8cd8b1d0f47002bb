package belvira;

/**
 * A byte sink.
 */
public interface ILeadStream
{
	boolean canWrite();

	void write(byte[] buffer, int count);
}
