/*
 * Holds two listener lists for deserialization, one for each object and one for object errors.
 * Adding a listener that is already registered does nothing, and removing one that is absent does
 * nothing. The package-level on methods pass an event to every listener of the matching list in
 * the order they were added, calling serializeObject on each.
 */
package belvira.annotations.engine;

import java.util.ArrayList;

public class AnnDeserializeOptions {

	private ArrayList<AnnSerializeObjectListener> deserializeObjectListeners;
	private ArrayList<AnnSerializeObjectListener> deserializeObjectErrorListeners;

	public AnnDeserializeOptions(){
		deserializeObjectListeners = new ArrayList<AnnSerializeObjectListener>();
		deserializeObjectErrorListeners = new ArrayList<AnnSerializeObjectListener>();
	}
	
	/**
	 * A listener that throws stops delivery to the listeners after it.
	 */
	void onDeserializeObject(AnnSerializeObjectEvent e){
		if(deserializeObjectListeners != null){
			for (AnnSerializeObjectListener item : deserializeObjectListeners) {
				item.serializeObject(e);
			}
		}
	}

	public void removeDeserializeObjectErrorListener(AnnSerializeObjectListener value) {
		if(deserializeObjectErrorListeners.contains(value)){
			deserializeObjectErrorListeners.remove(value);
		}
	}

	public void addDeserializeObjectErrorListener(AnnSerializeObjectListener value) {
		if(!deserializeObjectErrorListeners.contains(value)){
			deserializeObjectErrorListeners.add(value);
		}
	}

	public void addDeserializeObjectListener(AnnSerializeObjectListener value) {
		if(!deserializeObjectListeners.contains(value)){
			deserializeObjectListeners.add(value);
		}
	}

	void onDeserializeObjectError(AnnSerializeObjectEvent e){
		if(deserializeObjectErrorListeners != null){
			for (AnnSerializeObjectListener item : deserializeObjectErrorListeners) {
				item.serializeObject(e);
			}
		}
	}

	public void removeDeserializeObjectListener(AnnSerializeObjectListener value) {
		if(deserializeObjectListeners.contains(value)){
			deserializeObjectListeners.remove(value);
		}
	}
}
