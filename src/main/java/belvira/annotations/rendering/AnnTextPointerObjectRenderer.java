/*
 * Draws a text pointer annotation. After the inherited text rendering, it draws the pointer as one
 * or two stroked segments running from the anchor, optionally through a knee, to the pointer
 * position, then adds the pointer's line ending at the tip. Points are read in container
 * coordinates and mapped to screen coordinates before each segment is drawn. One ShapesRenderer
 * built from the mapped stroke draws every segment and is disposed at the end.
 */
package belvira.annotations.rendering;

import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnLineEnding;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.AnnTextPointerObject;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.LeadPointCollection;

/**
 * Renders {@link AnnTextPointerObject} using a rendering engine.
 */
public class AnnTextPointerObjectRenderer extends AnnTextObjectRenderer {

    @Override
    public void render(AnnContainerMapper mapper, AnnObject annObject) {
        if(mapper == null) {
            ExceptionHelper.argumentNullException("mapper");
        }
        if(annObject == null) {
            ExceptionHelper.argumentNullException("annObject");
        }
        // The base rendering runs first, so the pointer segments are painted over it.
        super.render(mapper, annObject);
        AnnAndroidRenderingEngine engine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine)getRenderingEngine() : null;
        if(engine != null && engine.getContext() != null) {
            AnnTextPointerObject obj = (AnnTextPointerObject)annObject;
            if (engine.getContext() == null || obj == null) {
                return;
            }
            LeadPointD anchor = obj.getPointerStart();
            LeadPointD target = obj.getPointerPosition();
            // An empty start point is refreshed by updatePointerPoints and then read again before
            // it is used.
            if (anchor.isEmpty()) {
                obj.updatePointerPoints();
                anchor = obj.getPointerStart();
            }
            AnnStroke renderStroke = mapper.strokeFromContainerCoordinates(obj.getStroke(), obj.getFixedStateOperations());
            // With no mapped stroke, or when the object does not support strokes, no part of the
            // pointer is drawn. This return comes before the renderer is created, so nothing needs
            // disposing.
            if (renderStroke == null || !obj.getSupportsStroke()) {
                return;
            }

            LeadPointCollection points =  annObject.getPoints();

            ShapesRenderer renderer = ShapesRenderer.createWithStroke(engine, renderStroke);
            // With no knee, the tip segment starts at the anchor. With a knee, the anchor-to-knee
            // segment is drawn first and the knee becomes the start of the tip segment.
            LeadPointD kneePoint = anchor;
            if (obj.getUseKnee()) {
                kneePoint = obj.getPointerKnee();
                LeadPointD[] temp = mapper.pointsFromContainerCoordinates(new LeadPointD[]{anchor, kneePoint}, obj.getFixedStateOperations());
                renderer.drawLine(temp[0], temp[1]);
            }

            // The tip segment and its ending are drawn only when there are more than three points
            // and the target equals neither point 0 nor point 2.
            if (points.size() > 3 && (!points.get(0).equals(target)) && (!points.get(2).equals(target))) {
                LeadPointD[] temp = mapper.pointsFromContainerCoordinates(new LeadPointD[]{kneePoint, target}, obj.getFixedStateOperations());
                renderer.drawLine(temp[0], temp[1]);

                // now render the pointer's line ending
                AnnLineEnding ending = obj.getPointerStyle();
                if (ending != null) {
                    ending.setStroke(obj.getStroke());
                    AnnLineEndingRenderer endingRenderer = new AnnLineEndingRenderer();
                    endingRenderer.setLineEnding(ending);
                    // The ending is placed at the target and oriented by the knee-side point;
                    // these points are passed unmapped, in container coordinates.
                    endingRenderer.render( engine, mapper, target, target, kneePoint, obj.getFixedStateOperations());
                }
            }

            renderer.dispose();
        }

    }
}
