package belvira.annotations.engine;

/**
 * Class that represents the thickness of the four sides of a border.
 */
public class AnnThickness {
	private double bottom;
	private double left;
	private double right;
	private double top;
	
	public double getBottom() {
		return this.bottom;
	}

	public double getLeft() {
		return this.left;
	}
	
	public double getRight() {
		return this.right;
	}

	public double getTop() {
		return this.top;
	}
	
	public void setBottom(double value) {
		this.bottom = value;		
	}

	public void setLeft(double value) {
		this.left = value;		
	}
	
	public void setRight(double value) {
		this.right = value;		
	}
	

	public void setTop(double value) {
		this.top = value;		
	}	
	
	/**
	 * Constructor for the AnnThickness class
	 * @param left The thickness value for the left side
	 * @param top The thickness value for the top
	 * @param right The thickness value for the right side
	 * @param bottom The thickness value for the bottom
	 */
	public AnnThickness(double left, double top, double right, double bottom) {
		// Parameter order is left, top, right, bottom. clone passes the values in that same order,
		// so keep the two in step. No value is checked; negatives are stored as given.
		this.bottom = bottom;
		this.left = left;
		this.top = top;
		this.right = right;		
	}

	/**
	 * Creates a deep copy of this object as a new AnnThickness.
	 * @return An AnnThickness cloned from this AnnThickness.
	 */
	@Override
	public AnnThickness clone() {
		return new AnnThickness(this.left, this.top, this.right, this.bottom);
	}
}
