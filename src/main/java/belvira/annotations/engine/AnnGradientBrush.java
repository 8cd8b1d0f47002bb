/*
 * Base for gradient brushes, each owning its own gradient stop collection, which clone fills with
 * copies of this brush's stops.
 */
package belvira.annotations.engine;

public abstract class AnnGradientBrush extends AnnBrush {
	private AnnGradientStopCollection gradientStops;
	
	@Override
	public AnnBrush clone() {
		AnnBrush clone = super.clone();
		// Yields null, and skips copying the stops, when the base clone is not a gradient brush.
		AnnGradientBrush result = clone instanceof AnnGradientBrush ? (AnnGradientBrush)clone : null;
		
		if (result != null) {
			// Stops are added to the copy's collection as copies made with
			// AnnGradientStop.clone().
			for (AnnGradientStop stop : this.getGradientStops()) {
				result.getGradientStops().add(stop != null ? stop.clone() : null);
			}
		}	
		
		return result;
	}	
	
	protected AnnGradientBrush() {
		gradientStops = new AnnGradientStopCollection();
	}
	
	public AnnGradientStopCollection getGradientStops()	{
		return this.gradientStops;
	}
}
