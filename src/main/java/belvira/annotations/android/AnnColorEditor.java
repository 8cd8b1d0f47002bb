/*
 * Keeps a color as an untyped Object and reports each replacement to listeners before storing it.
 */
package belvira.annotations.android;

public class AnnColorEditor extends AnnEditor
{
	private Object mColor;
	
	public AnnColorEditor(String color, String category)
	{
		super(category);
		setValue(color);		
	}

	public Object getValue()
	{
		return mColor;
	}

	public void setValue(Object value)
	{
		onValueChanged(mColor, value);
		mColor = value;
	}
}
