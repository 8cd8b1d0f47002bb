/*
 * Unchecked exception that carries only the message it is given.
 */
package belvira;

public class InvalidOperationException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public InvalidOperationException(String message)
	{
		super(message);
	}
}
