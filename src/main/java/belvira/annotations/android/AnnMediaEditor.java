/*
 * Holds an AnnMedia, starting from a fresh default instance, so the constructor's setValue reports
 * that instance as the old value.
 */
package belvira.annotations.android;

import belvira.annotations.engine.AnnMedia;

public class AnnMediaEditor extends AnnEditor
{
	private AnnMedia mValue = new AnnMedia();
	
	public AnnMediaEditor(AnnMedia media, String category)
	{
		super(category);
		setValue(media);
	}
	
	public AnnMedia getValue()
	{
		return mValue;
	}

	public void setValue(AnnMedia value)
	{
		onValueChanged(mValue, value);
		mValue = value;
	}
}
