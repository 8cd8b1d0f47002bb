/*
 * Wraps a caller-supplied LeadLengthD as one editable property stored under the caller's key. When
 * that property changes, its listener writes the Double value into that same LeadLengthD object
 * and then forwards the change to this editor's listeners.
 */
package belvira.annotations.android;

import java.util.LinkedHashMap;
import java.util.Map;

import belvira.LeadLengthD;

public class AnnLengthEditor extends AnnEditor
{
	private final AnnEditorValueChangedListener mInfoValueChanged = new AnnEditorValueChangedListener() {
		@Override
		public void onValueChanged(Object oldValue, Object newValue)
		{
			mAnnLength.setValue((Double) newValue);
			AnnLengthEditor.this.onValueChanged(oldValue, newValue);
		}
	};


	private LeadLengthD mAnnLength = null;
	private final Map<String, AnnPropertyInfo> mProperties = new LinkedHashMap<String, AnnPropertyInfo>();
	
	public AnnLengthEditor(LeadLengthD length, String category, String propertyKey, String description)
	{
		super(category);
		mAnnLength = length;
		AnnPropertyInfo pLength = new AnnPropertyInfo(propertyKey, false, mAnnLength.getValue(), category, "Length", description , true ,AnnDoubleEditor.class);
		pLength.addValueChangedListener(mInfoValueChanged);

		// This is the only entry, so getProperties holds one property, keyed by propertyKey rather
		// than a fixed name.
		mProperties.put(propertyKey , pLength);
	}
	@Override
	public Map<String, AnnPropertyInfo> getProperties()
	{
		return mProperties;
	}
}
