/*
 * Listener that gets a load picture event through its single method.
 */
package belvira.annotations.engine;

public interface AnnLoadPictureEventListener
{
	void onLoadPicture(AnnLoadPictureEvent e);
}
