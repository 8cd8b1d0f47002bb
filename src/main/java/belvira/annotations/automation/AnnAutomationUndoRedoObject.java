/*
 * Package-private holder for a single UndoRedo reference, set and read only inside this package.
 */
package belvira.annotations.automation;

public class AnnAutomationUndoRedoObject {

    UndoRedo getUndoRedo() {
        return undoRedo;
    }
	private belvira.annotations.automation.UndoRedo undoRedo;
	
	void setUndoRedo(belvira.annotations.automation.UndoRedo value)
	{
		undoRedo = value;
	}

	AnnAutomationUndoRedoObject() {
    }
}
