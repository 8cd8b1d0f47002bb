/*
 * Holds a string value and reports each change through the base onValueChanged, old value first,
 * before storing it.
 */
package belvira.annotations.android;

public class AnnStringEditor extends AnnEditor
	{

	private String mValue = "";
	public AnnStringEditor(String value, String category){
		super(category);
		// The constructor reports a change from "" to the initial value.
		setValue(value);
	}
	public String getValue(){return mValue;}

	public void setValue(String value)
	{
		onValueChanged(mValue, value);
		mValue = value;
	}
}
