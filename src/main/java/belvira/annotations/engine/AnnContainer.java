/*
 * Holds one annotation page: its child objects, layers, labels, selection object and the mapper
 * between container and display coordinates. Objects enter and leave through the children
 * collection, whose change listener does the wiring. It sets or clears each object's parent,
 * attaches or detaches the relay that forwards the object's property events to this container's
 * listeners, tracks the selection object and notifies the added and removed listeners. Hit testing
 * by point or rectangle reads the children, the selection and the optional groups and roles;
 * rotate, flip and resize transform every child and then update size and bounds. Every constructor
 * runs the no-argument one first, because that is where the children collection and its listener
 * are created.
 */
package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import belvira.LeadDoubleTools;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.NotifyLeadCollectionChangedAction;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterSupport;
import belvira.RasterSupportType;
import belvira.RasterViewPerspective;

public class AnnContainer {
	private AnnBrush fill;
	private AnnStroke stroke;
	private boolean modified;
	
	/**
	 * Outside listeners that receive, through raisePropertyChanged, every property event raised by
	 * a child; the add method skips duplicates.
	 */
	private ArrayList<AnnPropertyChangedListener> propertyChangedListeners = new ArrayList<AnnPropertyChangedListener>();
	/**
	 * Replaced by the constructor or setMapper; both substitute a fresh default mapper when given
	 * null.
	 */
	private AnnContainerMapper mapper = AnnContainerMapper.createDefault();
	private int pageNumber = 1;
	private LeadSizeD size = new LeadSizeD(0, 0);
	private LeadPointD offset = new LeadPointD();
	private LeadRectD bounds = LeadRectD.getEmpty();
	/**
	 * Total rotation applied so far, accumulated without normalization; rotate undoes it before
	 * applying the new total.
	 */
	private double rotateAngle = 0;
	private AnnUserMode userMode = AnnUserMode.DESIGN;
	private Object userData = null;
	private boolean enabled = true;
	private List<AnnLabel> labels = new ArrayList<AnnLabel>();
		
	/**
	 * One relay instance shared by all children, so the remove call in the collection listener
	 * detaches exactly what the add call attached; it is assigned in the constructor before any
	 * child can be added.
	 */
	private AnnPropertyChangedListener propertyChangedListener;
	
	/**
	 * Handles only the first entry of the old and new item lists; a RESET action skips the detach
	 * step for old items.
	 */
	private AnnNotifyCollectionChangedListener<AnnObject> collectionChangedListener = new AnnNotifyCollectionChangedListener<AnnObject>() {
		public void collectionChanged(AnnNotifyCollectionChangedEvent<AnnObject> e) {
			AnnObject annObject = null;
			AnnPolyRulerObject computeObject = null;
			
			if(e.getOldItems().size() > 0 && e.getAction() != NotifyLeadCollectionChangedAction.RESET) {
				annObject = (e.getOldItems().get(0) instanceof AnnObject) ? e.getOldItems().get(0) : null;
				
				annObject.setParent(null);
				
				annObject.removePropertyChangedListener(propertyChangedListener);

				// Removing the current selection object leaves the container without one until
				// another is added or set.
				if(annObject instanceof AnnSelectionObject){
					selectionObject = null;
				}
				
				// Objects flagged with getInternalAdd are detached silently, without firing the
				// removed listeners.
				if(objectRemovedListeners.size() > 0 && !annObject.getInternalAdd()) {
					for(AnnObjectCollectionListener listener : objectRemovedListeners) {
						listener.onObjectCollection(AnnObjectCollectionEvent.create(AnnContainer.this, annObject));
					}
				}
			}
			
			if(e.getNewItems().size() > 0) {
				annObject = (e.getNewItems().get(0) instanceof AnnObject) ? e.getNewItems().get(0) : null;
				
				// The relay is attached before the parent is set, so property events raised while
				// the parent is being assigned already reach container listeners.
				annObject.addPropertyChangedListener(propertyChangedListener);
				annObject.setParent(AnnContainer.this);

				// When groups and roles are configured, an object with no user id is stamped with
				// the current user, which the role checks can then use.
				if(groupsRoles != null && Utils.isNullOrEmpty(annObject.getUserId())) {
					annObject.setUserId(groupsRoles.getCurrentUser());
				}

				// Adding an AnnSelectionObject makes it the container's selection object,
				// replacing the previous one.
				AnnSelectionObject selObj = (annObject instanceof AnnSelectionObject) ? (AnnSelectionObject)annObject : null;
				if(selObj != null){
					selectionObject = selObj;
				}

				computeObject = (annObject instanceof AnnPolyRulerObject) ? (AnnPolyRulerObject)annObject : null;
				// A poly ruler takes the mapper's calibration unit only when calibration is active
				// (scale not 1), the ruler is not in PIXEL or UNIT, and the mapper's unit is not
				// UNIT; for example, scale 0.5 with a ruler in inches and a mapper in millimetres
				// switches the ruler to millimetres.
				if(computeObject != null && mapper.getCalibrationScale() != 1 && computeObject.getMeasurementUnit() != AnnUnit.PIXEL && getMapper().getCalibrationUnit() != AnnUnit.UNIT && computeObject.getMeasurementUnit() != AnnUnit.UNIT){
					computeObject.setMeasurementUnit(getMapper().getCalibrationUnit());
					// For a custom unit, the abbreviation and units per inch come from
					// AnnUnitConverter's static settings.
					if(computeObject.getMeasurementUnit() == AnnUnit.CUSTOM_UNIT){
						computeObject.setCustomUnitAbbreviation(AnnUnitConverter.getCustomUnitAbbreviation());
						computeObject.setCustomUnitPerInch(AnnUnitConverter.getCustomUnitPerInch());	
					}
				}

				if(objectAddedListeners != null && !annObject.getInternalAdd()) {
					for(AnnObjectCollectionListener listener : objectAddedListeners) {
						listener.onObjectCollection(new AnnObjectCollectionEvent(AnnContainer.this, annObject));
					}
				}
			}
		}
	};
	
	/**
	 * Maps each container's position in iteration order to its children whose guid is requested;
	 * null inputs return null and no matches give an empty map. Each guid is matched at most once
	 * across all containers, so with containers [A, null, B] and guid g present in both A and B,
	 * the result is {0: [object from A]}.
	 */
	public static Map<Integer, List<AnnObject>> findObjectsByGuid(Iterable<AnnContainer> containers, Iterable<String> guids) {
		if(containers == null || guids == null) {
			return null;
		}
		
		// Used as a set of pending guids; the stored values are never read, and null or empty
		// guids are never added.
		HashMap<String, Integer> searchMap = new HashMap<String, Integer>();
		
		Iterator<String> iterGuids = guids.iterator();
		while(iterGuids.hasNext()) {
			String currentGuid = iterGuids.next();
			if(!Utils.isNullOrEmpty(currentGuid)) {
				if(!searchMap.containsKey(currentGuid)) {
					searchMap.put(currentGuid, 0);
				}
			}
		}
		
		Map<Integer, List<AnnObject>> foundObjects = new HashMap<Integer, List<AnnObject>>();
		
		int annContainerIndex = 0;
		
		Iterator<AnnContainer> iterAnnContainers = containers.iterator();
		while(iterAnnContainers.hasNext()) {
			AnnContainer currentAnnContainer = iterAnnContainers.next();
			
			if(currentAnnContainer != null) {
				List<AnnObject> objectCollection = new ArrayList<AnnObject>();
				
				Iterator<AnnObject> iterElements = currentAnnContainer.getChildren().iterator();
				while(iterElements.hasNext()) {
					AnnObject currentObject = iterElements.next();
					String currentGuid = currentObject.getGuid();
					
					if(!Utils.isNullOrEmpty(currentGuid)) {
						if(searchMap.containsKey(currentGuid)) {
							// Dropping the guid on its first match is what makes earlier
							// containers win over later ones.
							searchMap.remove(currentGuid);
							objectCollection.add(currentObject);
						}
					}
				}
				
				if(objectCollection.size() > 0) {
					foundObjects.put(annContainerIndex, objectCollection);
				}
			}
			
			// Incremented for null containers too, so keys stay aligned with positions in the
			// input.
			annContainerIndex++;
		}
		
		return foundObjects;
	}

	/**
	 * Starts from the object's index among the children. For an object in a visible layer, it adds
	 * 10000 times the 1-based index of each layer in its parent's list, walking up to the root,
	 * plus the object's index inside its own layer. Example: child index 3, whose layer is first
	 * among the container's layers and holds the object at index 2, gives 3 + 10000 + 2 = 10005.
	 * Objects in hidden layers get 0.
	 */
	private int computeZOrder(AnnObject annObject) {
		int zOrder = getChildren().indexOf(annObject);
		if(annObject.getLayer() != null) {
			AnnLayer parentLayer = annObject.getLayer();
			if(parentLayer.isVisible()) {
				int index = parentLayer.getChildren().indexOf(annObject);
				while(parentLayer != null) {
					int layerIndex;
					if (parentLayer.getParent() != null) {
						layerIndex = parentLayer.getParent().getLayers().indexOf(parentLayer) + 1;
					}
					else {
						// A root layer is looked up in the container's own layers; a layer not
						// found there gives -1 + 1 = 0.
						layerIndex = getLayers().indexOf(parentLayer) + 1;
					}
					
					zOrder += (layerIndex * 10000);
					parentLayer = parentLayer.getParent();
				}
				zOrder += index;
			}
			else {
				return 0;
			}
		}
		
		return zOrder;
	}
	
	/**
	 * Returns null when the container is hidden. A multi-object selection that is hit is returned
	 * alone straight away, or as an empty array if the role check rejects it. Otherwise a single
	 * selected object is tested first, then all children in order. Each hit is removed and
	 * re-added, so later children end up last. When layers exist, the results are reordered by
	 * computeZOrder.
	 */
	public  AnnObject[] hitTestPoint(LeadPointD point) {
		if(!isVisible()) {
			return null;
		}
	
		// Saved the verified objects as list
		AnnObjectCollection foundObjects = new AnnObjectCollection();
	
		// The mapper turns the container's buffer (37.5 by default) into the distance passed to
		// each object's hitTest.
		double hitTestBuffer = this.mapper.getHitTestBuffer(getHitTestBuffer());
		
		AnnSelectionObject selectedObjects = getSelectionObject();
		if(selectedObjects.getSelectedObjects().size() > 1)
		{
			if(selectedObjects.hitTest(point, hitTestBuffer))
			{
				if(this.groupsRoles != null){
					if(this.groupsRoles.isCurrentUserInRole(new AnnOperationInfoEvent(this, AnnOperationType.HIT_TEST_OBJECTS, selectedObjects))){
						foundObjects.add(selectedObjects);
					}
				}
				else{
					foundObjects.add(selectedObjects);
				}
				return foundObjects.toArray(new AnnObject[0]);
			}
		}
		else if(selectedObjects.getSelectedObjects().size() == 1)
		{
			AnnObject annObject = selectedObjects.getSelectedObjects().get(0);
			LeadPointD tempPoint;
			if(annObject != null)
			{
				tempPoint = Utils.fixPoint(point, this.getMapper(), annObject.getFixedStateOperations());
				if(annObject.hitTest(tempPoint, hitTestBuffer))
				{
					AnnObject annObjectBack = selectedObjects.getSelectedObjects().get(0);
					if(this.groupsRoles != null){
						if(this.groupsRoles.isCurrentUserInRole(new AnnOperationInfoEvent(this, AnnOperationType.HIT_TEST_OBJECTS, annObjectBack))){
							foundObjects.add(annObjectBack);
						}
					}
					else{
						foundObjects.add(annObjectBack);
					}
				}
			}
		}
	
		AnnObject annObject;
	
		// hit test all objects
		for (int i = 0; i < getChildren().size(); i++)
		{
			// Each child starts from a fresh copy of the original point, so adjustments made for
			// one object never carry over to the next.
			LeadPointD tempPoint = point.clone();
			annObject = getChildren().get(i);
			// For objects fixed against scrolling, the scroll offset, converted to container
			// coordinates relative to the mapped origin, is subtracted from the point.
			if((annObject.getFixedStateOperations() & AnnFixedStateOperations.SCROLLING.getValue()) == AnnFixedStateOperations.SCROLLING.getValue()) {
				LeadPointD mappedOrigin = getMapper().pointToContainerCoordinates(new LeadPointD(0,0));
				LeadPointD offsetPoint = getMapper().pointToContainerCoordinates(new LeadPointD(getMapper().getScrollOffset().getX(), getMapper().getScrollOffset().getY()));
				tempPoint = Utils.subtractPoint(point, Utils.subtractPoint(offsetPoint, mappedOrigin));
			}
			// A zoom-fixed object's point is recomputed from the original point, replacing any
			// scroll adjustment above.
			if((annObject.getFixedStateOperations() & AnnFixedStateOperations.ZOOMING.getValue()) == AnnFixedStateOperations.ZOOMING.getValue()) {
				tempPoint= Utils.fixPoint(point, this.getMapper(), annObject.getFixedStateOperations());
			}
			
			if (annObject.hitTest(tempPoint, hitTestBuffer))
			{
				// An object whose parent is the selection object is never newly added here; it is
				// only moved to the end if the selection step already found it.
				if(annObject.getParent() != selectedObjects)
				{
					if(this.groupsRoles != null){
						if(this.groupsRoles.isCurrentUserInRole(new AnnOperationInfoEvent(this, AnnOperationType.HIT_TEST_OBJECTS, annObject))){
							// remove object from the list and add it again to act as 
							// reversed order of the objects
							if(foundObjects.contains(annObject))
							foundObjects.remove(annObject);
							foundObjects.add(annObject);
						}
					}
					else{
						// remove object from the list and add it again to act as 
						// reversed order of the objects
						if(foundObjects.contains(annObject))
						foundObjects.remove(annObject);
						foundObjects.add(annObject);
					}
				}
				else
				{
					if(foundObjects.contains(annObject))
					{
						foundObjects.remove(annObject);
						foundObjects.add(annObject);
					}
				}
			}
		}
		
		// Objects that share a z-order keep only the first one in the map, for example two objects
		// in hidden layers, both 0. Only the first keysToSort.size() positions are overwritten
		// after Utils.sortList, so the remaining entries keep their hit-test order.
		if (getLayers().size() > 0) {
			/*Map of integers will hold z-order of each object in foundObjects
			 * as well as the object itself.
			*/
			Map<Integer, AnnObject> zObjects = new LinkedHashMap<Integer, AnnObject>();
			if(foundObjects.size() > 0) {
				int count = 0;
				//Store the integers separately (of z order) in a list for further sorting
				ArrayList<Integer> keysToSort = new ArrayList<Integer>(); 

				for (AnnObject obj : foundObjects) {
					int z = computeZOrder(obj);
					if(!zObjects.containsKey(z)){
						zObjects.put(z, obj);
						keysToSort.add(count++, z);
					}
				}
				Utils.sortList(keysToSort);	
				int size = keysToSort.size();
				for (int i = 0; i < size; i++){
					foundObjects.set(i, zObjects.get(keysToSort.get(i).intValue()));
				}
			}
		}
		return foundObjects.toArray(new AnnObject[0]);
	}

	/**
	 * Returns null when hidden. Ungrouped objects are kept if their bounds overlap the rectangle
	 * (INTERSECTS) or lie fully inside it (any other behavior, CONTAINS by default), subject to
	 * the role check. Grouped objects count only as a whole group, whatever the behavior.
	 */
	public AnnObject[] hitTestRect(LeadRectD rect) {
		if(!isVisible()) {
			return null;
		}

		AnnObjectCollection foundObjects = new AnnObjectCollection();
		LeadRectD tempRect;

		Map<String, LeadRectD> groups = new HashMap<String, LeadRectD>();

		for (AnnObject annObject : getChildren()) {
			if(!annObject.getGroupName().equals(""))
			{
				if(!groups.containsKey(annObject.getGroupName())){
					groups.put(annObject.getGroupName(), LeadRectD.getEmpty());
				}
			}
			else
			{
				if(getHitTestBehavior() == AnnHitTestBehavior.INTERSECTS){
					tempRect = LeadRectD.intersectRects(rect,annObject.getBounds());
					if(!tempRect.isEmpty() && Utils.isNullOrEmpty(annObject.getGroupName())){
						if(this.groupsRoles != null){
							if(this.groupsRoles.isCurrentUserInRole(new AnnOperationInfoEvent(this, AnnOperationType.HIT_TEST_OBJECTS, annObject))){
								foundObjects.add(annObject);
							}
						}
						else{
							foundObjects.add(annObject);
						}
					}
				}
				else{ // CONTAIN
					if(rect.containsRect(annObject.getBounds()) && Utils.isNullOrEmpty(annObject.getGroupName())){
						if(this.groupsRoles != null){
							if(this.groupsRoles.isCurrentUserInRole(new AnnOperationInfoEvent(this, AnnOperationType.HIT_TEST_OBJECTS, annObject))){
								foundObjects.add(annObject);
							}
						}
						else{
							foundObjects.add(annObject);
						}
					}
				}
			}
		}

		//Another dictionary to hold the union of bounding rect of all objects in each group.
		Map<String, LeadRectD> groupsObjectsRect = new HashMap<String, LeadRectD>();

		for (String groupName : groups.keySet())
		{
			// Every stored group rectangle is empty, so the union is seeded from the first
			// member's bounds and then widened by the others.
			LeadRectD rcUnion = groups.get(groupName).clone();

			for (AnnObject annObject : getChildren())
			{
				if(groupName.equals(annObject.getGroupName()))
				{
					if(rcUnion.isEmpty())
						rcUnion = annObject.getBounds();
					else
						rcUnion = LeadRectD.unionRects(annObject.getBounds(), rcUnion);
				}
			}
			groupsObjectsRect.put(groupName, rcUnion);
		}
		groups.clear();

		//Walk through the list of bounding rects of each group, and see if the whole rect is contained.
		//Note: if any part of group rect is left out, we should not add it to the found objects.
		for(String str : groupsObjectsRect.keySet())
		{
			// For example, members at (0,0,10,10) and (20,0,10,10) give a union of (0,0,30,10), so
			// a selection rectangle (0,0,25,20) leaves the whole group out. Matching groups add
			// all their members without a role check.
			if(rect.containsRect(groupsObjectsRect.get(str)))
			{
				for (AnnObject annObject : getChildren())
				{
					if(str.equals(annObject.getGroupName()))
						foundObjects.add(annObject);
				}
			}
		}


		return foundObjects.toArray(new AnnObject[0]);
	}


	/**
	 * Calls this() first for the license check and the collection wiring. Size is assigned
	 * directly rather than through setSize, so bounds keeps its empty initial value here. The
	 * mapper, or a default one if null, receives the given offset.
	 */
	public AnnContainer(LeadPointD offset, LeadSizeD size, AnnContainerMapper mapper) {
		this();
		this.offset = offset.clone();
		this.size = size.clone();
		
		if (mapper == null) {
			this.mapper = AnnContainerMapper.createDefault(); 
		}
		else {
			this.mapper = mapper;
		}
		this.mapper.setOffset(offset);
	}
	
	@Override
	public AnnContainer clone() {
		AnnContainer cloneContainer = new AnnContainer();
		
		cloneContainer.getMapper().mapResolutions(getMapper().getSourceDpiX(), getMapper().getSourceDpiY(), getMapper().getTargetDpiX(), getMapper().getTargetDpiY());
		cloneContainer.getMapper().updateTransform(getMapper().getTransform());
		cloneContainer.setVisible(isVisible());
		cloneContainer.setHitTestBuffer(getHitTestBuffer());
		
		cloneContainer.setPageNumber(getPageNumber());
		cloneContainer.size = getSize().clone();
		cloneContainer.setOffset(getOffset().clone());
		cloneContainer.setFill(getFill() != null ? getFill().clone() : null);
		cloneContainer.setStroke(getStroke() != null ? getStroke().clone() : null);
		cloneContainer.setUserMode(getUserMode());
		cloneContainer.setEnabled(isEnabled());
		cloneContainer.rotateAngle = getRotateAngle();
		cloneContainer.bounds = getBounds().clone();
		cloneContainer.setUserData(null);

		for (AnnLabel label : getLabels()) {
			cloneContainer.getLabels().add(label.clone());
		}
		
		for (AnnObject obj : getChildren()) {
			boolean objectSelectedFlag = obj.isSelected();
			AnnObject objClone = obj.clone();
			cloneContainer.getChildren().add(objClone);
			// Restores the source object's selected flag after cloning.
			obj.setSelected(objectSelectedFlag);
		}
		
		for(AnnLayer layer : getLayers())
		{
			// Layers are added by reference, so the clone and the original share the same layer
			// instances.
			cloneContainer.getLayers().add(layer);
		}
		
		return cloneContainer;
	}
	
	/**
	 * Each child is moved so the container centre sits at the origin, mirrored on one axis about
	 * (0,0), then moved back. For example, with width 100 a horizontal flip takes x = 10 to -40,
	 * then 40, then 90. Text review objects are allowed to translate only during these steps.
	 */
	public void flip(boolean flipHorizontal) {
		LeadRectD rect = new LeadRectD(0, 0, getSize().getWidth(), getSize().getHeight());
		LeadPointD topLeftpoint = new LeadPointD(0, 0);
		LeadPointD center = new LeadPointD((rect.getWidth() / 2),(rect.getHeight() / 2));
		LeadRectD newRect = rect.clone();

		for(AnnObject annObject : getChildren()){
			AnnTextReviewObject someTextObject = null;
			if(annObject instanceof AnnTextReviewObject){
				someTextObject = (AnnTextReviewObject) annObject;
				if(someTextObject != null){
					someTextObject.setCanTranslate(true);
				}
			}
			annObject.translate(-center.getX(), -center.getY());
			
			if(flipHorizontal){
				annObject.scale(-1d, 1d, topLeftpoint);
			}
			else{
				annObject.scale(1d, -1d, topLeftpoint);
			}

			annObject.translate(newRect.getWidth()/2,newRect.getHeight()/2);

			if(someTextObject != null){
				someTextObject.setCanTranslate(false);
			}
		}
		// Re-applies the unchanged size, which resets bounds to start at the origin.
		setSize(new LeadSizeD(newRect.getWidth(), newRect.getHeight()));
		
	}
	
	private ArrayList<belvira.annotations.engine.AnnObjectCollectionListener> objectAddedListeners = new ArrayList<belvira.annotations.engine.AnnObjectCollectionListener>();
	
	private ArrayList<belvira.annotations.engine.AnnObjectCollectionListener> objectRemovedListeners = new ArrayList<belvira.annotations.engine.AnnObjectCollectionListener>();

	public void addObjectRemovedListener(AnnObjectCollectionListener listener) {
		if(!objectRemovedListeners.contains(listener)) {
			objectRemovedListeners.add(listener);
		}
	}

	public void removePropertyChangedListener(AnnPropertyChangedListener listener) {
		if(propertyChangedListeners.contains(listener)) {
			propertyChangedListeners.remove(listener);
		}
	}
	
	/**
	 * Rotates a temporary rectangle by the negated angle to get the rotated bounds. dx and dy are
	 * the shift between the original and rotated top-left corners, and every child is rotated
	 * about the centre and shifted by that amount. Example: 100x50 about (50,25) by 90 degrees
	 * gives bounds (25,-25,50,100), so dx = -25 and dy = 25. A positive angle shifts each child
	 * after rotating it; a negative angle shifts it by -dx, -dy before rotating.
	 */
	private LeadRectD rotateBoundsAround(LeadRectD bounds, LeadPointD center, double angle) {
		AnnRectangleObject rect = new AnnRectangleObject();
		rect.setRect(bounds);
		boolean anti = angle < 0;
		
		// Negative rotation angle because Y axis is reversed
		rect.rotate(- angle, center);
		
		LeadRectD rotatedBounds = rect.getBounds();
		double dx = bounds.getX() - rotatedBounds.getX();
		double dy = bounds.getY() - rotatedBounds.getY();

		// Rotate all the objects
		for (AnnObject obj : getChildren()) {
			AnnTextReviewObject textReview = null;
			if (obj instanceof AnnTextReviewObject) {
				textReview = (AnnTextReviewObject)obj;
			}
			
			if (textReview != null) {
				textReview.setCanTranslate(true);
			}
			
			if (anti) {
				obj.translate(-dx, -dy);
			}
			
			if (obj.canRotate()) {
				obj.rotate(angle, center);
			}
			else {
				// Objects that refuse rotate have their points rotated in place instead.
				rotatePoints(obj, angle, center);
			}
			
			if (!anti) {
				obj.translate(dx, dy);
			}

			if (textReview != null) {
				textReview.setCanTranslate(false);
			}
		}
		
		return rect.getBounds();
	}
	
    /**
     * Throws RasterException when annotation support is locked. The relay must exist before the
     * collection listener is attached. The default selection object gets this container as its
     * parent but is not added to the children.
     */
    public AnnContainer() {
		if (RasterSupport.isLocked(RasterSupportType.ANNOTATIONS)) {
			throw new RasterException(RasterExceptionCode.ANNOTATIONS_NOT_ENABLED);
		}
		
		
		children = new AnnObjectCollection();
		
		propertyChangedListener = new AnnPropertyChangedListener() {
			public void propertyChanged(AnnPropertyChangedEvent e) {
				raisePropertyChanged(e);
			}
		};
		
		children.addCollectionChangedListener(collectionChangedListener);
		
		selectionObject = new AnnSelectionObject();
		selectionObject.setParent(this);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setGroupsRoles(AnnGroupsRoles annGroupsRoles){
		this.groupsRoles = annGroupsRoles;
	}
	
	/**
	 * Angles that normalize to about 0 or 360 do nothing. Otherwise the children are first rotated
	 * back by the stored total, then rotated by the new total from the unrotated state. For
	 * example, a stored 90 followed by rotate(90) undoes 90 and then applies 180. Size stays
	 * unchanged; bounds takes the rotated extent, moved to the origin.
	 */
	public void rotate(double angle) {
		double step = Utils.normalizeAngle(angle);

		// If angle is 0 or 360, then ignore this operation
		if (LeadDoubleTools.areClose(step, 0)) {
			return;
		}
		
		LeadRectD originalBounds = LeadRectD.create(0, 0, getSize().getWidth(), getSize().getHeight());
		LeadPointD center = LeadPointD.create(originalBounds.getWidth() / 2,originalBounds.getHeight() / 2);
		
		// Undo previous rotation angle
		if (!LeadDoubleTools.isZero(rotateAngle)) {
			rotateBoundsAround(originalBounds, center, -rotateAngle);
		}
		
		// Accumulate the rotation angle
		rotateAngle += step;

		// Apply rotation
		bounds = rotateBoundsAround(originalBounds, center, rotateAngle);
		
		// Adjust the offset after the rotation
		bounds.setX(0);
		bounds.setY(0);
	}
	
	public LeadRectD getTotalObjectsInvalidRect() {
		return totalObjectsInvalidRect.clone();
	}
	
	public void setTotalObjectsInvalidRect(LeadRectD totalObjectsInvalidRect) {
		this.totalObjectsInvalidRect = totalObjectsInvalidRect.clone();
	}

	/**
	 * Returns false for null or an already selected object; otherwise it reports whether
	 * setSelected actually took effect.
	 */
	public boolean select(AnnObject annObject) {
		if(annObject == null) {
			return false;
		}

		if(annObject.isSelected()) {
			return false;
		}

		annObject.setSelected(true);
		return annObject.isSelected();
	}

	public void setSelectionObject(AnnSelectionObject value) {
		if(value == null) {
			ExceptionHelper.invalidOperationException("Selection object cannot be null");
		}

		selectionObject = value;
		selectionObject.setParent(this);
	}
	
	public AnnUserMode getUserMode() {
		return userMode;
	}
	
	/**
	 * scaleX starts as the width ratio; an old width or height of zero yields infinite or NaN
	 * ratios. FIT and FIT_ALWAYS keep scaleY at 1 unless FIT_ALWAYS grows both dimensions, in
	 * which case scaling is uniform. FIT_ALWAYS uses the height ratio when the width ratio misses
	 * the new height by at least 1: from 100x100 to 200x300, 100 * 2 = 200 is off by 100, so both
	 * scales become 3.
	 */
	public void resize(LeadSizeD newSize, int flags, AnnResizeMode mode) {
		// Compute the scale value
		LeadSizeD oldSize = getSize();
		double scaleX = newSize.getWidth() / oldSize.getWidth();
		double scaleY = 1;
		
		switch(mode){
			case FIT:
			case FIT_ALWAYS:
				boolean larger = (oldSize.getWidth() < newSize.getWidth()) && (oldSize.getHeight() < newSize.getHeight());
		
				if(larger && mode == AnnResizeMode.FIT_ALWAYS){
					if(Math.abs(oldSize.getHeight() * scaleX - newSize.getHeight()) >= 1){
						scaleX = newSize.getHeight() / oldSize.getHeight();
						scaleY = scaleX;
					}
					else{
						scaleY = scaleX;
					}
				}
				else{
					scaleY = 1.0;
				}
				break;
			case FIT_HEIGHT:
				scaleX = newSize.getHeight() / oldSize.getHeight();
				scaleY = scaleX;
				break;
			case FIT_WIDTH:
				scaleY = scaleX;
				break;
			case STRETCH:
				scaleY = newSize.getHeight() / oldSize.getHeight();
				break;
		}

		// If no scale is happening, return now
		if (LeadDoubleTools.areClose(scaleX, 1) && LeadDoubleTools.areClose(scaleY, 1)) {
			return;
		}
		
		LeadPointD anchorPoint = new LeadPointD(0, 0);
		AnnObjectCollection objects = getChildren();

		// Compute the auto calibration scale
		if ((flags & AnnResizeContainerFlags.AUTO_CALIBRATE.getValue()) == AnnResizeContainerFlags.AUTO_CALIBRATE.getValue()) {
			// A uniform scale of 2 sets calibration 0.5. A non-uniform scale uses the length of
			// (scaleX, scaleY) instead.
			if (scaleX == scaleY) {
				// Example of the non-uniform case: scaleX 2 and scaleY 1 give sqrt(5), about
				// 2.236.
				getMapper().setCalibrationScale(1 / scaleX);
			}
			else {
				getMapper().setCalibrationScale(Math.sqrt(Math.pow(scaleX, 2) + Math.pow(scaleY, 2)));
			}
		}

		// Without RESIZE_OBJECTS, only the container size changes; with it, each child is scaled
		// about (0,0).
		if ((flags & AnnResizeContainerFlags.RESIZE_OBJECTS.getValue()) == AnnResizeContainerFlags.RESIZE_OBJECTS.getValue()) {
			AnnObject annObject;

			for (int i = 0; i < objects.size(); i++) {
				annObject = objects.get(i);
				annObject.scale(scaleX, scaleY, anchorPoint);
			}
		}

		// setSize resets bounds to the origin, so any extent left by rotate is replaced.
		setSize(new LeadSizeD((size.getWidth() * scaleX), (size.getHeight() * scaleY)));
	}

	public void setActiveLayer(AnnLayer value){
		activeLayer = value;
	}
	
	public LeadRectD getBounds() {
		return bounds.clone();
	}

	public AnnContainerMapper getMapper() {
		return mapper;
	}
	
	public void setOffset(LeadPointD value) {
		offset = value.clone();
		this.mapper.setOffset(offset);
	}

	/**
	 * Clearing a selection object empties its list and recalculates its bounds; any other object
	 * is removed from the current selection list. Returns true once the object reports it is
	 * unselected.
	 */
	public boolean unselect(AnnObject annObject) {
		if(annObject == null) {
			ExceptionHelper.argumentNullException("annObject");
		}

		AnnSelectionObject annSelectionObject = (annObject instanceof AnnSelectionObject) ? (AnnSelectionObject)annObject : null;
		if(annSelectionObject != null) {
			annSelectionObject.setSelected(false);
			annSelectionObject.getSelectedObjects().clear();
			annSelectionObject.adjustBounds();
		}
		else {
			getSelectionObject().getSelectedObjects().remove(annObject);
		}

		annObject.setSelected(false);
		return !annObject.isSelected();
	}
	
	public void addPropertyChangedListener(AnnPropertyChangedListener listener) {
		if(!propertyChangedListeners.contains(listener)) {
			propertyChangedListeners.add(listener);
		}
	}
	
	public void setUserData(Object value) {
		userData = value;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setViewPerspective(RasterViewPerspective value) {
		viewPerspective = value;
	}
	
	public RasterViewPerspective getViewPerspective() {
		return viewPerspective;
	}

	/**
	 * Unlike the constructor, this does not push the container's offset into the new mapper.
	 */
	public void setMapper(AnnContainerMapper value) {
		if (value == null) {
			mapper = AnnContainerMapper.createDefault();
		}
		else {
			mapper = value;
		}
	}

	public void removeObjectAddedListener(AnnObjectCollectionListener listener) {
		if(objectAddedListeners.contains(listener)) {
			objectAddedListeners.remove(listener);
		}
	}
	
	/**
	 * Replaces each point of the object's own collection with its rotation about the centre,
	 * changing the object directly.
	 */
	private void rotatePoints (AnnObject anObject, double angle, LeadPointD center)	{
		LeadPointCollection points = anObject.getPoints();

		for(int i=0 ; i<points.size() ; i++)
		{
			LeadPointD p = AnnTransformer.rotatePointAt(points.get(i), angle, center.getX(),center.getY());
			points.set(i, p );
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public static AnnContainer create(LeadPointD offset, LeadSizeD size, AnnContainerMapper mapper) {
		return new AnnContainer(offset, size, mapper);
	}
	
	/**
	 * Returns the stored instance itself, whereas getSize and getBounds return copies.
	 */
	public LeadPointD getOffset() {
		return offset;
	}

	public void addObjectAddedListener(AnnObjectCollectionListener listener) {
		if(!objectAddedListeners.contains(listener)) {
			objectAddedListeners.add(listener);
		}
	}

	public Object getUserData() {
		return userData;
	}
	
	/**
	 * Forwards a child's event unchanged, so listeners see the child as the event source rather
	 * than the container.
	 */
	private void raisePropertyChanged(AnnPropertyChangedEvent e) {
		if(propertyChangedListeners != null) {
			for(AnnPropertyChangedListener listener : propertyChangedListeners) {
				listener.propertyChanged(e);
			}
		}		
	}
	
	public void setPageNumber(int value) {
		// Pages are numbered from 1.
		if(value < 1) {
			ExceptionHelper.invalidOperationException("Page number must be a value greater than or equal to 1");
		}
		pageNumber = value;
	}

	public AnnGroupsRoles getGroupsRoles(){
		return this.groupsRoles;
	}
	
	public void setStateId(String value) {
		stateId = value;
	}
	
	public List<AnnLabel> getLabels() {
		return labels;
	}
	
	public AnnBrush getFill() {
		return fill;
	}
	
	public AnnSelectionObject getSelectionObject() {
		return selectionObject;
	}
	
	/**
	 * Bounds are rebuilt from the new size at the origin.
	 */
	public void setSize(LeadSizeD value) {
		size = value.clone();
		bounds = LeadRectD.create(0, 0, size.getWidth(), size.getHeight());
	}
	
	public void setHitTestBuffer(double value) {
		if(value < 0) {
			ExceptionHelper.invalidOperationException("Hit test buffer must be a value greater than or equal to 0");
		}
		hitTestBuffer = value;
	}

	public void setFill(AnnBrush value) {
		fill = value;
	}

	public boolean isModified() {
		return modified;
	}

	public  LeadSizeD getSize() {
		return size.clone();
	}

	public  void setHitTestBehavior(AnnHitTestBehavior value) {
		hitTestBehavior = value;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void removeObjectRemovedListener(AnnObjectCollectionListener listener) {
		if(objectRemovedListeners.contains(listener)) {
			objectRemovedListeners.remove(listener);
		}
	}

	public void setUserMode(AnnUserMode userMode) {
		this.userMode = userMode;
	}
	
	public int getPageNumber() {
		return pageNumber;
	}
	
	public AnnStroke getStroke() {
		return stroke;
	}
	
	public AnnLayerCollection getLayers() {
		return layers;
	}
	
	public AnnHitTestBehavior getHitTestBehavior() {
		return hitTestBehavior;
	}
	
	public AnnObjectCollection getChildren() {
		return children;
	}
	
	public AnnLayer getActiveLayer(){
		return activeLayer;
	}
	
	public double getHitTestBuffer() {
		return hitTestBuffer;
	}
	
	public void setStroke(AnnStroke stroke) {
		this.stroke = stroke;
	}

	public double getRotateAngle() {
		return rotateAngle;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}
	
	public String getStateId() {
		return stateId;
	}
	
	/**
	 * Created in the constructor and watched by collectionChangedListener for the container's
	 * whole life.
	 */
	private AnnObjectCollection children;
	private boolean visible = true;
	private RasterViewPerspective viewPerspective = RasterViewPerspective.TOP_LEFT;
	/**
	 * In container units before the mapper converts it; setHitTestBuffer rejects negative values.
	 */
	private double hitTestBuffer = 37.5d;
	private AnnHitTestBehavior hitTestBehavior = AnnHitTestBehavior.CONTAINS;
	private AnnLayerCollection layers = new AnnLayerCollection(null);
	private String stateId = "";
	private AnnLayer activeLayer = null;
	/**
	 * When null, every hit test skips the role check, and new objects are not stamped with a user
	 * id.
	 */
	private AnnGroupsRoles groupsRoles = null;
	private LeadRectD totalObjectsInvalidRect= LeadRectD.getEmpty();
	/**
	 * Created by the constructor; replaced whenever an AnnSelectionObject is added to the children
	 * or passed to setSelectionObject.
	 */
	private AnnSelectionObject selectionObject;
}
