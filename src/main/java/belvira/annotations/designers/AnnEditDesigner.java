/*
 * Edits one annotation object in a container by turning pointer input into an operation: moving
 * the whole object, dragging a location thumb, moving the rotation center, dragging the rotate
 * gripper, or rotating. Each operation is reported to edit listeners as START, WORKING and END or
 * CANCELED through startWorking, working and endWorking, and any listener can veto it. State kept
 * between pointer callbacks carries one gesture from onPointerDown through onPointerMove to
 * onPointerUp: the current operation and thumb index, the last pointer and rotate points, the
 * press location with its drag tolerance, and the last invalidated rectangle. start must run
 * first, because the working methods report an error when the designer has not started. Thumb
 * positions come from getThumbLocations and moveThumb, which here return null and do nothing.
 * Rotation thumbs are derived from the object's first two points, its rotate center and its stored
 * gripper length.
 */
package belvira.annotations.designers;

import java.util.ArrayList;

import belvira.LeadLengthD;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnCrossProductObject;
import belvira.annotations.engine.AnnDesignerOperationStatus;
import belvira.annotations.engine.AnnEditContentEvent;
import belvira.annotations.engine.AnnEditContentListener;
import belvira.annotations.engine.AnnEditDesignerEvent;
import belvira.annotations.engine.AnnEditDesignerListener;
import belvira.annotations.engine.AnnEditDesignerOperation;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.IAnnObjectRenderer;
import belvira.annotations.engine.IAnnThumbStyle;
import belvira.annotations.engine.LeadPointCollection;
import belvira.annotations.engine.Utils;

/**
 * The container and target object are passed to the base constructor first and only then checked
 * for null.
 */
public class AnnEditDesigner extends AnnDesigner  {

    /**
     * Notified on a double tap of an object that supports content; addEditContentListener keeps
     * out entries already present by equals.
     */
    private ArrayList<AnnEditContentListener> editContentListeners = new ArrayList<AnnEditContentListener>();
    /**
     * While true, getRotateGripper recomputes the gripper position on every call instead of
     * reusing the cached location, and each rotate step stores the new gripper length back on the
     * object.
     */
    private boolean rotateGripperAutoScale = true;
    /**
     * Rectangle invalidated at the previous step of the current operation; working unions it with
     * the new one so the area the object just left is repainted too.
     */
    private LeadRectD lastInvalidateRect = LeadRectD.getEmpty();
    /**
     * Pointer position at the previous rotate step; the change in angle around the rotate center
     * from this point to the new pointer is the rotation applied.
     */
    private LeadPointD lastRotatePoint = new LeadPointD();
    /**
     * Receives every START, WORKING, END and CANCELED event that onEdit dispatches.
     */
    private ArrayList<AnnEditDesignerListener> editListeners = new ArrayList<AnnEditDesignerListener>();
    private boolean useRotateThumbs = true;
    /**
     * Raw buffer for thumb hit tests, converted by the mapper's getHitTestBuffer before use; the
     * setter rejects negative values.
     */
    private int thumbsHitTestBuffer = 15;
    /**
     * Converted by the mapper into dragTolerance on each press that starts without an operation in
     * progress.
     */
    private int workingBuffer = 15;
    private boolean maintainAspectRatio = false;
    /**
     * NONE means no gesture is in progress; startWorking sets it only when no listener cancels the
     * START event, and endWorking and cancel reset it to NONE.
     */
    private AnnEditDesignerOperation operation = AnnEditDesignerOperation.NONE;
    /**
     * Index into getThumbLocations of the thumb being dragged, or -1 when no MOVE_THUMB operation
     * is running.
     */
    private int moveThumbIndex = -1;
    private boolean showThumbs = true;
    /**
     * Only the thumb, rotate-center and rotate branches of onPointerMove read this; MOVE and
     * MOVE_NAME still work when it is false.
     */
    private boolean thumbsEnabled = true; // Default is true

    /**
     * Set by onEdit on any WORKING event for an operation other than NONE and cleared only by
     * start, so it records whether anything was edited since the designer started.
     */
    private boolean modified;

    /**
     * Last pointer location in container coordinates after Utils.fixPoint; MOVE and MOVE_THUMB
     * compute each step's delta from it.
     */
    private LeadPointD lastPointerLocation;
    /**
     * When true, the next press skips the location and rotate thumb hit tests; onPointerDown
     * clears it on every return path, so it affects one press only.
     */
    private boolean ignoreHitTestThumbs;
    /**
     * Press location used with dragTolerance to ignore small jitter before a drag begins; empty
     * until the first press that starts without an operation in progress.
     */
    private LeadPointD pointerDownLocation = LeadPointD.getEmpty();
    private double dragTolerance = 0.0;

    /**
     * Resets the rotate center and the rotate gripper of the target object to their defaults
     */
    void callResetRotateThumbs(boolean fireInvalidate){
        // Puts the rotate center back at the bounds center and the gripper at a length of 240,
        // then, if a renderer exists and the object can rotate, re-derives the cached rotate
        // locations and repaints.
        getTargetObject().setRotateCenter(getRotateCenterPoint());
        getTargetObject().setRotateGripper(new LeadLengthD(240.0));
        IAnnObjectRenderer renderer = getRenderer();
        if ((getTargetObject() != null) && getTargetObject().canRotate() && renderer != null){
            getTargetObject().setInternalRotateCenterLocation(getTargetObject().getRotateCenter());
            // An empty rotate center falls back to the bounds center so the center thumb always
            // has a position.
            if(getTargetObject().getInternalRotateCenterLocation().isEmpty()){
                getTargetObject().setInternalRotateCenterLocation(getRotateCenterPoint());
            }
            getTargetObject().setRotateCenter(getTargetObject().getInternalRotateCenterLocation());
            getTargetObject().setInternalRotateGripperLocation(LeadPointD.getEmpty());

            // With auto scaling on, the gripper is recomputed from the 240 length just set,
            // divided by the current view scale.
            getTargetObject().setInternalRotateGripperLocation(getRotateGripper());

            invalidate(getTargetObject().getInvalidateRect(getContainer().getMapper(), getRenderer()));
        }
    }

    /**
     * Turning this off freezes thumb and rotate drags in onPointerMove while leaving whole-object
     * moves working.
     */
    public void setThumbsEnabled(boolean value){ thumbsEnabled = value; }

    public boolean getThumbsEnabled(){ return thumbsEnabled; }


    public boolean getMaintainAspectRatio() {
        return maintainAspectRatio;
    }

    public void setMaintainAspectRatio(boolean value) {
        maintainAspectRatio = value;
    }


    public void addEditContentListener(AnnEditContentListener listener){
        // contains uses equals, so a listener equal to one already registered is not added a
        // second time.
        if (!editContentListeners.contains(listener))
            editContentListeners.add(listener);
    }

    public void setUseRotateThumbs(boolean value) {
        // A call with the current value does nothing; otherwise the renderer's thumb styles change
        // visibility right away.
        if (useRotateThumbs != value) {
            useRotateThumbs = value;
            updateThumbVisibility();
        }
    }

    public void removeEditContentListener(AnnEditContentListener listener){
        if (editContentListeners.contains(listener))
            editContentListeners.remove(listener);
    }

    public void addEditListener(AnnEditDesignerListener listener){
        if (!editListeners.contains(listener))
            editListeners.add(listener);
    }

    public void removeEditListener(AnnEditDesignerListener listener){
        if (editListeners.contains(listener))
            editListeners.remove(listener);
    }

    public boolean getShowThumbs(){
        return showThumbs;
    }

    public void setThumbsHitTestBuffer(int value) {
        // Negative values are passed to ExceptionHelper.invalidOperationException before the
        // assignment.
        if (value < 0) {
            ExceptionHelper.invalidOperationException("Thumbs hit test buffer must be a value greater than or equal to 0");
        }
        thumbsHitTestBuffer = value;
    }

    public int getWorkingBuffer() {
        return workingBuffer;
    }

    public void setWorkingBuffer(int value) {
        // Same non-negative rule as the thumbs hit test buffer; zero turns drag tolerance off in
        // onPointerMove.
        if (value < 0) {
            ExceptionHelper.invalidOperationException("Working buffer must be a value greater than or equal to 0");
        }
        workingBuffer = value;
    }

    public AnnEditDesignerOperation getOperation(){
        return operation;
    }

    public void setOperation(AnnEditDesignerOperation value){
        // Sets the operation directly, without firing edit events or changing moveThumbIndex,
        // unlike startWorking.
        operation = value;
    }

    public int getMoveThumbIndex() {
        return moveThumbIndex;
    }

    public boolean getUseRotateThumbs(){
        return useRotateThumbs;
    }

    public int getThumbsHitTestBuffer(){
        return thumbsHitTestBuffer;
    }

    public boolean getIgnoreHitTestThumbs(){
        return ignoreHitTestThumbs;
    }

    public void setIgnoreHitTestThumbs(boolean value) {
        ignoreHitTestThumbs = value;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean value) {
        modified = value;
    }

    public AnnEditDesigner(IAnnAutomationControl automation, AnnContainer container, AnnObject annObject) {
        super(automation, container, annObject);

        // The base constructor has already received both arguments by the time these checks run.
        if (container == null) {
            ExceptionHelper.argumentNullException("container");
        }
        if (annObject == null) {
            ExceptionHelper.argumentNullException("annObject");
        }
    }

    /**
     * Start the designer
     */
    @Override
    public void start() {
        // Setup runs only while the base class reports the designer not yet started; super.start
        // is called either way.
        if (!super.hasStarted()) {
            modified = false; // Set modified to false when starting
            AnnContainer container = super.getContainer();
            AnnObject targetObject = super.getTargetObject();
            AnnSelectionObject selectionObject = container.getSelectionObject();
            // When the target is not the selection object itself, it is added to the selection at
            // most once and the selection rectangle is zeroed.
            if (targetObject != selectionObject) {
                if (!selectionObject.getSelectedObjects().contains(targetObject)) {
                    selectionObject.getSelectedObjects().add(targetObject);
                }

                // Make the selection rect empty, we know what to paint...
                selectionObject.setRect(new LeadRectD(0, 0, 0, 0));
            }
            container.select(targetObject);

            // Thumb styles are made visible or hidden before any thumb locations are cached below.
            updateThumbVisibility(); // Make sure we have visible/invisible thumbs

            if (targetObject != null) {
                // Rotate thumbs are placed only when the object rotates and both thumbs and rotate
                // thumbs are shown; the rotate center is written back so the object and its cached
                // location agree.
                if(targetObject.canRotate() && getShowThumbs() && getUseRotateThumbs()){
                    targetObject.setInternalRotateCenterLocation(targetObject.getRotateCenter());
                    if(targetObject.getInternalRotateCenterLocation().isEmpty()){
                        targetObject.setInternalRotateCenterLocation(getRotateCenterPoint());
                    }
                    targetObject.setRotateCenter(targetObject.getInternalRotateCenterLocation());
                    targetObject.setInternalRotateGripperLocation(getRotateGripper());
                }
            }

            if (targetObject != null) {
                if (getShowThumbs()) {
                    // Caches the thumb locations on the object so the renderer can draw them at
                    // the current geometry.
                    targetObject.setInternalThumbLocations(getThumbLocations());
                }
            }

            invalidate(targetObject.getInvalidateRect(getContainer().getMapper(), getRenderer()));
        }

        super.start();
    }

    /**
     * Ends the designer and unselects the target object
     */
    @Override
    public void end() {
        if (hasStarted()) {
            // The rectangle is taken while the object is still selected, so the repaint also
            // covers the thumbs drawn around it.
            LeadRectD rc = getTargetObject().getInvalidateRect(getContainer().getMapper(), getRenderer());
            getContainer().unselect(getTargetObject());
            invalidate(rc);
        }

        super.end();
    }

    /**
     * Update the thumb visibility for:
     * Center of rotation thumb (center)
     * Rotate gripper
     * and all the corner thumbs
     */
    private void updateThumbVisibility() {
        // Rotate thumb styles are visible only when thumbs are shown and rotate thumbs are used;
        // location thumbs depend only on showThumbs; a missing renderer or style is skipped.
        IAnnObjectRenderer renderer = getRenderer();
        if (renderer != null) {
            if (renderer.getRotateCenterThumbStyle() != null) {
                renderer.getRotateCenterThumbStyle().setVisible(getShowThumbs() && getUseRotateThumbs());
            }
            if (renderer.getRotateGripperThumbStyle() != null) {
                renderer.getRotateGripperThumbStyle().setVisible(getShowThumbs() && getUseRotateThumbs());
            }
            if (renderer.getLocationsThumbStyle() != null) {
                renderer.getLocationsThumbStyle().setVisible(getShowThumbs());
            }
        }
    }

    /**
     * Returns the current scale level
     */
    double getScale() {
        LeadMatrix m = getContainer().getMapper().getTransform();
        // Length of the transform's first row, which gives the zoom even when the view is rotated;
        // for M11 = 0.6 and M12 = 0.8 the result is 1.0, for M11 = 2 and M12 = 0 it is 2.
        return Math.sqrt(Math.pow(m.getM11(), 2) + Math.pow(m.getM12(), 2));
    }

    /**
     * Force cancellation of current operation
     */
    @Override
    public void cancel() {
        // The CANCELED event goes out only while an operation is in progress, and listeners see
        // the operation and thumb index before both are reset.
        if(getOperation() != AnnEditDesignerOperation.NONE){
            onEdit(new AnnEditDesignerEvent(this, getTargetObject(), getOperation(), getMoveThumbIndex(), AnnDesignerOperationStatus.CANCELED));

            moveThumbIndex = -1;
            operation = AnnEditDesignerOperation.NONE;
        }

        // The target is deselected whether or not an operation was in progress.
        getTargetObject().setSelected(false);
    }

    /**
     * Can be used by derived classes to ask this designer to move this object by the specified offset
     */
    public void callMove(double xOffset, double yOffset) {
        if (this instanceof AnnCrossProductEditDesigner){
            AnnCrossProductEditDesigner cpDesigner = (AnnCrossProductEditDesigner)this;
            AnnCrossProductObject targetObject = cpDesigner.getTargetObject() instanceof AnnCrossProductObject ? (AnnCrossProductObject)cpDesigner.getTargetObject() : null;
            if (targetObject != null) {
                targetObject.moveLine(0, xOffset, yOffset);
                targetObject.moveLine(1, xOffset, yOffset);
            }
        }
        else{
            move(xOffset, yOffset);
            snapObjectToGrid(getTargetObject(), false);
        }
    }

    /**
     * Moves the target object by the specified offset
     */
    protected void move(double xOffset, double yOffset){
        AnnObject targetObject = getTargetObject();

        if (targetObject != null) {
            // Translates, snaps the object's first point to the grid, then refreshes the cached
            // rotate center and gripper so they follow the object.
            LeadPointD pt = new LeadPointD(xOffset, yOffset);
            targetObject.translate(pt.getX(), pt.getY());
            snapObjectToGrid(getTargetObject(), false);

            if (targetObject.canRotate()) {
                targetObject.setInternalRotateCenterLocation(targetObject.getRotateCenter());
                targetObject.setInternalRotateGripperLocation(getRotateGripper());
            }
        }
    }

    /**
     * Returns the two reference points used for rotation, or null if the object has fewer than two points
     */
    protected LeadPointD[] getRotationReferencePoints() {
        LeadPointD pt1;
        LeadPointD pt2;
        // Rotation geometry is defined by the first two points; an object with fewer than two has
        // none, and callers must handle null.
        if (getTargetObject().getPoints().size() < 2) {
            return null;
        }

        pt1 = getTargetObject().getPoints().get(0);
        pt2 = getTargetObject().getPoints().get(1);

        // Return the first two points of the object
        return new LeadPointD[]{pt1, pt2};

    }

    /**
     * Invalidates the target rectangle
     */
    @Override
    public void invalidate(LeadRectD rect) {
        IAnnObjectRenderer renderer = getRenderer();
        // Before the base repaint, cached thumb and rotate locations are refreshed so they are
        // drawn where the object is now; this is skipped with no target, no renderer or hidden
        // thumbs.
        if ((getTargetObject() != null) && (renderer != null) && getShowThumbs()) {
            getTargetObject().setInternalThumbLocations(getThumbLocations());
            if (getTargetObject().canRotate()) {
                getTargetObject().setInternalRotateCenterLocation(getTargetObject().getRotateCenter());
                if (getTargetObject().getInternalRotateCenterLocation().isEmpty()) {
                    getTargetObject().setInternalRotateCenterLocation(getRotateCenterPoint());
                }
                getTargetObject().setRotateCenter(getTargetObject().getInternalRotateCenterLocation());
                getTargetObject().setInternalRotateGripperLocation(getRotateGripper());

            }
        }
        super.invalidate(rect);
    }

    private void startOperation(AnnEditDesignerOperation operation, int index, boolean invalidate) {
        // A listener can veto the START event, and the operation then stays as it was, so callers
        // read getOperation afterwards.
        startWorking(operation, index);
    }

    /**
     * Returns the position of the rotate gripper
     */
    public LeadPointD getRotateGripper() {
        LeadPointD rotateGripper = null;
        rotateGripper = getTargetObject().getInternalRotateGripperLocation();

        // Calculate the location of the rotate gripper
        if (rotateGripper.isEmpty() || rotateGripperAutoScale) {
            LeadPointD intersection = getIntersectionWithReferencePoints();
            double dDist = getTargetObject().getRotateGripper().getValue() / getScale();
            LeadLengthD gripperLength = new LeadLengthD(dDist);
            rotateGripper = Utils.transformPoint(getGridSize(), gripperLength, intersection);
        }

        // Return the point of the rotate gripper
        return rotateGripper;
    }

    /**
     * Returns the unit vector perpendicular to the rotation reference points
     */
    private LeadPointD getGridSize(){
        // Stays a default LeadPointD when the object has one point or fewer, or when no reference
        // points are found.
        LeadPointD ptGrid = new LeadPointD();
        if (getTargetObject().getPoints().size() > 1) {
            LeadPointD[] points = getRotationReferencePoints();
            if (points != null) {
                ptGrid = Utils.getUnitVectorPerpendicular(points[0], points[1]);
            }

            // For rectangles, flip the vector when the fourth point lies on the other side of the reference line
            AnnRectangleObject rectangleObject = getTargetObject() instanceof AnnRectangleObject ? (AnnRectangleObject) getTargetObject() : null;
            // For rectangles the cross product of (p1 - p0) and (p3 - p0) tells which side of the
            // reference line the fourth point is on; with p0 = (0,0), p1 = (10,0), p3 = (0,-5) it
            // is 10 * -5 - 0 * 0 = -50, so the vector is negated. The object must have at least
            // four points here.
            if (rectangleObject != null && !ptGrid.isEmpty()) {
                LeadPointD ptRef = getTargetObject().getPoints().get(3);
                double x1 = points[1].getX() - points[0].getX();
                double y1 = points[1].getY() - points[0].getY();
                double x2 = ptRef.getX() - points[0].getX();
                double y2 = ptRef.getY() - points[0].getY();
                if (x1 * y2 - x2 * y1 < 0) {
                    ptGrid.setX(-ptGrid.getX());
                    ptGrid.setY(-ptGrid.getY());
                }
            }
        }
        return ptGrid;
    }

    /**
     * Called in the PointerDown event
     */
    @Override
    public boolean onPointerDown(AnnContainer container, AnnPointerEvent e) {
        // The base handler's result is the starting value; any branch below that starts or cancels
        // an operation sets it to true.
        boolean ignored = super.onPointerDown(container, e);

        AnnObject targetObject = getTargetObject();

        if (targetObject == null) {
            ignoreHitTestThumbs = false;
            return ignored;
        }

        // True here only when rotate thumbs are off and the object can rotate; in that mode any
        // press on the designer starts rotating with no hit test.
        boolean canRotate = !getUseRotateThumbs();
        if (canRotate)
            canRotate = targetObject.canRotate();
        boolean isLocked = targetObject.isLocked();
        if (hasStarted()) {
            // Thumb hit-test buffer converted by the mapper for use in the renderHitTest calls
            // below.
            double hitTestBuffer = getContainer().getMapper().getHitTestBuffer(getThumbsHitTestBuffer());
            // A locked object consumes the press and starts nothing.
            if (isLocked) {
                ignoreHitTestThumbs = false;
                return true;
            }

            // A press during an operation cancels it and is consumed, so no new operation starts
            // on the same press; otherwise the press location and tolerance are recorded for
            // onPointerMove.
            if (getOperation() != AnnEditDesignerOperation.NONE) {
                cancel();
                ignored = true;
            } else {
                pointerDownLocation = e.getLocation().clone();
                dragTolerance = getContainer().getMapper().getHitTestBuffer(workingBuffer);
            }

            if (!ignored) {
                LeadPointD location = e.getLocation();
                IAnnObjectRenderer renderer = getRenderer();

                if (canRotate) {
                    // Click starts the rotate operation
                    lastRotatePoint = location;
                    startOperation(AnnEditDesignerOperation.ROTATE, -1, false);
                    ignored = true;
                }

                // Location thumbs are tested in index order against the point adjusted by
                // fixPoint, and the first hit starts MOVE_THUMB with that index.
                if (!ignored && !ignoreHitTestThumbs) {
                    if (getShowThumbs()) {
                        if (renderer != null) {
                            IAnnThumbStyle thumb = renderer.getLocationsThumbStyle();

                            if (!ignored && (getOperation() == AnnEditDesignerOperation.NONE)) {
                                if (thumb != null) {
                                    LeadPointD[] locations = getThumbLocations();
                                    if (locations != null) {
                                        location = Utils.fixPoint(e.getLocation(), getContainer().getMapper(), getTargetObject().getFixedStateOperations());
                                        for (int i = 0; i < locations.length; i++) {
                                            if (thumb.renderHitTest(locations[i], location, hitTestBuffer, getContainer().getMapper())) {
                                                startOperation(AnnEditDesignerOperation.MOVE_THUMB, i, true);
                                                ignored = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // Recorded whenever thumbs are shown and a renderer exists, as the
                            // anchor for the first MOVE_THUMB delta.
                            lastPointerLocation = location;
                        }
                    }
                }

                // The center thumb is tested before the gripper, so where the two overlap the
                // center wins.
                if (!ignored && !ignoreHitTestThumbs && getOperation() == AnnEditDesignerOperation.NONE && getUseRotateThumbs()) {
                    if (renderer != null) {
                        location = Utils.fixPoint(e.getLocation(), getContainer().getMapper(), getTargetObject().getFixedStateOperations());
                        
                        if (renderer.getRotateCenterThumbStyle() != null) {
                            if (renderer.getRotateCenterThumbStyle().renderHitTest(targetObject.getInternalRotateCenterLocation(), location, hitTestBuffer, getContainer().getMapper())) {
                                startOperation(AnnEditDesignerOperation.MOVE_ROTATE_CENTER_THUMB, -1, true);
                                ignored = true;
                            }
                        }

                        if (!ignored) {
                            location = Utils.fixPoint(e.getLocation(), getContainer().getMapper(), getTargetObject().getFixedStateOperations());
                            if (renderer.getRotateGripperThumbStyle() != null) {
                                if (renderer.getRotateGripperThumbStyle().renderHitTest(targetObject.getInternalRotateGripperLocation(), location, hitTestBuffer, getContainer().getMapper())) {
                                    startOperation(AnnEditDesignerOperation.MOVE_ROTATE_GRIPPER_THUMB, -1, true);
                                    ignored = true;
                                    // canRotate can only be true at the check below through this
                                    // line, because a press that rotated at the start never
                                    // reaches here; a gripper hit therefore fires START for the
                                    // gripper and then START for ROTATE, leaving the operation at
                                    // ROTATE.
                                    canRotate = true;
                                }
                            }
                        }
                    }

                    // Click on the rotate gripper thumb starts the rotate operation
                    if (canRotate) {
                        lastRotatePoint = location;
                        startOperation(AnnEditDesignerOperation.ROTATE, -1, false);
                    }
                }

                // Last resort: if any object in the container lies under the raw pointer location,
                // a MOVE of the target starts.
                if (!ignored && getOperation() == AnnEditDesignerOperation.NONE) {
                    AnnObject[] objs = getContainer().hitTestPoint(e.getLocation());
                    LeadPointD pt = Utils.fixPoint(e.getLocation(), getContainer().getMapper(), getTargetObject().getFixedStateOperations());
                    if (objs != null && objs.length > 0) {
                        if (canRotate) {
                            lastRotatePoint = pt;
                            startOperation(AnnEditDesignerOperation.ROTATE, -1, false);
                        } else {
                            double fx = pt.getX();
                            double fy = pt.getY();
                            double dx = fx - pt.getX();
                            double dy = fy - pt.getY();
                            if (dx != 0 || dy != 0) {
                                move(-dx, -dy);
                            }

                            // Anchor point for the MOVE deltas in onPointerMove.
                            lastPointerLocation = pt;
                            startOperation(AnnEditDesignerOperation.MOVE, -1, true);
                        }
                        ignored = true;
                    }
                }
            }
        }
        // Reached from every path that gets past the null target check.
        ignoreHitTestThumbs = false;

        return ignored;
    }

    /**
     * Returns true if the point hits one of the location thumbs, the rotate center thumb or the rotate gripper thumb
     */
    public boolean hitTestThumbs(LeadPointD point) {
        // Returns true on the first hit; location thumbs are tested only while no operation is in
        // progress, while the rotate center and gripper are tested at any time.
        LeadPointD pt = Utils.fixPoint(point, getContainer().getMapper(), getTargetObject().getFixedStateOperations());
        AnnObject targetObject = getTargetObject();
        boolean hit = false;
        if (targetObject == null) {
            return false;
        }

        IAnnObjectRenderer renderer = getRenderer();
        if (renderer == null) {
            return false;
        }

        double hitTestBuffer = getContainer().getMapper().getHitTestBuffer(getThumbsHitTestBuffer());
        IAnnThumbStyle thumb = renderer.getLocationsThumbStyle();
        if (getShowThumbs() && thumb != null && getOperation() == AnnEditDesignerOperation.NONE) {
            LeadPointD[] locations = getThumbLocations();
            if (locations != null) {
                for (int i = 0; i < locations.length; i++) {
                    if (thumb.renderHitTest(locations[i], pt, hitTestBuffer, getContainer().getMapper())) {
                        hit = true;
                        break;
                    }
                }
            }
        }

        if (!hit && getShowThumbs() && getUseRotateThumbs()) {
            if (targetObject.getInternalRotateCenterLocation() != null && renderer.getRotateCenterThumbStyle() != null
                    && renderer.getRotateCenterThumbStyle().renderHitTest(targetObject.getInternalRotateCenterLocation(), pt, hitTestBuffer, getContainer().getMapper())) {
                return true;
            }
            if (targetObject.getInternalRotateGripperLocation() != null && renderer.getRotateGripperThumbStyle() != null
                    && renderer.getRotateGripperThumbStyle().renderHitTest(targetObject.getInternalRotateGripperLocation(), pt, hitTestBuffer, getContainer().getMapper())) {
                return true;
            }
        }
        return hit;
    }

    /**
     * Called in the PointerMove event
     */
    @Override
    public boolean onPointerMove(AnnContainer container, AnnPointerEvent e) {
        boolean ignored = super.onPointerMove(container, e);
        AnnObject targetObject = getTargetObject();
        // With no target the move is not consumed; a locked target consumes it and nothing
        // changes.
        if (targetObject == null) {
            return false;
        }
        if (targetObject.isLocked()) {
            return true;
        }

        if (hasStarted() && getOperation() != AnnEditDesignerOperation.NONE) {
            // Until the pointer leaves a square of half-size dragTolerance around the press, the
            // move is consumed and no WORKING event fires; with tolerance 5 and press (100,100),
            // (103,96) is swallowed and (106,100) goes through.
            if (dragTolerance > 0 && !pointerDownLocation.isEmpty()) {
                if (Math.abs(e.getLocation().getX() - pointerDownLocation.getX()) < dragTolerance && Math.abs(e.getLocation().getY() - pointerDownLocation.getY()) < dragTolerance) {
                    return true;
                }
            }

            LeadPointD point = e.getLocation();
            LeadPointD pt;
            // Grid snapping applies to moves and thumb drags but not to rotation or rotate-thumb
            // drags, so angles stay continuous.
            if (getOperation() != AnnEditDesignerOperation.MOVE_ROTATE_CENTER_THUMB && getOperation() != AnnEditDesignerOperation.MOVE_ROTATE_GRIPPER_THUMB && getOperation() != AnnEditDesignerOperation.ROTATE) {
                // Snap to grid unless rotating or moving a rotate thumb
                pt = snapPointToGrid(point, false);
            } else {
                pt = point;
            }

            if (getOperation() == AnnEditDesignerOperation.MOVE_ROTATE_CENTER_THUMB && thumbsEnabled) {
                applyRotateCenter(Utils.fixPoint(pt, getContainer().getMapper(), getTargetObject().getFixedStateOperations()));
            } else if (getOperation() == AnnEditDesignerOperation.MOVE_THUMB && thumbsEnabled) {
                pt = Utils.fixPoint(pt, getContainer().getMapper(), getTargetObject().getFixedStateOperations());
                // moveThumb receives the offset since the last event, not an absolute point; from
                // (10,10) to (13,8) it gets (3,-2).
                double dx = pt.getX() - lastPointerLocation.getX();
                double dy = pt.getY() - lastPointerLocation.getY();
                moveThumb(getMoveThumbIndex(), new LeadPointD(dx, dy));
                invalidate(getTargetObject().getInvalidateRect(getContainer().getMapper(), getRenderer()));
                lastPointerLocation = pt;
            } else if (getOperation() == AnnEditDesignerOperation.MOVE || getOperation() == AnnEditDesignerOperation.MOVE_NAME) {
                pt = Utils.fixPoint(pt, getContainer().getMapper(), getTargetObject().getFixedStateOperations());
                double dx = pt.getX() - lastPointerLocation.getX();
                double dy = pt.getY() - lastPointerLocation.getY();
                if (dx != 0 || dy != 0) {
                    if (getOperation() == AnnEditDesignerOperation.MOVE) {
                        move(dx, dy);
                        invalidate(getTargetObject().getBounds());
                    }
                    lastPointerLocation = pt;
                }
            } else if (getOperation() == AnnEditDesignerOperation.ROTATE && thumbsEnabled) {
                pt = Utils.fixPoint(pt, getContainer().getMapper(), getTargetObject().getFixedStateOperations());
                // Rotation is the change in angle around the cached rotate center; with designer
                // restriction on, it is undone when the rotated bounds leave the clip rectangle.
                double fAngle1 = Utils.findAngle(lastRotatePoint, targetObject.getInternalRotateCenterLocation());
                double fAngle2 = Utils.findAngle(pt, targetObject.getInternalRotateCenterLocation());
                if (fAngle1 != fAngle2) {
                    getTargetObject().rotate(fAngle2 - fAngle1, targetObject.getInternalRotateCenterLocation());
                    if (getRestrictDesigners() && !getClipRectangle().containsRect(getTargetObject().getBounds())) {
                        getTargetObject().rotate(fAngle1 - fAngle2, targetObject.getInternalRotateCenterLocation());
                    }
                    targetObject.setInternalRotateGripperLocation(pt);

                    LeadPointD intersection = getIntersectionWithReferencePoints();
                    // The length is stored in screen units, distance times scale, so
                    // getRotateGripper dividing by scale gives back this distance: 50 at scale 2
                    // is stored as 100, and 100 / 2 = 50.
                    if (rotateGripperAutoScale) {
                        getTargetObject().setRotateGripper(new LeadLengthD(Utils.distance (pt, intersection) * getScale()));
                    }

                    lastRotatePoint = pt;

                    invalidate(getTargetObject().getInvalidateRect(getContainer().getMapper(), getRenderer()));
                }
            }
            // Fires on every move past the tolerance while an operation is in progress, even when
            // the thumbsEnabled checks skipped the edit.
            working();
            ignored = true;
        }
        return ignored;
    }

    /**
     * Called in the PointerUp event
     */
    @Override
    public boolean onPointerUp(AnnContainer container, AnnPointerEvent e) {
        // Called on every pointer up, so an END event with the current operation, possibly NONE,
        // goes out each time.
        endWorking();
        return super.onPointerUp(container, e);
    }

    /**
     * Ends the current action, used so derived classes can call it from their code
     */
    protected boolean endWorking() {
        // Passes the not-started state to ExceptionHelper, as startWorking and working do.
        if (!hasStarted()) {
            ExceptionHelper.invalidOperationException("Designer not started. Call Start before calling this method");
        }

        AnnEditDesignerEvent editEvent = new AnnEditDesignerEvent(this, getTargetObject(), getOperation(), getMoveThumbIndex(), AnnDesignerOperationStatus.END);
        onEdit(editEvent);

        // A listener that sets cancel on the END event turns it into a cancel, which fires
        // CANCELED and deselects the target.
        if (!editEvent.getCancel()) {
            moveThumbIndex = -1;
            operation = AnnEditDesignerOperation.NONE;
        } else {
            cancel();
        }

        LeadRectD rc = getTargetObject().getInvalidateRect(getContainer().getMapper(), getRenderer());
        // Repaints both the object's current area and the area from the last step so nothing stale
        // is left.
        invalidate(LeadRectD.unionRects(rc.clone(), lastInvalidateRect));

        return !editEvent.getCancel();
    }

    /**
     * Starts the action, used so derived classes can call it from their code
     */
    protected boolean startWorking(AnnEditDesignerOperation op, int index) {
        if (!hasStarted()) {
            ExceptionHelper.invalidOperationException("Designer not started. Call Start before calling this method");
        }

        // The area before the operation is repainted and kept as the baseline that working unions
        // with.
        LeadRectD startRect = getTargetObject().getInvalidateRect(getContainer().getMapper(), getRenderer());
        invalidate(startRect);
        lastInvalidateRect = startRect;

        AnnEditDesignerEvent editEvent = new AnnEditDesignerEvent(this, getTargetObject(), op, index, AnnDesignerOperationStatus.START);
        onEdit(editEvent);

        // When a listener cancels the START event, the operation and thumb index keep their old
        // values.
        if (!editEvent.getCancel()) {
            moveThumbIndex = index;
            operation = op;
        }

        return !editEvent.getCancel();
    }

    protected boolean working() {
        if (!hasStarted()) {
            ExceptionHelper.invalidOperationException("Designer not started. Call Start before calling this method");
        }

        // onEdit sets modified for this WORKING event; a listener that cancels it makes the
        // designer cancel the operation.
        AnnEditDesignerEvent editEvent = new AnnEditDesignerEvent(this, getTargetObject(), getOperation(), getMoveThumbIndex(), AnnDesignerOperationStatus.WORKING);
        onEdit(editEvent);
        if (editEvent.getCancel()) {
            cancel();
        }

        // The union of the new and previous rectangles is repainted, and the new one becomes the
        // baseline for the next step.
        LeadRectD rcInvalidate = getTargetObject().getInvalidateRect(getContainer().getMapper(), getRenderer());
        LeadRectD rcStart = rcInvalidate.clone();
        rcStart.union(lastInvalidateRect);

        invalidate(rcStart);
        lastInvalidateRect = rcInvalidate;

        return !editEvent.getCancel();
    }

    /**
     * Resets the rotate center and the rotate gripper of the target object
     */
    public void resetRotateThumbs() {
        callResetRotateThumbs(true);
    }

    /**
     * Called in the PointerDoubleTap event
     */
    @Override
    public boolean onPointerDoubleTap(AnnContainer container, AnnPointerEvent e){
        // A locked object, or an object that does not support content, leaves the tap unconsumed.
        boolean ignored = false;
        AnnObject annObject = getTargetObject();

        if (annObject != null) {
            if (annObject.isLocked()) {
                return ignored;
            }

            // The event carries the object's bounds converted out of container coordinates by the
            // mapper, with the object's fixed-state operations applied.
            AnnEditContentEvent evt = new AnnEditContentEvent(this, annObject, getContainer().getMapper().rectFromContainerCoordinates(annObject.getBounds(), annObject.getFixedStateOperations()));
            if (editContentListeners != null) {
                if (annObject.getSupportsContent()) {
                    for (AnnEditContentListener listener : editContentListeners) {
                        listener.onEditContent(evt);
                    }
                    // The tap counts as handled whenever the object supports content, even with no
                    // listeners registered.
                    ignored = true;
                }
            }
        }
        return ignored;
    }

    /**
     * Moves the thumb at the specified index; the point holds the x and y offsets
     */
    protected void moveThumb(int index, LeadPointD newLocation){

    }

    /**
     * Apply the rotate center to the current selected object
     */
    private void applyRotateCenter(LeadPointD point) {
        // The center is read back from the object after being set, so the cached location matches
        // what the object stored, and the gripper is recomputed because its intersection point
        // depends on the center.
        AnnObject targetObject = getTargetObject();
        if (targetObject != null) {
            targetObject.setRotateCenter(point);
            targetObject.setInternalRotateCenterLocation(targetObject.getRotateCenter());
            targetObject.setInternalRotateGripperLocation(getRotateGripper());
        }
    }

    /**
     * Returns array of points locations for an object
     */
    public LeadPointD[] getThumbLocations(){
        // Callers test for null and then skip location thumb hit tests.
        return null;
    }

    /**
     * Returns the center of the target object's bounds
     */
    protected LeadPointD getRotateCenterPoint() {
        // Center of the bounds; for x = 10, y = 20, width 40, height 30 the result is (30, 35).
        LeadRectD rect = getTargetObject().getBounds();
        return new LeadPointD(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() / 2);
    }

    /**
     * Returns the intersection of the gripper line with the line through the rotation reference points
     */
    protected LeadPointD getIntersectionWithReferencePoints() {
        LeadPointD[] points = getRotationReferencePoints();
        // A test point is placed the bounds height away from the rotate center along the
        // perpendicular, and the line through these two is intersected with the line through the
        // reference points.
        LeadPointD ptTest = Utils.transformPoint(getGridSize(), new LeadLengthD(getTargetObject().getBounds().getHeight()), getTargetObject().getRotateCenter());
        LeadPointD ptIntersection;
        // With zero or negative bounds height the test point itself is returned; otherwise the
        // object needs at least two points.
        if (getTargetObject().getBounds().getHeight() <= 0) {
            ptIntersection = ptTest;
        } else {
            ptIntersection = Utils.intersect(getTargetObject().getRotateCenter(), ptTest, points[0], points[1]);
        }
        return ptIntersection;
    }

    /**
     * Shows or hides the thumbs
     */
    public void setShowThumbs(boolean value) {
        // Unlike setUseRotateThumbs, this refreshes thumb visibility even when the value is
        // unchanged.
        showThumbs = value;
        updateThumbVisibility();
    }

    protected void onEdit(AnnEditDesignerEvent e) {
        // Only WORKING events for a real operation mark the designer modified; START, END and
        // CANCELED do not.
        if (e.getOperation() != AnnEditDesignerOperation.NONE) {
            if (e.getOperationStatus() == AnnDesignerOperationStatus.WORKING) {
                modified = true;
            }
        }

        if (editListeners != null)  {
            // Iterating over a copy lets a listener add or remove listeners during dispatch
            // without a ConcurrentModificationException.
            for(AnnEditDesignerListener listener : new ArrayList<AnnEditDesignerListener>(editListeners)){
                listener.onEditDesigner(e);
            }
        }
    }

    /**
     * Given a point move the target object so the grid is aligned with the same grid as the drawing grid
     */
    protected void snapObjectToGrid(AnnObject targetObject, boolean objectPointsOnly) {
        // The object's first point is the reference; with objectPointsOnly the first bounds corner
        // outside the clip rectangle, checked top-left, top-right, bottom-left, bottom-right,
        // replaces it.
        if (targetObject == null) {
            ExceptionHelper.argumentNullException("targetObject");
        }

        if (targetObject.getPoints().size()>0) {
            LeadPointCollection points = targetObject.getPoints();
            LeadPointD element = points.get(0);

            if (objectPointsOnly) {
                LeadRectD rcBounds = targetObject.getBounds();
                LeadPointD[] boundsPts = new LeadPointD[4];
                boundsPts[0] = rcBounds.getTopLeft();
                boundsPts[1] = rcBounds.getTopRight();
                boundsPts[2] = rcBounds.getBottomLeft();
                boundsPts[3] = rcBounds.getBottomRight();

                for (int i = 0; i < boundsPts.length; i++) {
                    LeadPointD p = boundsPts[i];
                    if (!getClipRectangle().containsPoint(p)) {
                        element = p;
                        break;
                    }
                }
            }

            LeadPointD ptAligned = snapPointToGrid(element, objectPointsOnly);
            // The whole object shifts by the snap offset of the reference point; if (13,27) snaps
            // to (10,30), it moves by (-3,3).
            LeadPointD snapDiff = new LeadPointD(ptAligned.getX() - element.getX(), ptAligned.getY() - element.getY());

            getTargetObject().translate(snapDiff.getX(), snapDiff.getY());
        }
    }
}
