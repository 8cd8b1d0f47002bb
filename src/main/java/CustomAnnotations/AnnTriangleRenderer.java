package CustomAnnotations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.rendering.AnnAndroidRenderingEngine;
import belvira.annotations.rendering.AnnPolylineObjectRenderer;

/**
 * Draws the closed polyline, then marks each placed point with a green circle while the tag is
 * "drawing".
 */
public class AnnTriangleRenderer extends AnnPolylineObjectRenderer
{
    @Override
    public void render(AnnContainerMapper mapper, AnnObject annObject)
    {
        // Always let the base class handle the rendering first
        super.render(mapper, annObject);

        // Check if we are still drawing the object
        if (annObject.getTag() != null && "drawing".compareToIgnoreCase((String) annObject.getTag()) == 0)
        {
            // Let's get the rendering engine
            AnnAndroidRenderingEngine engine = (AnnAndroidRenderingEngine)this.getRenderingEngine();
            // With no engine or canvas, only the base rendering happens.
            if (engine != null)
            {
                // Get the canvas from the rendering engine
                Canvas context = engine.getContext();
                if (context != null)
                {
                    // Save the current canvas state
                    context.save();

                    // Points are mapped to screen coordinates because the circles are drawn
                    // directly on the canvas.
                    LeadPointD points[] = mapper.pointsFromContainerCoordinates(annObject.getPoints().toArray(new LeadPointD[0]), annObject.getFixedStateOperations());

                    // Create a pen (green color with 2 pixels width) to use for the drawing
                    Paint pen = AnnAndroidRenderingEngine.toPaint(new AnnStroke(new AnnSolidColorBrush("green"), new LeadLengthD(2)), 1);

                    for(int i = 0; i < points.length; i++)
                    {
						LeadPointD point = points[i];
						// Empty points are skipped and get no marker.
						if(!point.isEmpty())
                        {                 
                            // Radius-10 circle, e.g. point (50,40) gives bounds (40,30)-(60,50).
                            // The draw designer inflates its invalidate rectangle by 10 to cover
                            // these.
                            context.drawOval(new RectF((float) point.getX() - 10, (float) point.getY() - 10, (float) point.getX() + 10, (float) point.getY() + 10), pen);
                        }                     
                    }

                    // Restore the original canvas state
                    context.restore();
                }
            }
        }
    }
}
