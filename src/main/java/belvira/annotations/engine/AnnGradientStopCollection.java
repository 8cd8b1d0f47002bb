/*
 * Observable collection of gradient stops, created empty or from an array of stops.
 */
package belvira.annotations.engine;

public class AnnGradientStopCollection extends AnnObservableCollection<AnnGradientStop> {

	public AnnGradientStopCollection(AnnGradientStop[] stops) {
		super(stops);
	}
	
	public AnnGradientStopCollection() {
		super();
	}
}
