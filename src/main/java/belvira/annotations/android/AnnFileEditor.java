/*
 * Holds a file name, starting empty, with the same change notifications as the other editors, plus
 * an optional list of allowed extensions.
 */
package belvira.annotations.android;

import java.util.List;

public class AnnFileEditor extends AnnEditor
{
	private String mValue = "";
	private List<String> mExtensions;
	
	public AnnFileEditor(String fileName, String category)
	{
		super(category);
		setValue(fileName);
	}
	
	public String getValue()
	{
		return mValue;
	}
	
	public void setValue(String value)
	{
		onValueChanged(mValue, value);
		mValue = value;
	}

	public void setFilters(List<String> extensions) {
		// The caller's list is kept as given, and getFilters returns null until this is called.
		mExtensions = extensions;
	}

	public List<String> getFilters() {
		return mExtensions;
	}
}
