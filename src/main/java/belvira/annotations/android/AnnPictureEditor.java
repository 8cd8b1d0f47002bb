/*
 * Holds an AnnPicture, initially null, and notifies listeners of each replacement before storing
 * it, so getValue still returns the previous picture inside a callback.
 */
package belvira.annotations.android;

import belvira.annotations.engine.AnnPicture;

public class AnnPictureEditor extends AnnEditor
{
	private AnnPicture mValue = null;
	
	public AnnPictureEditor(AnnPicture picture, String category)
	{
		super(category);
		setValue(picture);
	}
	
	public AnnPicture getValue()
	{
		return mValue;
	}

    public void setValue(AnnPicture aValue)
	{
		onValueChanged(mValue, aValue);
		mValue = aValue;
	}
}
