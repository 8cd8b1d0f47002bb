package belvira.annotations.batesstamp;

import belvira.annotations.engine.AnnPropertyChangedListener;

/**
 * A segment of a Bates stamp that reports property changes to listeners.
 */
public interface IAnnBatesElement {
	public void addPropertyChangedListener(AnnPropertyChangedListener listener);
	 
    public void removePropertyChangedListener(AnnPropertyChangedListener listener);

	public String getFriendlyName();

	public void setFriendlyName(String friendlyName);
    /**
     * Creates a deep copy of the current object.
     * 
     * @return Returns a deep clone of the current object.
     */
    public IAnnBatesElement clone();
    
    /**
     * Returns a string representation of the current object.
     * 
     * @return Returns a string representation of the current object.
     */
    public String asString();
}
