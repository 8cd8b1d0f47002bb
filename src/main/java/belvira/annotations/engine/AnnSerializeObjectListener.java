/*
 * Listener that gets an AnnSerializeObjectEvent through serializeObject, its one method.
 */
package belvira.annotations.engine;

public interface AnnSerializeObjectListener
{
	void serializeObject(AnnSerializeObjectEvent e);
}
