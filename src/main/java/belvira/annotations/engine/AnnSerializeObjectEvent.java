/*
 * Event raised for a single object while annotations are serialized. It carries the object's type
 * name, the object itself and any RuntimeException that came up. A listener can set skipObject, or
 * can swap in another object through setAnnObject, and the code that raised the event reads these
 * values back.
 */
package belvira.annotations.engine;

import belvira.LeadEvent;

public class AnnSerializeObjectEvent extends LeadEvent {

	private static final long serialVersionUID = -6327321408711086563L;
	private String typeName;
    private RuntimeException error;
    private AnnObject annObject;
    public AnnObject getAnnObject() {
        return annObject;
    }

    private boolean skipObject;
    public boolean getSkipObject() {
        return skipObject;
    }
    public void setSkipObject(boolean value) {
        skipObject = value;
    }
    public String getTypeName() {
        return typeName;
    }
    public RuntimeException getError() {
        return error;
    }

    /**
     * Factory that calls the constructor with the same arguments in the same order.
     */
    public static AnnSerializeObjectEvent create(Object source, String typeName, AnnObject annObject, RuntimeException error) {
        return new AnnSerializeObjectEvent(source, typeName, annObject, error);
    }

    public AnnSerializeObjectEvent(Object source, String typeName, AnnObject annObject, RuntimeException error) {
        super(source);
        this.typeName = typeName;
        this.error = error;
        this.annObject = annObject;
    }
    public void setAnnObject(AnnObject annObject) {
        this.annObject = annObject;
    }
}
