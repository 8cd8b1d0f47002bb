package belvira.annotations.designers;

import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnPolylineObject;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.Utils;

/**
 * Implements an AnnDrawDesigner that creates an AnnPolylineObject.
 *
 */
public class AnnPolylineDrawDesigner extends AnnDrawDesigner {
	
	private LeadPointD firstPoint;
	private LeadPointD currentPoint;
	/**
	 * Stays true from the first press until a double tap ends the drawing. It is package-visible
	 * so AnnLineDrawDesigner can reset it.
	 */
	boolean _started;
	
	/**
	 * Called when the pointer button is pressed and the Designer is part of the Automation control tree. 
	 * The base method draws the target initial shape if it has not been started yet and starts its working if it was able to instantiate the target. After the 1st point is set, extra points are added on the following pointer downs.    
	 * @param container AnnContainer.
	 * @param e The pointer event that occurred. Its location is defined in the control's coordinate system.
	 * @return True if the pointer event was handled, false if not.
	 */
	@Override
	public boolean onPointerDown(AnnContainer container, AnnPointerEvent e)
	{
		super.onPointerDown(container, e);

		// First press: save the closed state, keep the polyline open while drawing, and replace
		// all points with two copies of the press point. The second copy is the trailing point
		// that onPointerMove drags.
		if (!_started)
		{
			firstPoint = clipPoint(e.getLocation(), getClipRectangle());
			currentPoint = firstPoint;
			AnnObject tempObject = getTargetObject();
			AnnPolylineObject polylineObject = (AnnPolylineObject)(tempObject instanceof AnnPolylineObject ? tempObject : null);
			// applyClosed restores this value when a double tap ends the drawing.
			_wasClosed = polylineObject.isClosed();
			polylineObject.setClosed(false);
			polylineObject.getPoints().clear();				// remove all current points.
			polylineObject.getPoints().add(firstPoint);		// add two points. The new points will be added along the way. 
			polylineObject.getPoints().add(currentPoint);
			_started = true;

			startWorking();

			return true;
		}
		else
		{
			LeadPointD newPoint = clipPoint(e.getLocation(), getClipRectangle());
			// A later press adds a point only if it differs from the last added point, so repeated
			// presses at one spot do not stack duplicates.
			if (newPoint.getX() != this._lastAddedPoint.getX() || newPoint.getY() != this._lastAddedPoint.getY())
			{
				currentPoint = newPoint;
				AnnObject tempObject2 = getTargetObject();
				AnnPolylineObject polylineObject2 = (AnnPolylineObject)(tempObject2 instanceof AnnPolylineObject ? tempObject2 : null);
				polylineObject2.getPoints().add(currentPoint);
				_lastAddedPoint = currentPoint;
			}

			// working runs even when no point was added.
			working();

			return true;
		}
	}



	private LeadPointD _lastAddedPoint = LeadPointD.getEmpty();
	private boolean _firstPointOnClick = true;
	/**
	 * Gets the behavior of the first point when clicking on the mouse.
	 * @return If false, the drawing is canceled when the pointer is released while the object has only two equal points.
	 */
	public boolean getFirstPointOnClick()
	{
		return _firstPointOnClick;
	}

	/**
	 * Sets the behavior of the first point when clicking on the mouse.
	 * @param value If false, the drawing is canceled when the pointer is released while the object has only two equal points.
	 */
	public void setFirstPointOnClick(boolean value)
	{
		_firstPointOnClick = value;
	}

	private boolean _wasClosed;

	/**
	 * Creates a new instance of AnnPolylineDrawDesigner using the specified automation control, container, and polyline object
	 * @param automationControl The automation control to associate to this designer.
	 * @param container The current AnnContainer.
	 * @param drawObject The AnnPolylineObject that this designer instantiates and updates.
	 */
	public AnnPolylineDrawDesigner(IAnnAutomationControl automationControl, AnnContainer container, AnnPolylineObject drawObject)
	{
		super(automationControl, container, drawObject);
		firstPoint = LeadPointD.getEmpty();
	    currentPoint = LeadPointD.getEmpty();
	    _started = false;
	    _wasClosed = false;
	}


	/**
	 * Called when the pointer is double tapped and the Designer is part of the Automation control tree. 
	 *The drawing is ended when double clicked.     
	 * @param container AnnContainer.
	 * @param e The pointer event that occurred. Its location is defined in the control's coordinate system.
	 * @return True if the pointer event was handled, false if not.
	 */
	@Override
	public boolean onPointerDoubleTap(AnnContainer container, AnnPointerEvent e)
	{
		boolean res = super.onPointerDoubleTap(container, e);

		AnnObject tempObject = getTargetObject();
		AnnPolylineObject polylineObject = (AnnPolylineObject)(tempObject instanceof AnnPolylineObject ? tempObject : null);
		// The last two points are removed. More than 3 are required so at least 2 remain, for
		// example 4 points become 2. With 3 or fewer points the drawing is cancelled instead.
		if (polylineObject.getPoints().size() > 3)
		{
			// remove the last 2 points
			polylineObject.getPoints().remove(polylineObject.getPoints().size() - 1);
			polylineObject.getPoints().remove(polylineObject.getPoints().size() - 1);
			// _started is cleared before endWorking, so the next press begins a new polyline.
			_started = false;
			applyClosed();
			endWorking();

			return true;
		}
		else
			cancel();

		return res;
	}

	/**
	 * Called when the pointer is moved and the Designer is part of the Automation control tree. The method sets the location of the last point as current pointer location.
	 * @param container AnnContainer.
	 * @param e The pointer event that occurred. Its location is defined in the control's coordinate system.
	 * @return True if the pointer event was handled, false if not.
	 */
	@Override
	public boolean onPointerMove(AnnContainer container, AnnPointerEvent e)
	{
		boolean res = super.onPointerMove(container, e);

		AnnObject tempObject = getTargetObject();
		if (getTargetObject() != null && this._started)
		{
			LeadPointD newPoint = clipPoint(e.getLocation(), getClipRectangle());
			// Only the trailing point follows the pointer. Earlier points stay fixed, and nothing
			// changes unless the position actually moves.
			if (newPoint.getX() != this.currentPoint.getX() || newPoint.getY() != this.currentPoint.getY())
			{
				currentPoint = newPoint;
				AnnPolylineObject polylineObject = (AnnPolylineObject)(tempObject instanceof AnnPolylineObject ? tempObject : null);
				if (polylineObject.getPoints().size() > 1)
					polylineObject.getPoints().set(polylineObject.getPoints().size() - 1, newPoint);

				working();
			}

			res = true;
		}

		return res;
	}

	private void applyClosed()
	{
		AnnObject tempObject = getTargetObject();
		AnnPolylineObject polylineObject = (AnnPolylineObject)(tempObject instanceof AnnPolylineObject ? tempObject: null);
		// After the restore, _wasClosed stays true until the next first press saves the state
		// again.
		polylineObject.setClosed(_wasClosed);
		_wasClosed = true;
	}


	@Override
	protected boolean endWorking()
	{
		AnnPolylineObject drawObject = (AnnPolylineObject)getTargetObject();
		// The array is sized to the point list so toArray fills it in place. The winding direction
		// is stored before the base endWorking runs.
		LeadPointD[] points =  new LeadPointD[getTargetObject().getPoints().size()];
		boolean clockwise=	Utils.isClockwise(getTargetObject().getPoints().toArray(points));

		drawObject.isClockwisePoints(clockwise);	     
				
		return super.endWorking();
	}
	
	
	/**
	 * Called when the pointer button is released and the Designer is part of the Automation control tree. If the first point on click option is false, cancels the drawing when the object has only two equal points.
	 * @param container AnnContainer.
	 * @param e The pointer event that occurred. Its location is defined in the control's coordinate system.
	 * @return True if the pointer event was handled, false if not.
	 */
	@Override
	public boolean onPointerUp(AnnContainer container, AnnPointerEvent e)
	{
		super.onPointerUp(container, e);

		AnnObject tempObject = getTargetObject();

		// When false, a press and release without movement leaves two equal points and the drawing
		// is cancelled. When true, that state is kept and drawing continues from the first point.
		if (!_firstPointOnClick)
		{
			AnnPolylineObject drawObject = (AnnPolylineObject)(tempObject instanceof AnnPolylineObject ? tempObject : null);
			if (drawObject != null && drawObject.getPoints().size() == 2 && drawObject.getPoints().get(0).equals(drawObject.getPoints().get(1)))
				cancel();
		}

		invalidate(getTargetObject().getInvalidateRect(getContainer().getMapper(), getRenderer()));

		// Always reports the event as handled, whether or not the drawing was cancelled.
		return true;
	}



}
