/*
 * Draws thumbs as rectangles: create returns a new instance of this style, and addPath appends a
 * rectangle outline to the given path.
 */
package belvira.annotations.rendering;

import android.graphics.Path;

import belvira.LeadRectD;

public class AnnRectangleThumbStyle extends AnnThumbStyle {

    @Override
    protected AnnThumbStyle create() {
        return new AnnRectangleThumbStyle();
    }

    @Override
    protected void addPath(Path path, LeadRectD pathRect) {
        if(path != null){
            // Coordinates are cast to int before use, so 2.7 becomes 2, and the rectangle is added
            // clockwise; a null path is ignored.
            path.addRect((int)pathRect.getX(),(int)pathRect.getY(),(int)pathRect.getRight(),(int)pathRect.getBottom(), Path.Direction.CW);
        }
    }

}
