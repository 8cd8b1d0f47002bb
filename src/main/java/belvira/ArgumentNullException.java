/*
 * Thrown for a null argument; the message is the parameter name followed by "cannot be null".
 */
package belvira;

public class ArgumentNullException extends IllegalArgumentException
{
	private static final long serialVersionUID = 1L;

	public ArgumentNullException(String paramName)
	{
		super(paramName + " cannot be null");
	}
}
