/*
 * Holds one editable property: its label, category, visibility, read-only flag, choice table and
 * current value. It also holds an editor instance created by reflection from the editor class
 * passed in. Changes reported by that editor, or made through setValue, update the value and are
 * passed to every registered listener. The dialog reads the runtime type, choice table and editor
 * from here to choose a widget.
 */
package belvira.annotations.android;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnnPropertyInfo {

    private boolean mIsReadOnly;
    private String mDescription;
    private String mDisplayName;
    private String mCategory;
    private boolean mIsVisible;
    private Object mValue;
    private AnnEditor mEditorType;
    private Class<?> mType;
    /**
     * Label-to-value choices read by the dialog; LinkedHashMap keeps insertion order. Only the
     * getter exposes it, so callers must fill it in.
     */
    private Map<String, Object> mValues = new LinkedHashMap<String , Object>();

	/**
	 * Bridge from the editor: the new value is stored before listeners run, so they already see it
	 * through getValue.
	 */
	private final AnnEditorValueChangedListener mEditorTypeOnValueChanged = new AnnEditorValueChangedListener()
	{
		public void onValueChanged(Object oldValue, Object newValue)
		{
            mValue = newValue;
            if ( mValueChanged != null )
			{
				for (AnnEditorValueChangedListener value : mValueChanged)
				{
					value.onValueChanged(oldValue, newValue);
				}
			}
		}
	};
    private ArrayList<AnnEditorValueChangedListener> mValueChanged = new ArrayList<AnnEditorValueChangedListener>();

	private boolean mHasValues = false;

    /**
     * mType is the value's runtime class, or Object when the value is null; for example 2.5 gives
     * Double.class. The type argument is the editor class, not the property type.
     */
    public AnnPropertyInfo(String name, boolean isReadOnly, Object value, String category, String description, String displayName, boolean isVisible, Class<?> type) {
        mIsReadOnly = isReadOnly;
        if (value != null) {
            mType = value.getClass();
		} else {
			mType = Object.class;
		}

        mCategory = category;
        mDescription = description;
        mIsVisible = isVisible;
        if (displayName != null && displayName.length() >= 1) {
            mDisplayName = displayName;
        } else {
            mDisplayName = name;
        }

		Object editorType = null;
		// Each public constructor with 1 to 4 parameters is tried with value, category, name and
		// display name, in that order. The first one that does not reject its arguments wins.
		// Constructors with 0 or 5 or more parameters are skipped. The order of getConstructors is
		// unspecified.
		Constructor [] ctors = type.getConstructors();
		try {
			for (Constructor ctor : ctors) {
				int paramsCount = ctor.getParameterTypes().length;
				try {
				switch (paramsCount) {
					case 1:
						editorType = ctor.newInstance(value);
						break;
					case 2:
						editorType = ctor.newInstance(value, category);
						break;
					case 3:
						editorType = ctor.newInstance(value, category, name);
						break;
					case 4:
						editorType = ctor.newInstance(value, category, name, mDisplayName);
						break;
				}
				} catch (IllegalArgumentException e) {
					// The arguments do not fit this constructor; try the next one.
				}

				if (editorType != null)
					break;
			}

			// An instance that is not an AnnEditor is dropped, leaving no editor. Reflection
			// failures other than an argument mismatch are rethrown as RuntimeException.
			if (!(editorType instanceof AnnEditor))
				editorType = null;
			mEditorType = (AnnEditor) editorType;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (mEditorType != null)
			mEditorType.addOnValueChangedListener(mEditorTypeOnValueChanged);

		// The value is stored after the editor is built and hooked up.
		mValue = value;
	}

	public void addValueChangedListener(AnnEditorValueChangedListener eventReceiver){
		// The same listener is never registered twice.
		if (!mValueChanged.contains(eventReceiver))
			mValueChanged.add(eventReceiver);
	}
	public void removeValueChangedListener(AnnEditorValueChangedListener eventReceiver){
		if (mValueChanged.contains(eventReceiver))
			mValueChanged.remove(eventReceiver);
	}
	public AnnEditor getEditorType(){
		return mEditorType;
	}
    public boolean isReadOnly() {
        return mIsReadOnly;
    }
    public boolean isVisible() {
        return mIsVisible;
    }
    public Object getValue() {
        return mValue;
    }
    /**
     * Listeners receive the old and new value before the field changes, so getValue still returns
     * the old value inside their callbacks.
     */
    public void setValue(Object value) {
        if (mValueChanged != null) {
            for (AnnEditorValueChangedListener valueChanged : mValueChanged) {
                valueChanged.onValueChanged(mValue, value);
            }
        }
        mValue = value;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String _mDisplayName) {
        this.mDisplayName = _mDisplayName;
    }

    public Map<String, Object> getValues() {
        return mValues;
    }

	public Class<?> getType(){
		return mType;
	}

	public boolean getHasValues(){
		return mHasValues;
	}

    public String getCategory() { return mCategory; }
    public void setCategory(String _mCategory) {
        this.mCategory = _mCategory;
    }

    public String getDescription() {
        return mDescription;
    }
    public void setDescription(String _mDescription) {
        this.mDescription = _mDescription;
    }
}
