/*
 * Holds one boolean value and notifies listeners with the old and new value before each change.
 */
package belvira.annotations.android;

public class AnnBooleanEditor extends AnnEditor
{
	private boolean mValue;
	
	public AnnBooleanEditor(boolean value, String category)
	{
		super(category);
		// This is assigned directly, so construction notifies nobody.
		mValue = value;
	}
	
	public boolean getValue()
	{
		return mValue;
	}
	
	public void setValue(boolean value)
	{
		onValueChanged(mValue, value);
		mValue = value;
	}
}
