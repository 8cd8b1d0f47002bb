/*
 * Stores an int and notifies listeners with the old and new value before each assignment.
 */
package belvira.annotations.android;

public class AnnIntegerEditor extends AnnEditor
{
    private int mValue = 0;
	public AnnIntegerEditor(int value, String category)
	{
		super(category);
		setValue(value);
	}

	public int getValue()
	{
		return mValue;		
	}
	
	public void setValue(int value)
	{
		onValueChanged(mValue, value);
		mValue = value;
	}
}
