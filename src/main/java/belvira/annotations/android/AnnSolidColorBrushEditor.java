/*
 * Exposes a solid color brush as one nested color property edited with AnnColorEditor. When that
 * property changes, the new color string is written into the brush and the change is raised again
 * through this editor.
 */
package belvira.annotations.android;

import java.util.LinkedHashMap;
import java.util.Map;

import belvira.annotations.engine.AnnSolidColorBrush;

public class AnnSolidColorBrushEditor extends AnnEditor
	{

	private AnnSolidColorBrush mAnnSolidColorBrush = null;

	private final AnnEditorValueChangedListener mInfoValueChanged = new AnnEditorValueChangedListener()
	{
		@Override
		public void onValueChanged(Object oldValue, Object newValue)
		{
			if (mAnnSolidColorBrush != null)
			{
				// Any non-String value sets the brush color to null.
				mAnnSolidColorBrush.setColor((newValue instanceof String ? (String)newValue : null));
			}
			AnnSolidColorBrushEditor.this.onValueChanged(oldValue, newValue);
		}
	};

	public AnnSolidColorBrushEditor(AnnSolidColorBrush value, String category, String name, String displayName)
	{
		super(category);
		mAnnSolidColorBrush = value;

        AnnPropertyInfo colorValue;
        // Without a brush, the property shows "transparent" and changes are only reported, since
        // there is no brush to update.
        if (value != null)
            colorValue = new AnnPropertyInfo(name, false, value.getColor(), category, "Color", displayName, true, AnnColorEditor.class );
        else
            colorValue = new AnnPropertyInfo(name, false, "transparent", category, "Color", displayName, true, AnnColorEditor.class );

        colorValue .addValueChangedListener(mInfoValueChanged);
        mProperties.put(name, colorValue);
    }

	/**
	 * Declared after the constructor, but field initializers run before the constructor body, so
	 * the map exists when put is called.
	 */
	private final Map<String, AnnPropertyInfo> mProperties = new LinkedHashMap<String , AnnPropertyInfo>();
	public Map<String, AnnPropertyInfo> getProperties(){
		return mProperties;
	}
}
