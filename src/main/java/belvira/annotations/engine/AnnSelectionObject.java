/*
 * A rectangle annotation that acts as a multi-object selection, holding the objects it covers in
 * selectedObjects. adjustBounds hit-tests the parent container with the current rect, refills the
 * member list and resizes the rect to the members' combined bounds. Each list change runs
 * selectionListener, which reparents members and calls computeAngle to recompute the rect. Rotate,
 * scale, translate, lock and property edits are passed on to the members, mostly skipping locked
 * ones, and getInvalidateRect combines the members' repaint areas with the selection's own border.
 */
package belvira.annotations.engine;

import belvira.LeadDoubleTools;
import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.NotifyLeadCollectionChangedAction;

public class AnnSelectionObject extends AnnRectangleObject {

    /**
     * Pushes the selection's hyperlink, name label, opacity, stroke and fill onto every member.
     * Stroke and fill are cloned so members do not share one instance, and they are left alone
     * when the selection has none. The selection's labels must hold an "AnnObjectName" entry,
     * because clone() is called on whatever get returns.
     */
    public void applyProperties()
    {
        for (AnnObject annObject : getSelectedObjects())
        {
            annObject.setHyperlink(this.getHyperlink());
            // Adds flags and never removes them; for example, a member with 0b01 and a selection
            // with 0b10 end up with 0b11.
            annObject.setFixedStateOperations(annObject.getFixedStateOperations() | this.getFixedStateOperations());
            annObject.getLabels().put("AnnObjectName",  this.getLabels().get("AnnObjectName").clone());
            annObject.setOpacity(this.getOpacity());
            if (this.getStroke() != null)
            {
                annObject.setStroke(this.getStroke().clone());
            }
            
            if (this.getFill() != null)
            {
                annObject.setFill(this.getFill().clone());
            }
           
        }
    }

	/**
	 * Treats the current rect as the area to select from: members are rebuilt by hit test, and the
	 * rect then shrinks or grows to fit their union. The old rect is kept in selectionBounds,
	 * which computeAngle reuses when exactly one object is found.
	 */
	public void adjustBounds() {
        AnnObject alignmentTarget = null;
        // Is it attached to the morpher
        boolean isAttachedToMorpher = true;

        
        LeadRectD rect = getRect().clone();
        // Hold on to the selection rectangle correct as we may be rotating or moving.
        selectionBounds = rect;
        
        alignmentTarget = this.alignmentTarget;
        // The target and its flag are captured before the list is cleared, because clearing
        // notifies selectionListener, which can null alignmentTarget or change its flag; both are
        // restored once members are found again.
        isAttachedToMorpher = alignmentTarget == null ? false : alignmentTarget.isAlignmentTarget();

        if (selectedObjects.size() > 0)
            selectedObjects.clear();

        // Re populate the list
        setPointsFromRect(rect);

        // compute the select set bounds
        LeadRectD selectionRect = LeadRectD.getEmpty();

        // With no members the rect becomes the empty rect; otherwise the first member's bounds are
        // grown by each later member's bounds.
        if (getSelectedObjects().size() > 0)
        {
        	selectionRect = getSelectedObjects().get(0).getBounds();
            for (int i = 1; i < getSelectedObjects().size(); i++)
            {
                selectionRect.union(getSelectedObjects().get(i).getBounds());

            }

            // The target is put back only when the new hit test found at least one member;
            // otherwise it stays as the listener left it.
            if (alignmentTarget != null)
            {
                this.alignmentTarget = alignmentTarget;
                alignmentTarget.setAlignmentTarget(isAttachedToMorpher);
            }
        }

        // Set the selection bounds.
        setRect(selectionRect.clone());
        // Resets the rotate center so a later rotation does not use a center taken from the old
        // rect.
        setRotateCenter(LeadPointD.getEmpty());

    }

	/**
	 * Refreshes the cached container from the parent, and does nothing if the parent is not an
	 * AnnContainer. A rect with zero width or height is hit-tested as a single point at its x and
	 * y. For example, (5,5,0,0) becomes hitTestPoint(5,5), because a degenerate rect would
	 * otherwise match nothing. Each add notifies selectionListener, which moves the item under
	 * this selection.
	 */
	private void setPointsFromRect(LeadRectD rect)
    {
        
        container = getParent() instanceof AnnContainer ? (AnnContainer)getParent() : (AnnContainer)null;
        
        if (container != null)
        {
            AnnObject[] objects = null;
            if (rect.getWidth() == 0 || rect.getHeight() == 0)
            {
                objects = container.hitTestPoint(new LeadPointD(rect.getX(), rect.getY()));
            }
            else
            {
                objects = container.hitTestRect(rect);
            }

            if (objects != null && objects.length > 0)
            {
            	int len = objects.length;
            	for(int i= 0  ; i < len ; i++)
            	{
            		AnnObject item = objects[i];
                  // Keeps visible objects other than the selection itself. A locked object is kept
                  // only when it has a non-empty group name, so grouped objects are selected
                  // together even when locked.
                  if (item != this && item.isVisible() && (!item.isLocked() || !Utils.isNullOrEmpty(item.getGroupName()))){
                      selectedObjects.add(item);
                  }
            	}

            }
        }
	}

    /**
     * Kept between 0 and 1 by setSelectionOpacity, and forced to 1 when the object does not
     * support opacity.
     */
    private double selectionOpacity = 1;
    private AnnObject alignmentTarget = null;

    /**
     * Member repaint areas are unioned first. If any member returns an empty rect, that empty rect
     * is returned at once and the selection border is not added. The result also includes the
     * previous call's rect, so the area a moved selection leaves behind is repainted too.
     */
    @Override
	public LeadRectD getInvalidateRect(AnnContainerMapper mapper, IAnnObjectRenderer renderer)
    {
        LeadRectD rectUnion = LeadRectD.getEmpty(); 
        // The Invalidate Rect is a single rect only
        LeadRectD invRect = LeadRectD.getEmpty();


        for (AnnObject selectedObject : getSelectedObjects())
        {
            invRect = selectedObject.getInvalidateRect(mapper, renderer);

            if (invRect.isEmpty())
            {
                // we cannot compute all the handle rectangles.
                return invRect;
            }

            // each object may have their own rect with cursor handles, just get the union of these.
            rectUnion = LeadRectD.unionRects(rectUnion,  invRect);
        }

        // Selection object has to add Our Own Selection border which includes
        // the rotate arc if it is visible.
        LeadRectD invRect1 = super.getInvalidateRect(mapper, renderer);

        invRect1.union(rectUnion);

        // Include the previously invalidated rect
        if (!isNaNRect(lastInvalidateRect))
        {
            invRect1 = LeadRectD.unionRects(invRect1, lastInvalidateRect);
        }

        // A copy is stored so that later changes to the returned rect cannot change what the next
        // call adds.
        lastInvalidateRect = invRect1.clone();

        
        return invRect1;
    }

    /**
     * True only when all four components are NaN; a rect with just some NaN parts counts as a real
     * rect.
     */
    private boolean isNaNRect(LeadRectD rect)
    {
        return (Double.isNaN(rect.getX()) && Double.isNaN(rect.getY()) && Double.isNaN(rect.getWidth()) && Double.isNaN( rect.getHeight()));
    }

    /**
     * Field initializers, including selectionListener, run before the constructor body, so the
     * listener already exists when the constructor attaches it to the new list the constructor
     * creates.
     */
    private AnnObjectCollection selectedObjects = new AnnObjectCollection();
    private AnnContainer container;

	private LeadRectD selectionBounds;
	
    /**
     * Sets the fixed selection id, starts with no members and empty bounds, and installs a 1-unit
     * dashed selection stroke before attaching the listener.
     */
    public AnnSelectionObject()
    {
        setId(AnnObject.SELECT_OBJECT_ID);
        container = getParent() instanceof AnnContainer ? (AnnContainer)getParent() : null ;
        selectedObjects = new AnnObjectCollection();
        selectionBounds = LeadRectD.getEmpty();

        AnnStroke annStroke = new AnnStroke(new AnnSolidColorBrush("#FF006400"), new LeadLengthD(1));
        annStroke.setStrokeDashArray(new double[] { 4, 2, 2, 2, 2, 2 });

        setSelectionStroke(annStroke);
        selectedObjects.addCollectionChangedListener(selectionListener);
    }

    @Override
    public boolean getHitTestInterior()
    {
        return true;
    }

    @Override
	public boolean getSupportsFill()
    {
        return false;
    }

    @Override
	public boolean getSupportsBorderStyle()
    {
        return false;
    }

    @Override
	public boolean getSupportsContent()
    {
        return false;
    }

    @Override
    public String getFriendlyName()
    {
        return "Select";
    }

    
    @Override
	protected AnnObject create()
    {
        return new AnnSelectionObject();
    }

    /**
     * True as soon as any member can rotate; an empty selection cannot rotate.
     */
    @Override
	public boolean canRotate()
    {
	    
	    for (AnnObject selectedObject : getSelectedObjects())
        {
            if(selectedObject.canRotate()){
                return true;
            }
        }
        
        return false;
    }

    /**
     * Rotates the selection frame first and then each unlocked member about the same center, so
     * frame and members stay lined up.
     */
    @Override
	public void rotate(double rotateAngle, LeadPointD center)
    {
        super.rotate(rotateAngle, center);

        for (AnnObject o : getSelectedObjects())
        {
            if (!o.isLocked())
                o.rotate(rotateAngle, center);
        }

    }

    /**
     * Names every member, locked or not; a nested selection also passes the name down to its own
     * members.
     */
    public void group(String groupName)
    {
        for (AnnObject obj : getSelectedObjects())
        {
            obj.setGroupName(groupName);
            AnnSelectionObject selectionObject = (AnnSelectionObject)(obj instanceof AnnSelectionObject ? obj : null);
            if (selectionObject != null)
                selectionObject.group(groupName);
        }
    }

    /**
     * Clears only members whose group name equals the given name exactly, leaving other groups as
     * they are; each member's group name must be non-null.
     */
    public void unGroup(String groupName)
    {
        for (AnnObject obj : getSelectedObjects())
        {
            if (obj.getGroupName().compareTo(groupName) == 0)
                obj.setGroupName("");
        }
    }

    /**
     * Keeps members in step with the list. On reset each cleared item gets this object's parent back,
     * is deselected and ungrouped, and the rect goes to zero. Otherwise only the first old and
     * first new item are handled, so changes are expected one item at a time. A removed item
     * returns to this object's parent. If it was the alignment target and more than one member
     * remains, the last member becomes the target. An added item is parented to this selection,
     * and once there are two or more members, point objects with id -21 or -32 are marked grouped.
     */
    private AnnNotifyCollectionChangedListener<AnnObject> selectionListener = new AnnNotifyCollectionChangedListener<AnnObject>() {
		
		@Override
		public void collectionChanged(AnnNotifyCollectionChangedEvent<AnnObject> e) {
	        
	        if (e.getAction() == NotifyLeadCollectionChangedAction.RESET)
	        {
	            for (int i = 0; i < e.getOldItems().size(); i++)
	            {
	                AnnObject obj = e.getOldItems().get(i);
	                obj.setParent(getParent());
	                obj.setSelected(false);
	                alignmentTarget = null;
	                AnnPointObject pointObject = (AnnPointObject)(obj instanceof AnnPointObject ? obj : null);
	                if (pointObject != null)
	                    pointObject.setGrouped(false);
	            }     
				// After a reset the list is empty, so the rect shrinks to zero rather than keeping
				// the old bounds.
				setRect(new LeadRectD(0, 0, 0, 0));
	        }
	        else
	        {
	            if (e.getOldItems().size() > 0)
	            {
	                // This is a single Selection
	                AnnObject selectedObject = e.getOldItems().get(0);
	                selectedObject.setSelected(false);
	                AnnPointObject pointObject = null;

	                selectedObject.setParent(getParent());

	                if (selectedObject.isAlignmentTarget())
	                {
	                    selectedObject.setAlignmentTarget(false);

	                    // Remove
	                    if (selectedObjects.size() > 1)
	                    {
	                        alignmentTarget = selectedObjects.get(selectedObjects.size() - 1);
	                        alignmentTarget.setAlignmentTarget(true);
	                    }
	                }

	                pointObject = (AnnPointObject)(selectedObject instanceof AnnPointObject ? selectedObject : null);

	                if (pointObject != null)
	                    pointObject.setGrouped(false);
	                
	                // Recomputes the rect from the members that remain.
	                computeAngle();  
	            }
	            if (e.getNewItems().size() > 0)
	            {
	                // Add
	                AnnObject obj = e.getNewItems().get(0);
	                obj.setSelected(false);
	                obj.setParent(AnnSelectionObject.this);

	                if (selectedObjects != null )
	                {
	                    if(selectedObjects.size() > 1){

	                          for (AnnObject item   : selectedObjects)
	                          {
	                    
	                              // The id is checked before the cast, so only point and
	                              // sticky-note objects are grouped, and only when two or more
	                              // members are present.
	                              if (item.getId() == AnnObject.POINT_OBJECT_ID || item.getId() == AnnObject.STICKY_NOTE_OBJECT_ID)
	                              {
	                                  AnnPointObject pointObject = (AnnPointObject)(item instanceof AnnPointObject ? item : null);

	                                  if (pointObject != null)
	                                      pointObject.setGrouped(true);
	                              }
	                      
	                          }
	                    }
	                }

	                computeAngle();  
	            }
	        }
	     	
	
	}
    };

	/**
	 * Despite the name, this recomputes the rect and not an angle. With two or more members,
	 * selectionBounds becomes their union; for example, (0,0,10,10) and (20,5,10,10) give
	 * (0,0,30,15). With exactly one member, selectionBounds is reused unchanged. With none, the
	 * rect is set to empty.
	 */
	private void computeAngle()
	{

		    if (selectedObjects.size() > 0)
		    {
		        if (selectedObjects.size() > 1)
		        {
		            // set the size.
		            selectionBounds = selectedObjects.get(0).getBounds().clone();

		            for (int i = 1; i < selectedObjects.size(); i++)
		            {
		            	AnnObject object = selectedObjects.get(i);
		                selectionBounds = LeadRectD.unionRects(selectionBounds, object.getBounds());
		            }
		        }

		        // Set the appropriate Rect
		        setRect(selectionBounds.clone());
		    }
		    else
		    {
		        setRect(LeadRectD.getEmpty());
		    }
    }

    /**
     * The override narrows the copy made by the base class to the selection type.
     */
    @Override
	public AnnObject clone()
    {
    	return (AnnSelectionObject)super.clone();
    }

    /**
     * Locks only members that are not already locked; the selection object itself is not locked.
     */
    @Override
	public void lock(String groupName)
    {
        for (AnnObject obj : getSelectedObjects())
        {
            if (!obj.isLocked())
                obj.lock(groupName);
        }
    }

    /**
     * Unlocks only the members that are currently locked.
     */
    @Override
	public void unlock(String groupName)
    {
        for (AnnObject obj : getSelectedObjects())
        {
            if (obj.isLocked())
                obj.unlock(groupName);
        }
    }

    /**
     * The selection frame is always scaled. A member is scaled only when it is unlocked and, for
     * text review objects, only when canScale() also allows it.
     */
    @Override
	public void scale(double scaleWidth, double scaleHeight, LeadPointD center)
    {

        super.scale(scaleWidth, scaleHeight, center);
        
        for (AnnObject item : getSelectedObjects())
        {
            boolean canScale = !item.isLocked();

            if (canScale)
            {
            	
            	AnnTextReviewObject textReviewObject = (AnnTextReviewObject)(item instanceof AnnTextReviewObject ? item : null);
            	
                if (textReviewObject != null)
	                {
	                    canScale = textReviewObject.canScale();
	                }
            }
            
            if (canScale)
            {
                item.scale(scaleWidth, scaleHeight,center);
            }
        }
    }

    /**
     * Moves each unlocked member, with text review objects also needing canTranslate(). The
     * selection frame moves only if at least one member moved; for example, with all members
     * locked, nothing moves.
     */
    @Override
	public void translate(double deltaX, double deltaY)
    {
        boolean translateSelf = true;

        for (AnnObject item : getSelectedObjects())
        {

            boolean canTranslate = !item.isLocked();

            if (canTranslate)
            {
            	
            	AnnTextReviewObject textReviewObject = (AnnTextReviewObject)(item instanceof AnnTextReviewObject ? item : null);
            	
                if (textReviewObject != null)
                {
                    canTranslate = textReviewObject.canTranslate();
                }

            }

            if (canTranslate)
            {
                //  mean it has some members that were translated.
                translateSelf = false;

                item.translate(deltaX, deltaY);
                
                // The rendered bounds are grown to cover both the old and the new position, so the
                // repaint covers the area the member moved away from.
                item.setRenderedObjectBounds(LeadRectD.unionRects(item.getRenderedObjectBounds(), item.getBounds()));
            }
        }

        if (!translateSelf)
            super.translate(deltaX, deltaY);
    }


    /**
     * The rect from the previous getInvalidateRect call, which the next call unions in.
     */
    private LeadRectD lastInvalidateRect = LeadRectD.getEmpty();


    public AnnObjectCollection getSelectedObjects()
	{
		return selectedObjects;
	}

	public AnnObject getAlignmentTarget() {
		return alignmentTarget;
	}
	public void setAlignmentTarget(AnnObject alignmentTarget) {
		this.alignmentTarget = alignmentTarget;
	}
	public double getSelectionOpacity() {
		return selectionOpacity;
	}
	/**
	 * The range check runs first. An in-range value is then stored only when opacity is supported;
	 * for example, 0.5 on an object without opacity support is stored as 1.
	 */
	public void setSelectionOpacity(double value)
	{
		if (LeadDoubleTools.lessThan(value, 0) || LeadDoubleTools.greaterThan(value, 1))
		{
			ExceptionHelper.argumentOutOfRangeException("SelectionOpacity", value, "Must be a value greater than or equals to 0 and less than or equals to 1");
		}
		
		if (!getSupportsOpacity())
        {
            selectionOpacity = 1;
        }
		else
		{
			selectionOpacity = value;
		}

	}
}
