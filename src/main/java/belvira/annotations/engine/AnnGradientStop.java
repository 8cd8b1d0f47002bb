package belvira.annotations.engine;

import belvira.LeadDoubleTools;

/**
 * An AnnGradientStop defines a location and color of a transition point in a gradient. 
 *
 */
public class AnnGradientStop {
	/**
	 * Defaults are an empty color and an offset of 0.0.
	 */
	private String color = "";
	
	
	private double offset = 0.0;

	/**
	 * Designates the offset of the gradient stop.
	 * All gradient stops within the gradient brush are represented by values between 0 and 1 inclusive.
         * The smallest value corresponds to a gradient stop that is mapped to the starting point of the gradient; 
         * the largest size value corresponds to a gradient stop that is mapped to the ending point of the gradient.
	 * @return offset double [0 to 1]
	 */
	public double getOffset() {
		return this.offset;
	}
	
	/**
	 * Designates the offset of the gradient stop.
	 * All gradient stops within the gradient brush are represented by values between 0 and 1 inclusive.
         * The smallest value corresponds to a gradient stop that is mapped to the starting point of the gradient; 
         * the largest size value corresponds to a gradient stop that is mapped to the ending point of the gradient.
	 * @param offset double [0 to 1]
	 */	
	public void setOffset(double offset) {
		// Both bounds are inclusive: 0 and 1 are accepted, 1.5 is rejected.
		if (LeadDoubleTools.lessThan(offset, 0.0) || LeadDoubleTools.greaterThan(offset, 1.0)) {
                        ExceptionHelper.argumentOutOfRangeException("Offset", offset, "Must be a value greater than or equals to 0 and less than or equals to 1");
                }
		this.offset = offset;
	}

	public AnnGradientStop() {
		
	}
	
	/**
	 * Assigns offset directly, so this skips the 0..1 check that setOffset applies. clone() relies
	 * on it to copy the value unchanged.
	 */
	public AnnGradientStop(String color, double offset) {
		this.offset = offset;
		this.color = color;
	}
	public String getColor() {
		return this.color;
	}

	/**
	 * The color of the gradient stop. 
	 * @param color The gradient stop color.
	 */
	public void setColor(String color) {
		this.color = color;
	}
	
	@Override
	public AnnGradientStop clone() {
		// The copy is built through the constructor, so its offset is not re-validated.
		return new AnnGradientStop(color,offset);
	}
}
