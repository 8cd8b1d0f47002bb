/*
 * A gradient brush that adds a linear direction, defaulting to DIAGONAL, and copies that direction
 * when cloned.
 */
package belvira.annotations.engine;

public class AnnLinearGradientBrush extends AnnGradientBrush
{
	private AnnLinearGradientMode linearGradientMode = AnnLinearGradientMode.DIAGONAL;
	
	public void setLinearGradientMode(AnnLinearGradientMode value)
	{
		this.linearGradientMode = value;
	}

	public AnnLinearGradientMode getLinearGradientMode()
	{
		return linearGradientMode;
	}
	
	
	public AnnLinearGradientBrush()
	{
		
	}
	
	public AnnLinearGradientBrush(AnnLinearGradientMode linearGradientMode)
	{
		this.setLinearGradientMode(linearGradientMode);
	}
	
	@Override
	protected AnnBrush createBrush()
	{
		// The base clone uses this to make the new instance, whose mode starts at DIAGONAL until
		// clone overwrites it.
		return new AnnLinearGradientBrush();
	}
	
	@Override
	public AnnBrush clone()
	{
		AnnBrush result = super.clone();
		// If the base clone gives back any other type, resultTmp is null and null is returned.
		AnnLinearGradientBrush resultTmp = result instanceof AnnLinearGradientBrush ? (AnnLinearGradientBrush)result : null;
		if (resultTmp != null)
		{
			resultTmp.setLinearGradientMode(this.getLinearGradientMode());
		}
		return resultTmp;
		
	}
	
	public static AnnBrush create(AnnLinearGradientMode linearGradientMode)
	{
		return new AnnLinearGradientBrush(linearGradientMode);
		
		
	}
	
}
