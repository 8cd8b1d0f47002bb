package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.HashMap;

import belvira.LeadLengthD;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterImage;

/**
* A class Implements an annotation rendering engine.
*/
public abstract class AnnRenderingEngine
{
	/**
	 * Static, so one container label renderer is shared by every engine instance; setting it
	 * through any engine changes it for all of them.
	 */
	private static IAnnLabelRenderer containerLabelRenderer;
	private AnnContainer container;

	// The snap to grid options.
	private AnnSnapToGridOptions snapToGridOptions = new AnnSnapToGridOptions();

	/**
	 * Set by burnToRectWithDpi and never cleared in this class. While it is non-null, burn()
	 * scales the burn factor by its source-to-target DPI ratio.
	 */
	private AnnContainerMapper originalMapper = null;

	// The renderers used to render the different object types. Custom objects
	// can set their renderer here. The default is to have one engine for all
	// object types.
	// <see cref="SetRenderers" />
	private HashMap<Integer, IAnnObjectRenderer> renderers = new HashMap<Integer, IAnnObjectRenderer>();

	// The render annotations options.
	private int renderState = AnnRenderState.ALL.getValue();

	// The annotation resources
	private AnnResources resources = null;

	// The fill object used to paint the image background while the image/annotation is being
	// asynchronously loaded.
	private AnnBrush loadingPictureFill = new AnnSolidColorBrush("black");

	// The stroke object used to outline the image background while the image/annotation is being
	// asynchronously loaded. Note: if you don't want to outline the image, then set the stroke to null.
	private AnnStroke loadingPictureStroke = new AnnStroke(new AnnSolidColorBrush("white"), new LeadLengthD(1.0));

	// Listeners called when a draw picture operation is invoked. They allow hosts
	// to provide custom handling of images.
	private ArrayList<AnnLoadPictureEventListener> loadPictureEventListeners = new ArrayList<AnnLoadPictureEventListener>();

	/**
	* Sets the snap to grid options.
	*
	* @param snapToGridOptions The snap to grid options.
	*/
	public void setSnapToGridOptions(AnnSnapToGridOptions snapToGridOptions)
	{
		this.snapToGridOptions = snapToGridOptions;
	}

	/**
	* Gets the snap to grid options.
	*
	* @return The snap to grid options.
	*/
	public AnnSnapToGridOptions getSnapToGridOptions()
	{
		return this.snapToGridOptions;
	}

	// Adds a listener that is called when a draw picture operation is invoked. It allows hosts
	// to provide custom handling of images.
	//
	// <param name="listener">- The load picture event listener method to call.
	public void addLoadPictureEventListener(AnnLoadPictureEventListener listener)
	{
		// Duplicate registrations are ignored, so a listener is called at most once per event.
		if (!loadPictureEventListeners.contains(listener))
		{
			loadPictureEventListeners.add(listener);
		}
	}

	// Removes a listener that is called when a draw picture operation is invoked.
	//
	// <param name="listener">- The load picture event listener method to remove.
	public void removeLoadPictureEventListener(AnnLoadPictureEventListener listener)
	{
		if (loadPictureEventListeners.contains(listener))
		{
			loadPictureEventListeners.remove(listener);
		}
	}

	// Renders the specified object, its labels and, if requested, its thumbs.
	//
	// <param name="dirtyRect">The dirty rectangle.</param>
	// <param name="object">The object.</param>
	// <param name="container">The container.</param>
	// <param name="skipThumbs">Set to true if you want to skip rendering the thumbs</param>
	private void renderObject(LeadRectD dirtyRect, AnnObject object, AnnContainer container, boolean skipThumbs)
	{
		// Drawing order matters: object body, then labels, then thumbs, then the selected
		// sub-objects, then lock and content marks. Each later step paints over the earlier ones.
		IAnnObjectRenderer renderer;
		AnnContainerMapper mapper;

		mapper = container.getMapper();
		boolean userInRole = true;

		// The role check applies only when the container defines group roles; with none, every
		// visible object is drawn.
		if (container.getGroupsRoles() != null)
		{
			userInRole = container.getGroupsRoles().isCurrentUserInRole(
			new AnnOperationInfoEvent(this, AnnOperationType.RENDERING_OBJECTS, object));
		}

		if (object.isVisible() && userInRole)
		{
			// A missing entry or a null renderer skips the object entirely, including its labels
			// and thumbs.
			if (getRenderers().containsKey(object.getId()))
			{
				renderer = getRenderers().get(object.getId());
				if (renderer == null)
				{
					return;
				}
			}
			else
			{
				// Could happen for custom objects.
				return;
			}
			// Initialize the renderer.
			renderer.initialize(this);
			// Render the object using the proper engine.
			if (renderer != null && object.getPoints().size() > 0)
			{
				// An empty dirty rectangle or an empty invalidate rectangle disables culling. The
				// object is skipped only when both are non-empty and do not overlap.
				// renderContainer always passes an empty rectangle, so culling happens only when
				// renderLayers or renderLayer is called directly with a real one.
				LeadRectD invalidateRect = object.getInvalidateRect(mapper, renderer);
				if (!invalidateRect.isEmpty() && !dirtyRect.isEmpty() && !dirtyRect.intersectsWith(invalidateRect))
				{
					return;
				}
				// Reset to the object's own bounds on every pass; label bounds are unioned in
				// below, so the value reflects only the current render.
				object.setRenderedObjectBounds(object.getBounds());
				// Give the object a chance to render itself, and then let the renderer
				// render its content.
				renderer.render(mapper, object);
				// Let the renderer draw any labels for this object.
				if (object.getLabels() != null && object.getLabels().size() > 0 && renderer.getLabelRenderer() != null)
				{
					for (String labelName : object.getLabels().keySet())
					{
						AnnLabel label = object.getLabels().get(labelName);

						// Bit test on the restriction mode, so other restriction flags may be set
						// alongside this one.
						if ((label.getRestrictionMode() & AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue()) == AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue())
							label.setRestrictionRectangle(object.getBounds());

						label.setParent(object);

						// In NORMAL mode the name label is pinned to the top-left of the object
						// bounds on every render. In other modes it is given the container point
						// for device origin only while its position is empty, so a label that was
						// moved keeps its place.
						if ("AnnObjectName".equals(labelName))
						{
							// Make sure the object name label is positioned properly.
							if (label.getPositionMode() == AnnLabelPositionMode.NORMAL)
							{
								label.setOriginalPosition(
								LeadPointD.create(
								object.getBounds().getX(),
								object.getBounds().getY())
								);
							}
							else if (label.getOriginalPosition().isEmpty())
							{
								label.setOriginalPosition(
								container.getMapper().pointToContainerCoordinates(
								LeadPointD.create(0.0, 0.0))
								);
							}

						}

						renderer.getLabelRenderer().renderLabel(mapper, label, object.getFixedStateOperations());
						// Growing the rendered bounds by each label lets renderContainer size the
						// selection to cover labels too.
						object.setRenderedObjectBounds(LeadRectD.unionRects(object.getRenderedObjectBounds(), label.getRenderedLabelBounds()));
					}
				}
				if (
					!skipThumbs && // Only render thumbs for the topmost object in a drawing session.
					object.isSelected()) // Render the thumbs if the object is currently selected.
				{
					if (object.canRotate())
					{
						// First render the rotate thumbs.
						renderer.renderRotatePointThumbs(
							mapper,
							object.getInternalRotateCenterLocation(),
							object.getInternalRotateGripperLocation(),
							object.getFixedStateOperations()
							);
					}
					// Render all essential thumbs on top of the render content.
					renderer.renderThumbs(mapper, object.getInternalThumbLocations(), object.getFixedStateOperations());
					if (object.getSupportsSelectionStroke())
					{
						renderer.renderSelection(mapper, object);
					}
				}
				// Members of a selection object are drawn again here, body only, without labels or
				// thumbs, so they appear above the selection.
				AnnSelectionObject selectionObject = (object instanceof AnnSelectionObject ? (AnnSelectionObject)object : null);
				if (selectionObject != null)
				{
					for (AnnObject selectedObject : selectionObject.getSelectedObjects())
					{
						IAnnObjectRenderer selectedObjectRenderer = getRenderers().get(selectedObject.getId());
						if (selectedObjectRenderer != null && selectedObject.getPoints().size() > 0)
						{
							selectedObjectRenderer.render(mapper, selectedObject);
						}
					}
				}
				// Lock and content marks are drawn only in DESIGN mode, and only when their bit is
				// set in renderState; NONE turns both off.
				if (container.getUserMode() == AnnUserMode.DESIGN &&
					renderState != AnnRenderState.NONE.getValue())
				{
					// Render the locked and the content only if we are in design mode
					// and if the current render state is the state
					// at which we should render the locked and the content.
					if (object.isLocked() &&
						(renderState &
						AnnRenderState.LOCK.getValue()) ==
						AnnRenderState.LOCK.getValue())
					{
						renderer.renderLocked(mapper, object, object.getFixedStateOperations());
					}
					if (object.getSupportsContent())
					{
						String content = null;
						if (object.getMetadata().containsKey("Content"))
						{
							content = object.getMetadata().get("Content");
						}
						// The content mark needs a non-empty string under the "Content" metadata
						// key; the cast above assumes that value is a String.
						if (!Utils.isNullOrEmpty(content) &&
							(renderState &
							AnnRenderState.CONTENT.getValue()) ==
							AnnRenderState.CONTENT.getValue())
						{
							renderer.renderContent(mapper, object, object.getFixedStateOperations());
						}
					}
				}
			}
		}
	}

	// Burns the current annotations into the specified destination rectangle using the specified DPI values.
	//
	// <param name="destRect">The destination rectangle.</param>
	// <param name="sourceDpiX">The source DPI X of the annotations.</param>
	// <param name="sourceDpiY">The source DPI Y of the annotations.</param>
	// <param name="targetDpiX">The target DPI X of the image.</param>
	// <param name="targetDpiY">The target DPI Y of the image.</param>
	public void burnToRectWithDpi(LeadRectD destRect, double sourceDpiX, double sourceDpiY, double targetDpiX, double targetDpiY)
	{
		// Store the original mapper in case we have to restore it
		originalMapper = container.getMapper();

		// The new mapper copies device DPI, calibration scale and burn scale from the current one,
		// so only source and target DPI differ.
		AnnContainerMapper newMapper = new AnnContainerMapper(sourceDpiX, sourceDpiY, targetDpiX, targetDpiY);
		newMapper.setDeviceDpiX(originalMapper.getDeviceDpiX());
		newMapper.setDeviceDpiY(originalMapper.getDeviceDpiY());
		newMapper.setCalibrationScale(originalMapper.getCalibrationScale());
		newMapper.setBurnScaleFactor(originalMapper.getBurnScaleFactor());

		// Cloned so the reference size stays fixed while the mapper is replaced and the burn runs.
		LeadSizeD oldSize = container.getSize().clone();

		if (destRect.isEmpty() || destRect.getWidth() == 0 || destRect.getHeight() == 0)
		{
			// The scale will take place on newMapper.UpdateDestinationRectangle, but if we want to have the exact same size
			// of a MapContainer should have when the zoom is 1.0, then the burn scale factor needs to account for the existing scale factor
			AnnContainerMapper mapper = originalMapper.clone();
			mapper.updateTransform(LeadMatrix.getIdentity());

			LeadRectD rectangle1 = mapper.rectFromContainerCoordinates(
				new LeadRectD(
				0.0,
				0.0,
				container.getSize().getWidth(),
				container.getSize().getHeight()),
				AnnFixedStateOperations.NONE.getValue()
				);

			LeadRectD rectangle2 = originalMapper.rectFromContainerCoordinates(
				new LeadRectD(
				0.0,
				0.0,
				container.getSize().getWidth(),
				container.getSize().getHeight()),
				AnnFixedStateOperations.NONE.getValue()
				);
			// The container width under the current transform divided by its width under identity
			// gives the current zoom. Dividing the burn factor by it cancels that zoom. Example: a
			// zoom that doubles the width gives scale 2, so a burn factor of 1 becomes 0.5.
			double scale = rectangle2.getWidth() / rectangle1.getWidth();
			newMapper.setBurnScaleFactor(newMapper.getBurnScaleFactor() / scale);
		}
		else
		{
			// The scale will take place on newMapper.UpdateDestinationRectangle, but if we want to have the exact same size
			// of a MapContainer should have when the zoom is 1.0, then the burn scale factor needs to account for the existing scale factor
			newMapper.setBurnScaleFactor(newMapper.getBurnScaleFactor() * Math.max(destRect.getWidth(), destRect.getHeight()) / Math.max(oldSize.getWidth(), oldSize.getHeight()));
		}

		// In the non-empty branch the factor was multiplied by the ratio of the longer sides.
		// Example: a 1700x2200 destination for an 850x1100 container multiplies it by 2200/1100 =
		// 2.
		newMapper.updateDestinationRectangle(destRect, oldSize);

		// Try to have the annotations to be rendered at the same size it would've if the fonts were not relative to device
		newMapper.setFontRelativeToDevice(container.getMapper().getFontRelativeToDevice());

		newMapper.updateDestinationRectangle(destRect, oldSize);

		// Replace the original mapper in the container with the newMapper
		container.setMapper(newMapper);

		// Burn the annotations
		burn();

		// Restore back the scale
		newMapper.setBurnScaleFactor(1);

		// Restore the original mapper
		container.setMapper(originalMapper);
	}

	// Renders a container.
	//
	// <param name="dirtyRect">The dirty rectangle.</param>
	// <param name="container">The container.</param>
	// <param name="skipThumbs">Set to true if you want to skip rendering the thumbs</param>
	public void renderContainer(LeadRectD dirtyRect, AnnContainer container, boolean skipThumbs)
	{
		// An invisible container draws nothing: no background, grid, objects, labels or selection.
		if (!container.isVisible())
		{
			return;
		}
		AnnObject rectangleObject;
		IAnnObjectRenderer renderer;
		AnnContainerMapper mapper = container.getMapper();
		if (getContainerLabelRenderer() != null)
		{
			getContainerLabelRenderer().initialize(this);
		}

		// Let the parent container draw its background and border, if any is defined
		if (container.getFill() != null || container.getStroke() != null)
		{
			// Background and border go through a temporary rectangle object, so they use the
			// renderer registered for that object's id. With none registered, no background is
			// drawn.
			rectangleObject = new AnnRectangleObject();
			((AnnRectangleObject)rectangleObject).setRect(container.getBounds());
			rectangleObject.setFill(container.getFill());
			rectangleObject.setStroke(container.getStroke());

			if (getRenderers().containsKey(rectangleObject.getId()))
			{
				renderer = getRenderers().get(rectangleObject.getId());
				if (renderer != null)
				{
					// Initialize the renderer.
					renderer.initialize(this);

					// Render the object using the proper engine.
					renderer.render(mapper, rectangleObject);
				}
			}
		}

		// The grid is drawn after the background and before any object. renderGrid is an empty
		// hook in this class.
		if (snapToGridOptions != null && snapToGridOptions.getShowGrid())
		{
			renderGrid(skipThumbs, container);
		}

		// Passing an empty dirty rectangle disables culling, so every visible object is drawn.
		LeadRectD emptyDirtyRect = LeadRectD.getEmpty();

		// We render each object in the container. This includes
		// the selection object and its subobjects.
		AnnSelectionObject selectionObject = container.getSelectionObject();
		// Reset to the selection's own bounds, then grown by the rendered bounds of each selected
		// direct child, so the selection covers their labels.
		selectionObject.setRenderedObjectBounds(selectionObject.getBounds());

		for (AnnObject eachObject : container.getChildren())
		{
			// Objects that belong to a layer are skipped here and drawn by renderLayers below, so
			// direct children always sit beneath layered objects.
			if (eachObject.getLayer() != null)
			{
				continue;
			}
			else
			{
				// The object is on the container directly
				renderObject(emptyDirtyRect, eachObject, container, skipThumbs);

				if (selectionObject.getSelectedObjects().contains(eachObject))
				{
					selectionObject.setRenderedObjectBounds(LeadRectD.unionRects(selectionObject.getRenderedObjectBounds(), eachObject.getRenderedObjectBounds()));
				}
			}
		}

		renderLayers(emptyDirtyRect, container.getLayers(), container, skipThumbs);

		// We also render all container labels.
		if ((renderState & AnnRenderState.LABEL.getValue()) == AnnRenderState.LABEL.getValue()
			&& container.getLabels().size() > 0)
		{
			for (AnnLabel label : container.getLabels())
			{
				if (getContainerLabelRenderer() != null)
				{
					// Container labels are always rendered with the font size held fixed.
					getContainerLabelRenderer().renderLabel(mapper, label, AnnFixedStateOperations.FONT_SIZE.getValue());
				}
			}
		}

		if (!skipThumbs)
		{
			// We render the selection object only if the thumbs are not skipped.
			if (getRenderers().containsKey(selectionObject.getId()))
			{
				// Drawn last, so the selection and its thumbs sit on top of all objects and
				// labels. Thumbs are omitted while the selection is locked.
				renderer = getRenderers().get(selectionObject.getId());

				// Initialize the renderer.
				renderer.initialize(this);

				// Render the object using the proper engine.
				if (!selectionObject.getBounds().isEmpty())
				{
					renderer.render(mapper, selectionObject);

					if (selectionObject.isSelected() && !selectionObject.isLocked())
					{
						// Then render all the thumbs.
						if (selectionObject.canRotate())
						{
							// First render the rotate thumbs.
							renderer.renderRotatePointThumbs(mapper, selectionObject.getInternalRotateCenterLocation(), selectionObject.getInternalRotateGripperLocation(), selectionObject.getFixedStateOperations());
						}
						// Render all essential thumbs on top of the render content.
						renderer.renderThumbs(mapper, selectionObject.getInternalThumbLocations(), selectionObject.getFixedStateOperations());
					}
				}
			}
		}
	}

	/**
	 * Empty hook; subclasses override it to draw the grid when ShowGrid is on.
	 */
	public void renderGrid(boolean skipThumbs, AnnContainer container)
	{
	}

	// Gets a value indicating whether the annotation engine is stateless.
	//
	// \remarks
	// The default value is true.
	// Override this method in a derived engine to return another value.
	public boolean getStateless()
	{
		// When this returns false, render() draws nothing; burn() does not check it.
		return true;
	}

	// Renders an array of layers.
	//
	// <param name="dirtyRect">The dirty rectangle.</param>
	// <param name="layers">The layers collection.</param>
	// <param name="container">The container.</param>
	// <param name="skipThumbs">Set to true if you want to skip rendering the thumbs</param>
	public void renderLayers(LeadRectD dirtyRect, AnnLayerCollection layers, AnnContainer container, boolean skipThumbs)
	{
		if (layers != null)
		{
			for (AnnLayer layer : layers)
			{
				renderLayer(dirtyRect, layer, container, skipThumbs);
			}
		}
	}

	// Renders the specified layer.
	//
	// <param name="dirtyRect">The dirty rectangle.</param>
	// <param name="layer">The layer.</param>
	// <param name="container">The container.</param>
	// <param name="skipThumbs">Set to true if you want to skip rendering the thumbs</param>
	public void renderLayer(LeadRectD dirtyRect, AnnLayer layer, AnnContainer container, boolean skipThumbs)
	{
		// An invisible layer hides its nested layers too. Within a visible layer, its own objects
		// are drawn before its nested layers.
		if (layer.isVisible())
		{
			for (AnnObject eachObject : layer.getChildren())
			{
				renderObject(dirtyRect, eachObject, container, skipThumbs);
			}
			renderLayers(dirtyRect, layer.getLayers(), container, skipThumbs);
		}
	}

	// Gets the clip rectangle currently being used to render the annotations.
	public LeadRectD getClipRectangle()
	{
		// Set the size of the rectangle of the current container being rendered
		// Actually only its location and size are needed to support
		// annotations partially hidden by the bounds of their container.
		if (container != null)
			return new LeadRectD(
			container.getMapper().getOffset().getX(),
			container.getMapper().getOffset().getY(),
			container.getSize().getWidth(),
			container.getSize().getHeight()
			);
		else
			return LeadRectD.getEmpty();
	}

	// Disposes the engine and releases any allocated resources.
	public void dispose()
	{
	}

	// Measures the specified string.
	//
	// <param name="text">The text.</param>
	// <param name="font">The font.</param>
	//
	// <return> The measured size.</returns>
	public abstract LeadSizeD measureString(String text, AnnFont font);

	// Associates the rendering engine with the specified container.
	//
	// <param name="container">An AnnContainer object to attach.</param>
	public void attach(AnnContainer container, Object context /* Not used in this engine */)
	{
		// The context argument is ignored.
		attachContainer(container);
	}

	// Burns the current annotations using the current container mapper.
	public void burn()
	{
		// Example: a source DPI of 96 and a target DPI of 300 multiply the factor by 0.32.
		AnnContainerMapper mapper = container.getMapper();
		if (originalMapper != null)
		{
			mapper.setBurnScaleFactor(mapper.getBurnScaleFactor() * originalMapper.getSourceDpiX() / originalMapper.getTargetDpiX());
		}
		renderRootContainer(LeadRectD.getEmpty(), true);
		// Reset to 1.0 rather than to its earlier value, so any factor set before the call is lost
		// afterwards.
		mapper.setBurnScaleFactor(1.0);
	}

	// Associates the rendering engine with the specified container.
	//
	// <param name="container">An AnnContainer object to attach.</param>
	public void attachContainer(AnnContainer container)
	{
		if (container == null)
		{
			ExceptionHelper.argumentNullException("container");
		}
		this.container = container;
	}

	// Detaches the rendering engine from the container.
	public void detach()
	{
		this.container = null;
	}

	// Renders the specified container on the specified image.
	public abstract RasterImage renderOnImage(AnnContainer container, RasterImage image);

	// Burns the current annotations into the specified destination rectangle.
	//
	// <param name="destRect">The destination rectangle.</param>
	public void burnToRect(LeadRectD destRect)
	{
		// The transform is saved here and restored after the burn, so the on-screen mapping is
		// unchanged afterwards.
		LeadMatrix oldMatrix = container.getMapper().getTransform();

		LeadSizeD oldSize = container.getSize().clone();
		// The scale will take place on newMapper.UpdateDestinationRectangle, but if we want to have the exact same size
		// of a MapContainer should have when the zoom is 1.0, then the burn scale factor needs to account for the existing scale factor
		if (!destRect.isEmpty() && destRect.getWidth() != 0 && destRect.getHeight() != 0)
		{
			container.getMapper().setBurnScaleFactor(
				container.getMapper().getBurnScaleFactor() *
				Math.max(destRect.getWidth(), destRect.getHeight()) /
				Math.max(oldSize.getWidth(), oldSize.getHeight())
				);
		}
		// With an empty or zero-sized destination the burn factor is left unchanged and only the
		// destination mapping is updated.
		container.getMapper().updateDestinationRectangle(destRect, oldSize);
		burn();
		container.getMapper().updateTransform(oldMatrix);
		container.getMapper().setBurnScaleFactor(1);
	}

	protected AnnRenderingEngine()
	{

	}

	/** @return The HashMap<Integer, IAnnObjectRenderer>. */
	public HashMap<Integer, IAnnObjectRenderer> getRenderers()
	{
		// Live map; callers register renderers on it directly, keyed by object id.
		return renderers;
	}

	public void setRenderers(HashMap<Integer, IAnnObjectRenderer> renderers)
	{
		// Replaces the whole map, so renderers registered earlier are dropped.
		this.renderers = renderers;
	}

	/** @return the int. */
	public int getRenderState()
	{
		return renderState;
	}

	public void setRenderState(int value)
	{
		// A bit mask of AnnRenderState values; LOCK, CONTENT and LABEL are each tested bit by bit.
		renderState = value;
	}

	/** @return the resources. */
	public AnnResources getResources()
	{
		return resources;
	}

	/**
	 * @param value - The <see cref="AnnResources"/> instance that keeps
	              the loaded resources like images, etc.
	 */
	public void setResources(AnnResources value)
	{
		resources = value;
	}

	/** @return the loadingPictureFill. */
	public AnnBrush getLoadingPictureFill()
	{
		return loadingPictureFill;
	}

	/** @return the loadingPictureStroke. */
	public AnnStroke getLoadingPictureStroke()
	{
		return loadingPictureStroke;
	}

	/** @return the container. */
	public AnnContainer getContainer()
	{
		return container;
	}

	/** @return the containerLabelRenderer. */
	public static IAnnLabelRenderer getContainerLabelRenderer()
	{
		return containerLabelRenderer;
	}

	public static void setContainerLabelRenderer(IAnnLabelRenderer value)
	{
		// Static, so the change affects every engine.
		containerLabelRenderer = value;
	}

	/** @param stroke - The loadingPictureStroke to set. */
	public void setLoadingPictureStroke(AnnStroke stroke)
	{
		// Null is allowed and means the loading picture gets no outline.
		this.loadingPictureStroke = stroke;
	}

	/**
	 * Sets the fill object used to paint the image background while the image/annotation is being
	 * asynchronously loaded.
	 *
	 * @param loadingPictureFill The loadingPictureFill to set.
	 */
	public void setLoadingPictureFill(AnnBrush loadingPictureFill)
	{
		this.loadingPictureFill = loadingPictureFill;
	}

	// Renders annotations to the rendering engines associated control.
	//
	// <param name="dirtyRect">The rectangle being updated.</param>
	// <param name="skipThumbs">Set to true if you want to skip rendering the thumbs and the selection.</param>
	public void render(LeadRectD dirtyRect, boolean skipThumbs)
	{
		// Does nothing while detached or when getStateless returns false.
		if (container != null)
		{
			if (getStateless())
			{
				renderRootContainer(dirtyRect, skipThumbs);
			}
		}
	}

	// Renders the root level container.
	//
	// <param name="dirtyRect">The dirty rectangle.</param>
	// <param name="skipThumbs">Set to true if you want to skip rendering the thumbs and the selection.</param>
	private void renderRootContainer(LeadRectD dirtyRect, boolean skipThumbs)
	{
		// The container label renderer is initialized here and again in renderContainer.
		if (!container.isVisible())
		{
			return;
		}

		if (getContainerLabelRenderer() != null)
		{
			getContainerLabelRenderer().initialize(this);
		}

		// First, render the container, then its children
		renderContainer(dirtyRect, container, skipThumbs);
	}

	/**
	 * Called when a draw picture operation is invoked. Passes the event to all
	 * registered load picture listeners.
	 * 
	 * @param e The <see cref="AnnLoadPictureEvent"/> that holds the event information.
	 */
	public void onLoadPicture(AnnLoadPictureEvent e)
	{
		if (loadPictureEventListeners != null)
		{
			// Listeners are called in registration order, all with the same event object.
			for (AnnLoadPictureEventListener listener : loadPictureEventListeners)
			{
				listener.onLoadPicture(e);
			}
		}
	}

}
