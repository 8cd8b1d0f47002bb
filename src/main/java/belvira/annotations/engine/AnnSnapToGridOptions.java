/*
 * Snap-to-grid settings: stroke, grid length, line spacing, snap, show-grid and opacity. Each
 * setter does nothing when the value is unchanged. Otherwise it sends one event with status BEFORE
 * to every listener, and if no listener leaves it cancelled, it stores the value and sends the
 * same event again with status AFTER. clone builds a fresh instance and copies each setting
 * through these setters.
 */
package belvira.annotations.engine;

import java.util.ArrayList;

import belvira.LeadDoubleTools;
import belvira.LeadLengthD;

public class AnnSnapToGridOptions {

	private ArrayList<AnnPropertyChangedListener> propertyChangedListeners;

	public AnnSnapToGridOptions() {
		propertyChangedListeners = new ArrayList<AnnPropertyChangedListener>();
		
		gridStroke = new AnnStroke(new AnnSolidColorBrush("blue"), new LeadLengthD(1));
	}
	
	@Override
	public AnnSnapToGridOptions clone() {
		
		// The new copy has no listeners yet, so none of the setters below can be cancelled and
		// every differing value is applied.
		AnnSnapToGridOptions clone = new AnnSnapToGridOptions();
		
		// The stroke is passed by reference, so the copy and the original share one AnnStroke
		// instance.
		clone.setGridStroke(gridStroke);
		clone.setGridLength(gridLength);
		clone.setLineSpacing(lineSpacing);
		clone.setEnableSnap(enableSnap);
		clone.setShowGrid(showGrid);
		clone.setOpacity(opacity);
		
		return clone;
	}

	private AnnStroke gridStroke;
	/**
	 * Defaults to a blue stroke with a width of 1.
	 */
	public AnnStroke getGridStroke() {
		return gridStroke;
	}

	public void setGridStroke( AnnStroke value) 
    {
		 // The comparison is by reference, so a different but equal stroke still triggers both
		 // events.
		 if( gridStroke != value) 
         { 
			 AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this,
					 "GridStroke", PropertyChangedStatus.BEFORE, 
					 gridStroke, value);
			 
             onPropertyChanged(e);
             
             
             // Cancel is read only after every listener has seen the BEFORE event, so whatever
             // value is left on the event decides the outcome.
             if(!e.getCancel())
             {
            	 // The same event object is reused, so AFTER listeners get the same old and new
            	 // values that BEFORE listeners saw.
            	 e.setStatus(PropertyChangedStatus.AFTER);
             	 
            	 gridStroke = value;
            	 onPropertyChanged(e); 
            }
         }
    }
	
	/**
     * Gets or Sets the grid length, default is 20.
     */
	
	private int gridLength = 20;
	public int getGridLength(){
		return gridLength;
	}
	
	public void setGridLength(int value){
		
		// Equal values skip both events; for example, setting 20 on a new instance notifies
		// nobody.
		if (gridLength != value) {
			 AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this,
					 "GridLength", PropertyChangedStatus.BEFORE, 
					 gridLength, value);
			 
             onPropertyChanged(e);
             
             
             if(!e.getCancel())
             {
            	 e.setStatus(PropertyChangedStatus.AFTER);
            	 
            	 gridLength = value;
            	 onPropertyChanged(e); 
            }
		} 
	}
		
	/**
	 * Gets or Sets the line spacing, default is 5.
	 * */
	 private int lineSpacing = 5;
	 public int getLineSpacing() {
		return lineSpacing;
	}
	 
	 public void setLineSpacing(int value){
	
    if (lineSpacing != value) {
		 AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this,
				 "LineSpacing", PropertyChangedStatus.BEFORE,
				 lineSpacing, value);
		 
         onPropertyChanged(e);
         
         
         if(!e.getCancel())
         {
        	 e.setStatus(PropertyChangedStatus.AFTER);
        	 
        	 lineSpacing = value;
        	 onPropertyChanged(e); 
        }
      }

	 }

	private boolean enableSnap = false;
	
    public boolean getEnableSnap() {
		return enableSnap;
	}
	/**
	 * Defaults to false.
	 */
   public void setEnableSnap(boolean value){
	   
	   if (enableSnap != value) {
			 AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this,
					 "EnableSnap", PropertyChangedStatus.BEFORE,
					 enableSnap, value);
			 
            onPropertyChanged(e);
            
            
            if(!e.getCancel())
            {
           	 e.setStatus(PropertyChangedStatus.AFTER);
           	 
           	 enableSnap = value;
           	 onPropertyChanged(e); 
           }
         }
   }
	 
	 private boolean showGrid = false;
	/**
	 * Gets or Sets whether the grid is shown. Defaults to false.
	 * */

	public boolean getShowGrid() {
		return showGrid;
	}
	 
	public void setShowGrid(boolean value){
		
		if (showGrid != value) {
			 AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this,
					 "ShowGrid", PropertyChangedStatus.BEFORE,
					 showGrid, value);
			 
                 onPropertyChanged(e);
                 
                 
                 if(!e.getCancel())
                 {
                	 e.setStatus(PropertyChangedStatus.AFTER);
                	 
                	 showGrid = value;
                	 onPropertyChanged(e); 
                }
             }

	}
	
	
	private double opacity = 1;

	/**
	 *  Gets or Sets the opacity of the grid, default value is 1.
	 * */
    public double getOpacity() {
		return opacity;
	}

   public void setOpacity(double value){
	   
	   // The range check runs before the equality test, so out-of-range input is reported even
	   // when nothing would change.
	   if (LeadDoubleTools.lessThan(value, 0) || LeadDoubleTools.greaterThan(value, 1))
		{
			ExceptionHelper.argumentOutOfRangeException("Opacity", value, "Must be a value greater than or equals to 0 and less than or equals to 1");
		}
	   
	   if (opacity != value) {
			 AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this,
					 "Opacity", PropertyChangedStatus.BEFORE,
					 opacity, value);
			 
                 onPropertyChanged(e);
                 
                 
                 if(!e.getCancel())
                 {
                	 e.setStatus(PropertyChangedStatus.AFTER);
                	 
                	 opacity = value;
                	 onPropertyChanged(e); 
                }
             }
    }

	
	/**
	 * Public, so outside code can also push events to listeners; they are called in the order they
	 * were added.
	 */
	public void onPropertyChanged(AnnPropertyChangedEvent e) {
		for (AnnPropertyChangedListener listListener : propertyChangedListeners) {
			listListener.propertyChanged(e);
		}

	}

	public void removePropertyChanged(AnnPropertyChangedListener propertyChanged) {
		if (propertyChangedListeners.contains(propertyChanged))
			propertyChangedListeners.remove(propertyChanged);
	}

	public void addPropertyChanged(AnnPropertyChangedListener propertyChanged) {
		// Duplicate registrations are ignored, so a listener is notified only once per event.
		if (!propertyChangedListeners.contains(propertyChanged))
			propertyChangedListeners.add(propertyChanged);
	}

}
