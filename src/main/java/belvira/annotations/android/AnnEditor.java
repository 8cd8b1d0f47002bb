/*
 * Base for property editors. It holds a category string and a list of listeners, and subclasses
 * call onValueChanged from their setters so that each registered listener hears the old and new
 * value. Editors with nested properties override getProperties.
 */
package belvira.annotations.android;

import java.util.ArrayList;
import java.util.Map;

public abstract class AnnEditor 
{
	private final ArrayList<AnnEditorValueChangedListener> mOnValueChanged = new ArrayList<AnnEditorValueChangedListener>();
	private final String mCategory;

	public String getCategory() {
		return mCategory;
	}

	public AnnEditor(String category)
	{
		mCategory = category;
	}
	
	public void addOnValueChangedListener(AnnEditorValueChangedListener value)
	{
		// Duplicates, judged by equals, are ignored, so a listener runs once per change.
		if(!mOnValueChanged.contains(value))
		{
		    mOnValueChanged.add(value);
		}
	}
	
	public void removeOnValueChangedListener(AnnEditorValueChangedListener value) 
	{
		if(mOnValueChanged.contains(value))
		{
		    mOnValueChanged.remove(value);
		}
	}
	
    protected void onValueChanged(Object oldValue, Object newValue)
    {
    	for(AnnEditorValueChangedListener listener : mOnValueChanged)
    	{
    		listener.onValueChanged(oldValue, newValue);
    	}
    }
    
    public Map<String, AnnPropertyInfo> getProperties()
    {
    	// Null here means the editor has no sub-properties; the font and length editors override
    	// this.
    	return null;
    }
}
