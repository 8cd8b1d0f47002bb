package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Used to track objects associated with a rendering engine, such as images.
public class AnnResources
{
	/**
	 * Gets a collection containing all loaded AnnPicture objects.
	 */
	private List<AnnPicture> images;

	/**
	 * Live list; loaded pictures are added to it directly.
	 */
	public List<AnnPicture> getImages()
	{
		return images;
	}

	/**
	 * Gets the user defined Rubber Stamps HashMap.
	 */
	private HashMap<AnnRubberStampType, AnnPicture> rubberStamps;

	/**
	 * Disposes every picture and rubber stamp, then empties both collections, so a second call has
	 * nothing left to dispose.
	 */
	public synchronized void dispose()
	{
		// Delete the pictures
		for (AnnPicture i : images)
		{
			i.dispose();
		}

		images.clear();

		// Delete the rubber stamps
		for (AnnRubberStampType key : rubberStamps.keySet())
		{
			rubberStamps.get(key).dispose();
		}
		rubberStamps.clear();
	}

	public AnnResources()
	{
		super();
		rubberStamps = new HashMap<AnnRubberStampType, AnnPicture>();
		images = new ArrayList<AnnPicture>();
	}

	public HashMap<AnnRubberStampType, AnnPicture> getRubberStamps()
	{
		return rubberStamps;
	}

}
