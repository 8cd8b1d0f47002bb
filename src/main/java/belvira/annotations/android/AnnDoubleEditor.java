/*
 * Stores a double and reports each change to listeners before storing it, so getValue still
 * returns the old value inside a callback.
 */
package belvira.annotations.android;

public class AnnDoubleEditor extends AnnEditor
{ 
	private double mValue = 0;
	
	public AnnDoubleEditor(double value, String category)
	{
		super(category);
		setValue(value);
	}

	public double getValue()
	{
		return mValue;		
	}

	public void setValue(double value)
	{
		onValueChanged(mValue, value);
		mValue = value;
	}	
}
