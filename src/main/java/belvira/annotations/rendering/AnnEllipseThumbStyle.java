/*
 * Thumb style that adds an oval, fitted clockwise to the given rectangle with coordinates
 * truncated to whole numbers, to the path; a null path is ignored.
 */
package belvira.annotations.rendering;

import android.graphics.Path;
import android.graphics.RectF;

import belvira.LeadRectD;

public class AnnEllipseThumbStyle extends AnnThumbStyle {

	@Override
	protected AnnThumbStyle create() {
		return new AnnEllipseThumbStyle();
	}

	@Override
	protected void addPath(Path path, LeadRectD rect) {
		if (path == null)
			return;
		path.addOval(new RectF((int) rect.getLeft(), (int) rect.getTop(), (int) rect.getRight(), (int) rect.getBottom()), Path.Direction.CW);
	}
}
