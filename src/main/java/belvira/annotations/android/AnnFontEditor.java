/*
 * Exposes an AnnFont as two child properties, family name and size, each with a table of choices.
 * When a child property changes, its listener writes the new value into the wrapped font and then
 * passes the change on to this editor's own listeners. The font is the caller's object, so edits
 * land on it directly.
 */
package belvira.annotations.android;

import java.util.LinkedHashMap;
import java.util.Map;

import belvira.annotations.engine.AnnFont;

public class AnnFontEditor extends AnnEditor
{
	private final Map<String, AnnPropertyInfo> mProperties = new LinkedHashMap<String, AnnPropertyInfo>();
	private AnnFont mAnnFont = null;

	/**
	 * Listens on the size property, and the cast below needs each new value to arrive as a Double.
	 */
	private final AnnEditorValueChangedListener mFontSizeValueChanged = new AnnEditorValueChangedListener() {
		@Override
		public void onValueChanged(Object oldValue, Object newValue)
		{
			// Like family name, a size change updates the font and notifies this editor's
			// own listeners.
			mAnnFont.setFontSize((Double) newValue);
			AnnFontEditor.this.onValueChanged(oldValue, newValue);
		}
	};

	private final AnnEditorValueChangedListener mFontFamilyNameValueChanged = new AnnEditorValueChangedListener() {
		@Override
		public void onValueChanged(Object oldValue, Object newValue)
		{
			// newValue is used as a key into the family property's value table, so a display name
			// such as "Serif" becomes "SERIF" before it reaches the font. A value not in the table
			// looks up null.
			mAnnFont.setFontFamilyName((String) getProperties().get("FontFamilyName").getValues().get(newValue));
			AnnFontEditor.this.onValueChanged(oldValue, newValue);
		}
	};
	
	public AnnFontEditor(AnnFont font, String category)
	{
		super(category);
		mAnnFont = font;
		
		AnnPropertyInfo pFont = new AnnPropertyInfo("", false, mAnnFont.getFontFamilyName(), category, "Font", "Family Name" , true ,AnnStringEditor.class);
		pFont.addValueChangedListener(mFontFamilyNameValueChanged);
		pFont.getValues().put("Monospace", "MONOSPACE");
		pFont.getValues().put("Sans Serif", "SANS_SERIF");
		pFont.getValues().put("Serif", "SERIF");

        AnnPropertyInfo pFontSize = new AnnPropertyInfo("", false, mAnnFont.getFontSize(), category, "Font Size", "Size in Points", true, AnnDoubleEditor.class);
		pFontSize.getValues().put(" 8.0", 8);
		pFontSize.getValues().put("10.0",  10);
		pFontSize.getValues().put("11.0",  11);
		pFontSize.getValues().put("12.0",  12);
		pFontSize.getValues().put("13.0",  13);
		pFontSize.getValues().put("14.0",  14);
		pFontSize.getValues().put("16.0",  16);
		pFontSize.getValues().put("18.0",  18);
		pFontSize.getValues().put("20.0",  20);
		pFontSize.addValueChangedListener(mFontSizeValueChanged);
		
		// These go into a LinkedHashMap, so callers iterating getProperties see family name before
		// size.
		mProperties.put("FontFamilyName" , pFont);
		mProperties.put("FontSize" , pFontSize);
	}
	@Override
	public Map<String, AnnPropertyInfo> getProperties()
	{
		return mProperties;
	}
}
