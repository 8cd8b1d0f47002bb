/*
 * Holds a literal text run of a Bates stamp and notifies listeners when that text changes.
 * Listeners are kept without duplicates and called in registration order with an event carrying
 * the old and new text. toString returns the friendly name, while asString returns the text.
 */
package belvira.annotations.batesstamp;

import java.util.ArrayList;

import belvira.annotations.engine.AnnPropertyChangedEvent;
import belvira.annotations.engine.AnnPropertyChangedListener;
import belvira.annotations.engine.PropertyChangedStatus;

public class AnnBatesText implements IAnnBatesElement
{
	private String text;
	private ArrayList<AnnPropertyChangedListener> listeners = new ArrayList<AnnPropertyChangedListener>();
	private String friendlyName = "BatesText";
	
	public String getFriendlyName()    { 
        return friendlyName;
    }	  
	
	@Override
	public String toString(){
		return friendlyName;
	}
	
	public void removePropertyChangedListener(AnnPropertyChangedListener listener) {
   	 if(listeners.contains(listener))
   		 listeners.remove(listener);
   }
	
	public void onPropertyChanged(AnnPropertyChangedEvent event) {
   	for (AnnPropertyChangedListener annListener : listeners) {
		annListener.propertyChanged(event);
	}
   }  
	
	public void addPropertyChangedListener(AnnPropertyChangedListener listener)
	{
		if(!listeners.contains(listener))
			listeners.add(listener);
	}
	
	private AnnBatesText(){}
	
	public AnnBatesText(String text)
	{
		setText(text);
	}
   
	public void setFriendlyName(String value)
	{
		friendlyName = value;
	}
	
	public void setText(String value)
	{
		// The event is built before assignment so it holds the old value, and is fired after it. A
		// null current text always fires, even when set to null again; otherwise only an unequal
		// value fires.
		if (text == null)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Text", PropertyChangedStatus.AFTER, this.text, value);
			text = value;
			onPropertyChanged(e);
		}
		else if (!text.equals(value))
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Text", PropertyChangedStatus.AFTER, this.text, value);
			text = value;
			onPropertyChanged(e);
		}
	}
	
	public String asString()
	{
		return text;
	}
	
	public IAnnBatesElement clone()
	{
		// The copy starts with no listeners and the default friendly name; only the text carries
		// over.
		AnnBatesText clone = new AnnBatesText();
		clone.setText(text);
		return clone;
	}
	
	public static AnnBatesText create(String value)
	{
		return new AnnBatesText(value);
	}
	
	public String getText() { 
        return text;
    }	  
}
