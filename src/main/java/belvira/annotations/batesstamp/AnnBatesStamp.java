/*
 * Keeps one stamp object and one text object in each attached container and redraws them whenever
 * the stamp's settings, its logo or its element list change. attachContainer adds the pair to the
 * container, records it in containerObjects, then calls refreshStamp. For every container,
 * refreshStamp rebuilds the text from the elements via asString, places and rotates the logo
 * rectangle, and sizes and aligns the text using the composer's rendering engine. The stampObject
 * and textObject fields are shared scratch references that the create methods and refreshStamp
 * reassign, so they point at whichever container was handled last. Each setter fires a property
 * event to registered listeners before the redraw.
 */
package belvira.annotations.batesstamp;

import java.util.ArrayList;
import java.util.HashMap;

import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.NotifyLeadCollectionChangedAction;
import belvira.annotations.engine.AnnBrush;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnContainerCollection;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnFont;
import belvira.annotations.engine.AnnHorizontalAlignment;
import belvira.annotations.engine.AnnNotifyCollectionChangedEvent;
import belvira.annotations.engine.AnnNotifyCollectionChangedListener;
import belvira.annotations.engine.AnnPicture;
import belvira.annotations.engine.AnnPropertyChangedEvent;
import belvira.annotations.engine.AnnPropertyChangedListener;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStampObject;
import belvira.annotations.engine.AnnTextObject;
import belvira.annotations.engine.AnnVerticalAlignment;
import belvira.annotations.engine.PropertyChangedStatus;
import belvira.internal.StringHelper;

/**
 * A Bates stamp that renders its elements and logo onto the attached containers.
 */
public class AnnBatesStamp {
	/**
	 * Attached containers in attach order; a container's position here is the index handed to
	 * AnnBatesNumber elements, so this order decides the numbering.
	 */
	private AnnContainerCollection containers = new AnnContainerCollection();
	/**
	 * Scratch reference, set by createTextObject and by refreshStamp for each container in turn,
	 * then read right after by attachContainer.
	 */
	private AnnTextObject textObject = null;
	private AnnStampObject stampObject = null;
	// The stamp object and text object that attachContainer added to each container.
	private HashMap<AnnContainer, AnnTextObject[]> containerObjects = new HashMap<>();
	private ArrayList<AnnPropertyChangedListener> propertyChangedListeners = new ArrayList<>();
	private AnnBatesStampLogo logo = new AnnBatesStampLogo();
	private String friendlyName = "Bates Stamp";
	private AnnFont font = new AnnFont("Arial", 12.0);
	private AnnBrush foreground = new AnnSolidColorBrush("Red");
	private AnnHorizontalAlignment horizontalAlignment = AnnHorizontalAlignment.LEFT;
	private AnnVerticalAlignment verticalAlignment = AnnVerticalAlignment.TOP;
	/**
	 * Created in the constructor, after which elementsListener is registered on it, so element
	 * changes are seen from the first add on.
	 */
	private AnnBatesElementCollection elements;

	/**
	 * Keeps elementPropertyListener hooked to the elements in the collection, so an edit to an
	 * element redraws the stamp.
	 */
	private AnnNotifyCollectionChangedListener<IAnnBatesElement> elementsListener = new AnnNotifyCollectionChangedListener<IAnnBatesElement>() {

		@Override
		public void collectionChanged(AnnNotifyCollectionChangedEvent<IAnnBatesElement> event) {
			boolean needsUpdate = false;
			// A move adds or removes no element, so no listener is hooked or unhooked here.
			if (!(event.getAction() == NotifyLeadCollectionChangedAction.MOVE)) {
				if (event.getOldItems().size() > 0) {
					for (IAnnBatesElement e : event.getOldItems())
						e.removePropertyChangedListener(elementPropertyListener);
					needsUpdate = true;
				}
				if (event.getNewItems().size() > 0) {
					for (IAnnBatesElement e : event.getNewItems())
						e.addPropertyChangedListener(elementPropertyListener);
					needsUpdate = true;
				}
				// A single refresh covers a change that both removes and adds items.
				if (needsUpdate)
					refreshStamp();
			}

		}

	};

	private AnnPropertyChangedListener elementPropertyListener = new AnnPropertyChangedListener() {

		@Override
		public void propertyChanged(AnnPropertyChangedEvent event) {
			refreshStamp();
		}
	};

	/**
	 * Registered in the constructor and removed in releaseResources.
	 */
	private AnnPropertyChangedListener logoPropertyListener = new AnnPropertyChangedListener() {

		@Override
		public void propertyChanged(AnnPropertyChangedEvent event) {
			refreshStamp();
		}
	};

	/**
	 * Builds an unfilled, centred stamp with a transparent stroke and no text or picture;
	 * refreshStamp later fills in the logo's text, picture, opacity and rect. The new object is
	 * also stored in stampObject, which attachContainer and createTextObject read right after.
	 */
	private AnnStampObject createStampObject() {
		stampObject = new AnnStampObject();
		stampObject.setText("");
		stampObject.getStroke().setStroke(new AnnSolidColorBrush("transparent"));
		stampObject.setWordWrap(false);
		stampObject.setFill(null);
		stampObject.setVerticalAlignment(AnnVerticalAlignment.CENTER);
		stampObject.setHorizontalAlignment(AnnHorizontalAlignment.CENTER);
		stampObject.setPicture(AnnPicture.getEmpty());

		return stampObject;
	}

	/**
	 * Removes the text object, then the stamp object that attachContainer added, and forgets the
	 * container; the container must have been attached through attachContainer first.
	 */
	void detachContainer(AnnContainer container) {
		container.getChildren().remove(containerObjects.get(container)[1]);
		container.getChildren().remove(containerObjects.get(container)[0]);
		containers.remove(container);
		containerObjects.remove(container);
	}

	/**
	 * Redraws each attached container and does nothing when none are attached; it runs after each
	 * setting change, each element or logo event and each attach.
	 */
	private void refreshStamp() {
		for (AnnContainer container : containers) {
			// The fields are set to this container's own objects before they are updated.
			stampObject = (AnnStampObject) containerObjects.get(container)[0];
			textObject = containerObjects.get(container)[1];
			String output = asString(container);
			textObject.setText(output);
			textObject.setFont(font);
			if (logo != null) {
				stampObject.setFont(logo.getFont());
			}
			textObject.setTextForeground(foreground);
			stampObject.setOpacity(logo.getOpacity());
			stampObject.setText(logo.getText());
			stampObject.setPicture(logo.getPicture());

			AnnContainerMapper mapper = container.getMapper();
			// The clone gets an identity transform, so the current view transform does not enter
			// the stamp geometry and the container's own mapper is left unchanged.
			AnnContainerMapper clonedMapper = mapper.clone();
			clonedMapper.updateTransform(LeadMatrix.getIdentity());
			// When target and source resolutions differ, the clone is remapped with the source DPI
			// in all four positions.
			if (mapper.getTargetDpiX() != mapper.getSourceDpiX()
					|| mapper.getTargetDpiY() != mapper.getSourceDpiY()) {
				clonedMapper.mapResolutions(mapper.getSourceDpiX(), mapper.getSourceDpiY(), mapper.getSourceDpiX(),
						mapper.getSourceDpiY());
			}
			// boundingRect is the whole container size, converted out of container coordinates by
			// the clone.
			LeadRectD boundingRect = clonedMapper.rectFromContainerCoordinates(
					new LeadRectD(0, 0, container.getSize().getWidth(),
							container.getSize().getHeight()),
					AnnFixedStateOperations.NONE.getValue());

			LeadRectD stampRect = LeadRectD.getEmpty();

			// A stretched logo covers the whole container; otherwise the logo's own rect is set
			// unconverted.
			if (logo.getStretchLogo())
				stampRect = clonedMapper.rectToContainerCoordinates(boundingRect.clone());
			else
				stampRect = logo.getLogoRect();

			stampObject.setRect(stampRect);

			// The rotation pivots on the rect centre; e.g. a rect at (100, 50) sized 200x80 turns
			// about (200, 90).
			LeadPointD stampObjectCenter = new LeadPointD(stampRect.getX() + (stampRect.getWidth() / 2),
					stampRect.getY() + (stampRect.getHeight() / 2));

			stampObject.rotate(logo.getAngle(), stampObjectCenter);

			LeadSizeD textSize = new LeadSizeD(0, 0);

			// Without a rendering engine, or with empty text, the text object keeps its previous
			// rect.
			if (AnnBatesStampComposer.getRenderingEngine() != null && !StringHelper.isNullOrEmpty(output)) {
				// The font is converted out of container coordinates so that the measured size is
				// in the same units as boundingRect.
				AnnFont newFont = clonedMapper.fontFromContainerCoordinates(textObject.getFont(),
						textObject.getFixedStateOperations());
				textSize = AnnBatesStampComposer.getRenderingEngine().measureString(output, newFont);
				LeadRectD rect = new LeadRectD(0, 0, textSize.getWidth(), textSize.getHeight());
				
				// E.g. in an 800x600 bound, a 200x40 text with CENTER and BOTTOM lands at (300,
				// 560).
				rect = computeAlignedRect(rect, boundingRect);
				// Text wider than the bound is cut to the bound's width and pinned to the left
				// edge; e.g. a width of 900 in an 800 bound becomes x 0, width 800.
				if(rect.getWidth() > boundingRect.getWidth()){
					rect.setWidth(boundingRect.getWidth());
					rect.setX(0);
					
				}
				
				LeadRectD containerRect = clonedMapper.rectToContainerCoordinates(rect);
				textObject.setRect(containerRect);

			}
		}

	}

	/**
	 * Sets the foreground.
	 * 
	 * @param foreground the foreground to set
	 */
	public void setForeground(AnnBrush foreground) {
		// Reference comparison: an equal but distinct brush still fires the event and redraws.
		// Listeners are told before the containers are redrawn.
		if (foreground != this.foreground) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Foreground", PropertyChangedStatus.AFTER,
					this.foreground, foreground);
			this.foreground = foreground;
			onPropertyChanged(e);
			refreshStamp();
		}
	}

	/**
	 * Hooks the logo and a fresh element collection; releaseResources unhooks both.
	 */
	public AnnBatesStamp() {
		logo.addPropertyChangedListener(logoPropertyListener);
		elements = new AnnBatesElementCollection();
		elements.addCollectionChangedListener(elementsListener);
	}

	/**
	 * Clears the container list, then attaches each given container in array order, so a
	 * container's array position becomes its numbering index.
	 */
	void attachStamp(AnnContainer[] selectedContainers) {

		containers.clear();
		for (AnnContainer container : selectedContainers) {
			attachContainer(container);
		}
	}

	/**
	 * Order matters: createStampObject must run before createTextObject, which sets the logo font
	 * on stampObject, and both must run before the put, which reads the two fields. Index 0 holds
	 * the stamp and index 1 the text.
	 */
	void attachContainer(AnnContainer container) {
		container.getChildren().add(createStampObject());
		container.getChildren().add(createTextObject());
		containerObjects.put(container, new AnnTextObject[] { stampObject, textObject });
		containers.add(container);
		refreshStamp();
	}
	
	/**
	 * Gets the friendlyName.
	 * 
	 * @return the friendlyName
	 */
	public String getFriendlyName() {
		return friendlyName;
	}

	/**
	 * @param friendlyName the friendlyName to set
	 */
	public void setFriendlyName(String friendlyName) {
		// Fires even when the name is unchanged, and does not redraw, because the name is not
		// drawn into any container.
		AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "FriendlyName", PropertyChangedStatus.AFTER,
				this.friendlyName, friendlyName);
		this.friendlyName = friendlyName;
		onPropertyChanged(e);
	}

	/**
	 * Concatenates the elements' strings in collection order; before each number element is read,
	 * its ContainerIndex is set to this container's position, e.g. 2 for the third attached
	 * container. A container that is not attached, or an empty element list, gives an empty
	 * string.
	 */
	public String asString(AnnContainer container) {
		int index = containers.indexOf(container);
		String output = "";

		if (index != -1) {
			for (IAnnBatesElement element : elements) {
				AnnBatesNumber number = element instanceof AnnBatesNumber?(AnnBatesNumber) element: null;
				if(number != null)
					number.ContainerIndex = index;
				output = output + element.asString();
			}
		}

		return output;
	}

	/**
	 * Takes both objects out of every container before clearing the list and the map, so that
	 * neither keeps entries for removed objects.
	 */
	void detachStamp() {
		for (AnnContainer container : containers) {
			container.getChildren().remove(containerObjects.get(container)[1]);
			container.getChildren().remove(containerObjects.get(container)[0]);
		}
		containers.clear();
		containerObjects.clear();
	}

	/**
	 * Sets the font.
	 * 
	 * @param font the font to set
	 */
	public void setFont(AnnFont font) {
		// Same pattern as setForeground: a reference check, then the event, then the redraw.
		if (font != this.font) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Font", PropertyChangedStatus.AFTER,
					this.font, font);
			this.font = font;
			onPropertyChanged(e);
			refreshStamp();
		}
	}

	/**
	 * Sets the horizontalAlignment.
	 * 
	 * @param horizontalAlignment the horizontalAlignment to set
	 */
	public void setHorizontalAlignment(AnnHorizontalAlignment horizontalAlignment) {
		if (horizontalAlignment != this.horizontalAlignment) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "HorizontalAlignment",
					PropertyChangedStatus.AFTER, this.horizontalAlignment, horizontalAlignment);
			this.horizontalAlignment = horizontalAlignment;
			onPropertyChanged(e);
			refreshStamp();
		}
	}

	/**
	 * Sets the verticalAlignment.
	 * 
	 * @param verticalAlignment the verticalAlignment to set
	 */
	public void setVerticalAlignment(AnnVerticalAlignment verticalAlignment) {
		if (verticalAlignment != this.verticalAlignment) {
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "VerticalAlignment", PropertyChangedStatus.AFTER,
					this.verticalAlignment, verticalAlignment);
			this.verticalAlignment = verticalAlignment;
			onPropertyChanged(e);
			refreshStamp();
		}
	}

	/**
	 * Gets the logo.
	 * 
	 * @return the logo
	 */
	public AnnBatesStampLogo getLogo() {
		return logo;
	}

	/**
	 * Relies on createStampObject having run just before, since it sets the logo font on
	 * stampObject; refreshStamp later replaces the text, rect and foreground.
	 */
	private AnnTextObject createTextObject() {
		textObject = new AnnTextObject();
		textObject.setText("");
		textObject.setStroke(null);
		textObject.setWordWrap(false);
		textObject.setFont(font);
		if (logo != null) {
			stampObject.setFont(logo.getFont());
		}
		return textObject;
	}

	/**
	 * Gets the font.
	 * 
	 * @return the font
	 */
	public AnnFont getFont() {
		return font;
	}

	/**
	 * Gets the foreground.
	 * 
	 * @return the foreground
	 */
	public AnnBrush getForeground() {
		return foreground;
	}

	/**
	 * Gets the horizontalAlignment.
	 * 
	 * @return the horizontalAlignment
	 */
	public AnnHorizontalAlignment getHorizontalAlignment() {
		return horizontalAlignment;
	}

	/**
	 * Gets the verticalAlignment.
	 * 
	 * @return the verticalAlignment
	 */
	public AnnVerticalAlignment getVerticalAlignment() {
		return verticalAlignment;
	}

	/**
	 * Gets the elements.
	 * 
	 * @return the elements
	 */
	public AnnBatesElementCollection getElements() {
		return elements;
	}

	/**
	 * Adds a property changed listener if it is not already registered.
	 * 
	 * @param listener is the PropertyChangedListener.
	 */
	public void addPropertyChangedListener(AnnPropertyChangedListener listener) {
		// contains compares with equals, so an equal listener is added only once.
		if (!propertyChangedListeners.contains(listener))
			propertyChangedListeners.add(listener);
	}

	/**
	 * Removes the propertyChangedListeners.
	 * 
	 * @param listener is the PropertyChangedListener.
	 */
	public void removePropertyChangedListener(AnnPropertyChangedListener listener) {
		if (propertyChangedListeners.contains(listener)) {
			propertyChangedListeners.remove(listener);
		}
	}

	/**
	 * Elements are cleared while elementsListener is still registered, so a change event from the
	 * clear can still reach it before it is removed.
	 */
	private void releaseResources() {
		elements.clear();
		logo.removePropertyChangedListener(logoPropertyListener);
		elements.removeCollectionChangedListener(elementsListener);
	}

	/**
	 * Builds a new stamp, copies element clones and settings through the public setters, then
	 * clones each attached container.
	 */
	@Override
	public AnnBatesStamp clone() {
		AnnBatesStamp batesStamp = null;
		try {
			batesStamp = new AnnBatesStamp();
			for (IAnnBatesElement e : this.elements) {
				batesStamp.getElements().add(e.clone());
			}
			batesStamp.setFont(this.font.clone());
			batesStamp.setForeground(this.foreground.clone());
			batesStamp.setHorizontalAlignment(this.horizontalAlignment);
			batesStamp.getLogo().setAngle(this.logo.getAngle());
			batesStamp.getLogo().setLogoRect(this.logo.getLogoRect().clone());
			batesStamp.getLogo().setOpacity(this.logo.getOpacity());
			if (this.logo.getPicture() != null) {
				batesStamp.getLogo().setPicture(this.logo.getPicture().clone());
			}
			batesStamp.getLogo().setStretchLogo(this.logo.getStretchLogo());
			batesStamp.getLogo().setText(this.logo.getText());
			batesStamp.getLogo().setFont(this.logo.getFont());
			batesStamp.setVerticalAlignment(this.verticalAlignment);
			// Each cloned container holds clones of this stamp's objects at the same positions,
			// and they become the clone's own.
			for (AnnContainer container : containers) {
				AnnContainer clonedContainer = container.clone();
				AnnTextObject[] objects = containerObjects.get(container);
				batesStamp.containerObjects.put(clonedContainer, new AnnTextObject[] {
						(AnnTextObject) clonedContainer.getChildren().get(container.getChildren().indexOf(objects[0])),
						(AnnTextObject) clonedContainer.getChildren().get(container.getChildren().indexOf(objects[1])) });
				batesStamp.containers.add(clonedContainer);
			}

			return batesStamp;
		} catch (Throwable e) {
			// A partly built clone is disposed to unhook its listeners, then the original error is
			// rethrown.
			if (batesStamp != null) {
				batesStamp.dispose();
			}
			throw e;
		}
	}

	@Override
	protected void finalize() {
		dispose();
	}

	/**
	 * Calls the listeners synchronously, in registration order, on the caller's thread.
	 */
	public void onPropertyChanged(AnnPropertyChangedEvent e) {
		for (AnnPropertyChangedListener listener : propertyChangedListeners) {
			listener.propertyChanged(e);
		}
	}

	/**
	 * LEFT and TOP leave x or y at the rect's own value, which refreshStamp passes as 0. Positions
	 * are measured from the bound's size, not its origin.
	 */
	private LeadRectD computeAlignedRect(LeadRectD rect, LeadRectD boundingRect) {
		LeadRectD outputRect = rect.clone();
		if (horizontalAlignment == AnnHorizontalAlignment.CENTER) {
			outputRect.setX((boundingRect.getWidth() / 2) - (outputRect.getWidth() / 2));
		} else if (horizontalAlignment == AnnHorizontalAlignment.RIGHT) {
			outputRect.setX(boundingRect.getWidth() - outputRect.getWidth());
		}

		if (verticalAlignment == AnnVerticalAlignment.CENTER) {
			outputRect.setY((boundingRect.getHeight() / 2) - (outputRect.getHeight() / 2));
		} else if (verticalAlignment == AnnVerticalAlignment.BOTTOM) {
			outputRect.setY(boundingRect.getHeight() - outputRect.getHeight());
		}

		return outputRect;
	}

	/**
	 * Set once by dispose, so releaseResources runs at most once.
	 */
	private boolean disposed = false;

	/**
	 * Releases all allocated resources.
	 */
	public synchronized void dispose() {
		if (!disposed) {
			releaseResources();
			disposed = true;
		}
	}

	@Override
	public String toString() {
		return friendlyName;
	}

}
