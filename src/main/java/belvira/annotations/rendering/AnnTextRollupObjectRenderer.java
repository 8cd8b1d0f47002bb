/*
 * Adjusts the render points of a rollup note. When the object is collapsed, two sides of the
 * inherited four-point outline are cut to the height of one line of text in the object's font, or
 * kept at their current length when there is no font.
 */
package belvira.annotations.rendering;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadSizeD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnTextRollupObject;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.Utils;

/**
 * Renders {@link AnnTextRollupObject} using a rendering engine.
 */
public class AnnTextRollupObjectRenderer extends AnnNoteObjectRenderer {

    @Override
    public LeadPointD[] getRenderPoints(AnnContainerMapper mapper, AnnObject annObject) {
        if(mapper == null) {
            ExceptionHelper.argumentNullException("mapper");
        }
        if(annObject == null) {
            ExceptionHelper.argumentNullException("annObject");
        }

        // The base points must have at least four entries, since indexes 0 to 3 are read and
        // replaced.
        LeadPointD[] points = super.getRenderPoints(mapper, annObject);
        AnnTextRollupObject obj = (annObject instanceof AnnTextRollupObject ? (AnnTextRollupObject)annObject : null);
        if (obj != null && !obj.getExpanded()) {
            // The default height is the current length of the side from point 1 to point 2.
            double height = Utils.distance(points[1], points[2]);
            if (obj.getFont() != null) {
                // The height of the sample text "gM" in the mapped font, measured within the size
                // of the bounds, is converted with sizeToContainerCoordinates and replaces the
                // default.
                LeadSizeD size = mapper.sizeToContainerCoordinates
                        (AnnAndroidRenderingEngine.getTextSize("gM", mapper.fontFromContainerCoordinates(obj.getFont(), obj.getFixedStateOperations()), new LeadSizeD(obj.getBounds().getWidth(), obj.getBounds().getHeight())));
                height = size.getHeight();
            }

            LeadLengthD unitLengthH = new LeadLengthD(height);
            LeadLengthD unitLengthV = new LeadLengthD(height);
            LeadPointD unitVector = Utils.getUnitVector(points[1], points[2]);
            // Point 2 is rebuilt from point 1, and point 3 from point 0, each along the direction
            // of its own side with the same length, so both sides match.
            points[2] = Utils.transformPoint(unitVector, unitLengthH, points[1]);
            unitVector = Utils.getUnitVector(points[0], points[3]);
            points[3] = Utils.transformPoint(unitVector, unitLengthV, points[0]);
        }

        return points;
    }
}
