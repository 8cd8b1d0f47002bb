package belvira.annotations.rendering;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnNoteObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.Utils;

/**
 * Renders note objects together with a shadow drawn along two edges of the note.
 */
public class AnnNoteObjectRenderer extends AnnTextObjectRenderer {

	/// <summary>
	/// Renders the note object's shadow on the rendering engine.
	/// </summary>
	/// <param name="mapper">Instance of the container mapper that maps from container to
	/// control coordinates and the way around</param>
	/// <param name="annObject">Instance of the note object which needs to be rendered.</param>
	public void renderShadow(AnnContainerMapper mapper, AnnObject annObject) {
		if (mapper == null)
			ExceptionHelper.argumentNullException("mapper"); //$NON-NLS-1$

		if (annObject == null)
			ExceptionHelper.argumentNullException("annObject"); //$NON-NLS-1$

		// Without an Android engine and canvas, no shadow is drawn.
		AnnAndroidRenderingEngine engine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine) getRenderingEngine() : null;
		if (engine == null || engine.getContext() == null) {
			return;
		}

		// The save here and the restore below bracket the shadow drawing, so the canvas state is
		// unchanged before the note body is drawn.
		engine.getContext().save();
		AnnNoteObject note = annObject instanceof AnnNoteObject ? (AnnNoteObject) annObject : null;

		if (note != null) {
			// The points are mapped to control coordinates using the note's fixed-state
			// operations, and points 1 to 3 span the two edges the shadow follows.
			LeadPointD[] renderPoints = getRenderPoints(mapper, note);

			renderPoints = mapper.pointsFromContainerCoordinates(renderPoints, note.getFixedStateOperations());

			LeadPointD[] noteLinePoints = new LeadPointD[3];
			noteLinePoints[0] = renderPoints[1];
			noteLinePoints[1] = renderPoints[2];
			noteLinePoints[2] = renderPoints[3];

			// Both vectors come from edge 1 to 2, and every shadow point is offset by shadowWidth
			// along one or both of them.
			LeadPointD perpendicularVector = Utils.getUnitVectorPerpendicular(noteLinePoints[0], noteLinePoints[1]);

			LeadPointD parallelVector = Utils.getUnitVector(noteLinePoints[0], noteLinePoints[1]);

			LeadPointD[] shadowPoints = new LeadPointD[7];

			shadowPoints[0] = LeadPointD.getEmpty();
			shadowPoints[1] = LeadPointD.getEmpty();
			shadowPoints[2] = LeadPointD.getEmpty();
			shadowPoints[3] = LeadPointD.getEmpty();
			shadowPoints[4] = LeadPointD.getEmpty();
			shadowPoints[5] = LeadPointD.getEmpty();
			shadowPoints[6] = LeadPointD.getEmpty();

			LeadLengthD shadowWidth = new LeadLengthD(note.getShadowBorderWidth().getValue());
			// The shadow width is scaled by zoom only, so it keeps its size relative to the zoomed
			// note.
			shadowWidth = new LeadLengthD(mapper.lengthFromContainerCoordinates(shadowWidth, AnnFixedStateOperations.ZOOMING.getValue()));

			LeadRectD boundingRect = annObject.getBounds();

			// The shadow is drawn only when it is smaller than the object
			if (shadowWidth.getValue() < boundingRect.getWidth() && shadowWidth.getValue() < boundingRect.getHeight()) {
				// Determining the starting point of shadow.
				shadowPoints[0] = Utils.transformPoint(parallelVector, shadowWidth, noteLinePoints[0]);

				// Determining the second point on shadow
				shadowPoints[1] = Utils.transformPoint(perpendicularVector, shadowWidth, shadowPoints[0]);

				// Determining the third point on shadow
				LeadPointD tempPoint = Utils.transformPoint(parallelVector, shadowWidth, noteLinePoints[1]);
				// The corner at point 2 is pushed along the edge and outward, giving the shadow's
				// outer corner.
				shadowPoints[2] = Utils.transformPoint(perpendicularVector, shadowWidth, tempPoint);

				// Determining the fourth point on shadow
				tempPoint = Utils.transformPoint(perpendicularVector, shadowWidth, noteLinePoints[2]);
				shadowPoints[3] = Utils.transformPoint(parallelVector, shadowWidth, tempPoint);

				// Determining the fifth Point on shadow
				shadowPoints[4] = tempPoint;

				// Determining the sixth Point on shadow
				shadowPoints[5] = noteLinePoints[1];

				// Closing the shadow at its starting point
				shadowPoints[6] = shadowPoints[0];

				// Update the rendered bounds with the shadow points
				updateRenderedObjectBounds(shadowPoints, mapper, note);

				// The seven points trace an L-shaped band that hugs edges 1 to 2 and 2 to 3 and
				// ends where it started.
				Path path = new Path();
				path.moveTo((float) shadowPoints[0].getX(), (float) shadowPoints[0].getY());

				for (int icount = 1; icount < 7; icount++) {
					path.lineTo((float) shadowPoints[icount].getX(), (float) shadowPoints[icount].getY());
				}

				Paint pencil = new Paint(Paint.ANTI_ALIAS_FLAG);
				pencil.setStyle(Paint.Style.FILL_AND_STROKE);
				// Opacity scales the alpha to at most 128, so the shadow is near-black and at most
				// half-opaque. For example, opacity 0.5 gives an alpha of 64.
				pencil.setColor(Color.argb((int) (note.getOpacity() * 128.0), 2, 2, 2));

				path.close();
				engine.getContext().drawPath(path, pencil);
			}
		}

		engine.getContext().restore();
	}

	/// <summary>
	/// Renders the note object on the rendering engine.
	/// </summary>
	/// <param name="mapper">Instance of the container mapper that maps from container to
	/// control coordinates and the way around.</param>
	/// <param name="annObject">Instance of the note object which needs to be rendered.</param>
	@Override
	public void render(AnnContainerMapper mapper, AnnObject annObject) {
		if (mapper == null)
			ExceptionHelper.argumentNullException("mapper"); //$NON-NLS-1$

		if (annObject == null)
			ExceptionHelper.argumentNullException("annObject"); //$NON-NLS-1$

		// Render the shadow first
		renderShadow(mapper, annObject);

		// Now render the note object.
		super.render(mapper, annObject);
	}

}
