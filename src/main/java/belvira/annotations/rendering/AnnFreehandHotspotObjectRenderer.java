/*
 * Draws a freehand hotspot annotation outside RUN mode. Its picture is clipped to the polygon
 * through its points, then the clip is reset and the inherited polyline renderer draws the
 * outline. beginClipPath and endClipPath bracket only the picture drawing, so the outline is not
 * clipped.
 */
package belvira.annotations.rendering;

import android.graphics.Path;

import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFreehandHotspotObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnResources;
import belvira.annotations.engine.AnnUserMode;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.LeadPointCollection;

public class AnnFreehandHotspotObjectRenderer extends AnnPolylineObjectRenderer {

	@Override
	public void render(AnnContainerMapper mapper, AnnObject annObject) {
		if (mapper == null)
			ExceptionHelper.argumentNullException("mapper");
		if (annObject == null)
			ExceptionHelper.argumentNullException("annObject");
		AnnAndroidRenderingEngine renderingEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine
				? (AnnAndroidRenderingEngine) getRenderingEngine()
				: null;
		if (renderingEngine == null || renderingEngine.getContext() == null)
			return;
		AnnFreehandHotspotObject freehandHotspotObject = annObject instanceof AnnFreehandHotspotObject ? (AnnFreehandHotspotObject) annObject
				: null;
		if (freehandHotspotObject != null
				&& renderingEngine.getContainer().getUserMode() != AnnUserMode.RUN) {
			Object state = beginClipPath();
			LeadPointCollection points = annObject.getPoints();
			int count = points.size();
			// A clip path is built only when there are at least two points; with fewer, the
			// picture is drawn into the mapped bounds with no clip.
			if (count > 1) {
				Path path = new Path();

				LeadPointD pt = mapper.pointFromContainerCoordinates(points.get(0),
						annObject.getFixedStateOperations());
				path.moveTo((int) pt.getX(), (int) pt.getY());
				for (int i = 1; i < points.size(); i++) {
					pt = mapper.pointFromContainerCoordinates(points.get(i),
							annObject.getFixedStateOperations());
					path.lineTo((int) pt.getX(), (int) pt.getY());
				}
				// The path returns to the first point before closing, so the clip is a closed
				// polygon. Coordinates are truncated to whole pixels.
				pt = mapper.pointFromContainerCoordinates(points.get(0),
						annObject.getFixedStateOperations());
				path.lineTo((int) pt.getX(), (int) pt.getY());
				path.close();
				renderingEngine.getContext().clipPath(path);
			}
			LeadRectD rect = mapper.rectFromContainerCoordinates(
					freehandHotspotObject.getBounds(), freehandHotspotObject.getFixedStateOperations());

			// An explicit picture takes priority; otherwise the default picture index is used only
			// when it lies inside the resource image list.
			if (freehandHotspotObject.getPicture() != null) {
				renderingEngine.drawPicture(
						freehandHotspotObject.getPicture(), rect, annObject);
			} else {
				AnnResources resources = getRenderingEngine().getResources();
				if (resources != null
						&& freehandHotspotObject.getDefaultPicture() > -1
						&& freehandHotspotObject.getDefaultPicture() < resources.getImages()
								.size()) {
					renderingEngine.drawPicture(resources.getImages().get(
							freehandHotspotObject.getDefaultPicture()), rect, annObject);
				}
			}

			// Now reset the clip
			endClipPath(state);
			// Runs after endClipPath, so the outline is drawn over the picture without the clip.
			super.render(mapper, annObject);
		}
	}
}
