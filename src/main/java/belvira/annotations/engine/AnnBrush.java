package belvira.annotations.engine;

public abstract class AnnBrush
{
	/**
	 * Creates a new AnnBrush that is a copy of the current AnnBrush
	 * 
	 * @return A AnnBrush the represents a copy of the current AnnBrush.
	 */
	@Override
	public AnnBrush clone()
	{
		// Copying is left entirely to createBrush; subclasses must transfer their own state there.
		return createBrush();
	}

	protected AnnBrush()
	{
	}

	/**
	 * Create a copy of the current instance.
	 * 
	 * @return A AnnBrush that represents a copy of the current AnnBrush.
	 */

	protected abstract AnnBrush createBrush();
}
