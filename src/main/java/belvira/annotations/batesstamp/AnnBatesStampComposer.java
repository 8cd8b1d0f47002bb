package belvira.annotations.batesstamp;

import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnRenderingEngine;

/**
 * Puts its Bates stamps on containers. The rendering engine is shared by all stamps, which measure
 * their text with it; while it is null, the stamps' text rectangles are not updated.
 */
public class AnnBatesStampComposer {
	private static AnnRenderingEngine renderingEngine = null;
	private AnnBatesStampCollection stamps = new AnnBatesStampCollection();

	public static AnnRenderingEngine getRenderingEngine() {
		return renderingEngine;
	}

	public static void setRenderingEngine(AnnRenderingEngine value) {
		renderingEngine = value;
	}

	public AnnBatesStampCollection getStamps() {
		return stamps;
	}

	/**
	 * Attaches every stamp to the given containers. The array order gives each container's index
	 * and therefore its Bates number.
	 */
	public void attachStamps(AnnContainer[] containers) {
		for (AnnBatesStamp stamp : stamps)
			stamp.attachStamp(containers);
	}

	/**
	 * Adds one more container after those already attached.
	 */
	public void attachContainer(AnnContainer container) {
		for (AnnBatesStamp stamp : stamps)
			stamp.attachContainer(container);
	}

	public void detachContainer(AnnContainer container) {
		for (AnnBatesStamp stamp : stamps)
			stamp.detachContainer(container);
	}

	/**
	 * Removes every stamp from all the containers it is attached to.
	 */
	public void detachStamps() {
		for (AnnBatesStamp stamp : stamps)
			stamp.detachStamp();
	}
}
