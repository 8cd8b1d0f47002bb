package belvira.annotations.engine;

public class AnnSolidColorBrush extends AnnBrush{

	private String color;
	
	 /**
		 * Gets or Sets the color
		 */
	 public String getColor() {
		return color;
	}

	 /**
	  * Creates a Solid color brush instance with color automatically set to 'transparent'.
	  */
	public AnnSolidColorBrush() {
		
		// Colors are kept as the given strings and are not parsed here.
		color = "transparent";
	}
		
	public void setColor(String value) {
			color = value;
	}
		
	/**
	  * Creates a Solid color brush instance with selectColor.
	  */
	public AnnSolidColorBrush(String selectcolor) {
		 color = selectcolor;
	}
    
    @Override
    protected AnnBrush createBrush()
    {
        return new AnnSolidColorBrush();
    }
    
    /**
     * Copies the color onto the base clone; if that clone is not a solid color brush, null is
     * returned.
     */
    @Override
    public AnnBrush clone(){
    	
    	AnnBrush clone = super.clone();
    	AnnSolidColorBrush cloneSolidBrush = (AnnSolidColorBrush) (clone instanceof AnnSolidColorBrush ? clone : null);
    	
    	if(cloneSolidBrush != null){
    		cloneSolidBrush.color = this.getColor();
    	}
    	
    	return cloneSolidBrush;
    }
    
	public static AnnBrush create(String color) {
        return new AnnSolidColorBrush(color);
    }

}
