/*
 * Receives an editor's previous and new value on each change.
 */
package belvira.annotations.android;

public interface  AnnEditorValueChangedListener
{
	void onValueChanged(Object oldValue, Object newValue);
}
