/*
 * Event data for a picture load. It names the picture, the annotation object, the container and an
 * exception, all fixed at construction.
 */
package belvira.annotations.engine;

import belvira.LeadEvent;

public class AnnLoadPictureEvent extends LeadEvent
{
	/**
	 * Passes every argument to the constructor unchanged.
	 */
	public static AnnLoadPictureEvent create(Object source, AnnPicture picture,
			AnnObject annObject, AnnContainer container, Exception error)
	{
		return new AnnLoadPictureEvent(source, picture, annObject, container, error);
	}

	public AnnLoadPictureEvent(Object source, AnnPicture picture,
			AnnObject annObject, AnnContainer container, Exception error)
	{
		super(source);
		this.picture = picture;
		this.annObject = annObject;
		this.container = container;
		this.error = error;
	}

	private static final long serialVersionUID = -336626681906828687L;
	private AnnPicture picture;
	private AnnObject annObject;
	private AnnContainer container;
	/**
	 * There are no setters, so these fields never change after the constructor runs.
	 */
	private Exception error;

	public AnnPicture getPicture()
	{
		return picture;
	}

	public AnnObject getAnnObject()
	{
		return annObject;
	}

	public AnnContainer getContainer()
	{
		return container;
	}

	public Exception getError()
	{
		return error;
	}

}
