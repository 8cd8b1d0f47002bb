/*
 * Options for annotation serialization: a flag for saving lock passwords and a list of listeners.
 * onSerializeObject passes each event to every listener, in the order the listeners were added.
 */
package belvira.annotations.engine;

import java.util.ArrayList;

public class AnnSerializeOptions {

	void onSerializeObject(AnnSerializeObjectEvent e) {
		if (serializeObjectListeners != null) {
			for (AnnSerializeObjectListener listListener : serializeObjectListeners) {
				listListener.serializeObject(e);
			}
		}

	}

	public AnnSerializeOptions(){
		serializeObjectListeners = new ArrayList<AnnSerializeObjectListener>();
	}

	private boolean saveLockPassword;

	/**
	 * Whether lock passwords are saved when serializing. Defaults to false.
	 */

	public boolean getSaveLockPassword() {
		return saveLockPassword;
	}

	public void setSaveLockPassword(boolean value) {
		saveLockPassword = value;
	}

	private ArrayList<AnnSerializeObjectListener> serializeObjectListeners;

	public void removeSerializeObjectListener(AnnSerializeObjectListener serializeObjectListener) {
		// Removing a listener that was never added has no effect.
		if (serializeObjectListeners.contains(serializeObjectListener))
			serializeObjectListeners.remove(serializeObjectListener);
	}

	public void addSerializeObjectListener(AnnSerializeObjectListener serializeObjectListener) {
		// Adding the same listener twice has no effect, so each listener receives an event once.
		if (!serializeObjectListeners.contains(serializeObjectListener))
			serializeObjectListeners.add(serializeObjectListener);
	}

}
