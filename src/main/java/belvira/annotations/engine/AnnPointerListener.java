package belvira.annotations.engine;

/**
 * Listener interface for pointer events.
 */
public interface AnnPointerListener
{
	/**
	 * This event is called in response to a pointer down.
	 * @param event Event arguments containing information pertinent to the event data.
	 */
	void onPointerDown(AnnPointerEvent event);

	/**
	 * This event is called while the pointer moves.
	 * @param event Event arguments containing information pertinent to the event data.
	 */
	void onPointerMove(AnnPointerEvent event);

	/**
	 * This event is called in response to a pointer up.
	 * @param event Event arguments containing information pertinent to the event data.
	 */
	void onPointerUp(AnnPointerEvent event);
	
	/**
	 * This event is called in response to a pointer double tap gesture.
	 * @param event Event arguments containing information pertinent to the event data.
	 */
	void onPointerDoubleTap(AnnPointerEvent event);
}
