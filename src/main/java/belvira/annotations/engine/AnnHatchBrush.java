/*
 * A brush that fills with a hatch pattern drawn in a foreground color, black by default, over a
 * background color, white by default. The pattern stays null until it is set, for example through
 * create. The setters store values directly and raise no change events.
 */
package belvira.annotations.engine;

public class AnnHatchBrush extends AnnBrush{
	private AnnHatchStyle hatchStyle;

	private String foregroundColor = "#000000";
	
	private String backgroundColor = "#FFFFFF";

	@Override
	protected AnnBrush createBrush() {
		return new AnnHatchBrush();
	}
	
	public static AnnHatchBrush create(AnnHatchStyle style) {
		AnnHatchBrush result = new AnnHatchBrush();
		result.setHatchStyle(style);
		return result;
	}

	public String getForegroundColor() {
		return this.foregroundColor;
	}

	public String getBackgroundColor() {
		return this.backgroundColor;
	}
	
	public void setBackgroundColor(String value) {
		this.backgroundColor = value;
	}
	
	public AnnHatchBrush() {
		
	}

	@Override
	public AnnBrush clone() {
		// The cast throws ClassCastException if the base clone is not an AnnHatchBrush.
		AnnHatchBrush clone = (AnnHatchBrush) super.clone();
		clone.setForegroundColor(getForegroundColor());
		clone.setBackgroundColor(getBackgroundColor());		
		clone.setHatchStyle(getHatchStyle());
		return clone;
	}

	public void setForegroundColor(String color) {
		this.foregroundColor = color;
	}

	public void setHatchStyle(AnnHatchStyle style) {
		this.hatchStyle = style;
	}
	
	public AnnHatchStyle getHatchStyle() {
		return this.hatchStyle;
	}

}
