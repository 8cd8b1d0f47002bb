package belvira.annotations.rendering;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.HashMap;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.annotations.engine.AnnAngularUnit;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFixedStateOperations;
import belvira.annotations.engine.AnnFont;
import belvira.annotations.engine.AnnLabel;
import belvira.annotations.engine.AnnLabelRestriction;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnProtractorObject;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.AnnUnit;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.Utils;

/**
 * Provides functions for drawing an protractor object.
 */
public class AnnProtractorObjectRenderer extends AnnPolyRulerObjectRenderer {

	/**
	 * Gets the angle between two points.
	 * 
	 * @param angle1
	 *            Rotation angle of first point.
	 * @param angle2
	 *            Rotation angle of second point.
	 * @param isAcute
	 *            true if the angle is Acute, otherwise false.
	 * @param unit
	 *            Angular unit used to measure angles.
	 * @return The angle between two points.
	 */

	private static double getAngle(double angle1, double angle2, boolean isAcute, AnnAngularUnit unit) {
		// Both angles are in degrees. The wrapping below runs before any unit conversion, so the
		// 180 and 360 bounds stay in degrees.
		double dx = angle1 - angle2;
		// In acute mode the result is folded into [-180, 180]. For example, 350 - 10 = 340, which
		// becomes -20.
		if (isAcute) {
			if (Math.abs(dx) > 180) {
				if (!(dx > 0)) {
					dx += 360;
				} else {
					dx -= 360;
				}
			}
		} else {
			// In non-acute mode the result is pushed out to at least 180 in magnitude. For
			// example, 30 - 10 = 20 becomes -340, and equal angles give 360.
			if (Math.abs(dx) < 180) {
				if (!(dx > 0)) {
					dx += 360;
				} else {
					dx -= 360;
				}
			}
		}
		// Converting after the fold keeps the sign and only rescales the size.
		if (unit == AnnAngularUnit.RADIAN) {
			dx = Utils.degreesToRadian(dx);
		}
		return dx;
	}

	/**
	 * Gets angle text to render.
	 * 
	 * @param angle
	 *            The angle.
	 * @param precision
	 *            Measurement precision.
	 * @param unit
	 *            Angular unit used to measure the angle.
	 * @param unitsAbbreviation
	 *            list that contains the abbreviations of measurement units.
	 * @return The angle text to render.
	 */
	public String getAngleText(double angle, int precision, AnnAngularUnit unit,
			HashMap<AnnAngularUnit, String> unitsAbbreviation) {
		String text = null;
		// A unit missing from the map yields null, and the formatted text then ends in "null".
		if (unitsAbbreviation == null)
			ExceptionHelper.argumentNullException("unitsAbbreviation");
		text = String.format("%1$s %2$s",
				Utils.precisionFormat(precision, angle), unitsAbbreviation.get(unit));
		return text;
	}

	/**
	 * Identify which part of Cartesian plane to render the angle text.
	 * 
	 * @param center
	 *            Central point of the protractor.
	 * @param startPoint
	 *            Start point of the protractor.
	 * @param endPoint
	 *            End point of the protractor.
	 * @param startAngle
	 *            Rotation of start ruler.
	 * @param endAngle
	 *            Rotation of end ruler.
	 * @param isAcute
	 *            true if the angle is Acute, otherwise false.
	 * @param unit
	 *            Angular unit used to measure angles.
	 * @return The quadrant to draw the angle text in.
	 */
	private int getTextPart(LeadPointD center, LeadPointD startPoint, LeadPointD endPoint,
			double startAngle, double endAngle, boolean isAcute, AnnAngularUnit unit) {
		// Part 1 is the result when no branch below matches.
		int part = 1;
		double arcAngle;
		// Each offset is center minus point, so the signs of a (dx, dy) pair tell which side of
		// the center that point lies on.
		double dy1 = center.getY() - endPoint.getY();
		double dx1 = center.getX() - endPoint.getX();
		double dy2 = center.getY() - startPoint.getY();
		double dx2 = center.getX() - startPoint.getX();

		// Only the sign of arcAngle is read, so passing a radian unit does not change the outcome.
		arcAngle = getAngle(startAngle, endAngle, isAcute, unit);
		// The branches are tested in order. A point lying exactly on an axis (a zero offset) takes
		// the first branch it satisfies.
		if (dy2 <= 0 && dx2 <= 0 && dy1 <= 0 && dx1 <= 0) {
			part = 2;
		} else if (dy2 >= 0 && dx2 >= 0 && dy1 >= 0 && dx1 >= 0) {
			part = 4;
		} else if (dy2 <= 0 && dx2 >= 0 && dy1 <= 0 && dx1 >= 0) {
			part = 1;
		} else if (dy2 >= 0 && dx2 <= 0 && dy1 >= 0 && dx1 <= 0) {
			part = 3;
		} else if ((dy2 >= 0 && dx2 >= 0 && dy1 <= 0 && dx1 >= 0)
				|| (dy1 >= 0 && dx1 >= 0 && dy2 <= 0 && dx2 >= 0)) {
			// These reassignments only change local copies, used just for the comparison that
			// follows.
			if (startAngle > endAngle) {
				startAngle = 360 - startAngle;
			} else {
				endAngle = 360 - endAngle;
			}
			if ((dy2 >= 0 && dx2 >= 0 && dy1 <= 0 && dx1 >= 0) ? !(startAngle < endAngle)
					: (startAngle < endAngle)) {
				part = 4;
			}
		} else if ((dy2 >= 0 && dx2 >= 0 && dy1 <= 0 && dx1 <= 0)
				|| (dy1 >= 0 && dx1 >= 0 && dy2 <= 0 && dx2 <= 0)) {

			// Here the two points lie in opposite quadrants. The sign of the arc combined with the
			// acute flag picks the side.
			if ((dy2 >= 0 && dx2 >= 0 && dy1 <= 0 && dx1 <= 0) ? (arcAngle < 0) ? isAcute
					: !isAcute : (arcAngle < 0) ? !isAcute : isAcute) {
				part = 3;
			}
		} else if ((dy2 >= 0 && dx2 <= 0 && dy1 <= 0 && dx1 >= 0)
				|| (dy1 >= 0 && dx1 <= 0 && dy2 <= 0 && dx2 >= 0)) {
			part = 2;
			if ((dy2 >= 0 && dx2 <= 0 && dy1 <= 0 && dx1 >= 0) ? (arcAngle < 0) ? !isAcute
					: isAcute : (arcAngle < 0) ? isAcute : !isAcute) {
				part = 4;
			}
		} else if ((dy2 >= 0 && dx2 >= 0 && dy1 >= 0 && dx1 <= 0)
				|| (dy1 >= 0 && dx1 >= 0 && dy2 >= 0 && dx2 <= 0)) {
			part = 4;
			if (startAngle > endAngle) {
				startAngle = 180 - startAngle;
			} else {
				endAngle = 180 - endAngle;
			}
			if ((dy2 >= 0 && dx2 >= 0 && dy1 >= 0 && dx1 <= 0) ? !(startAngle < endAngle)
					: startAngle < endAngle) {
				part = 3;
			}
		} else if ((dy2 >= 0 && dx2 <= 0 && dy1 <= 0 && dx1 <= 0)
				|| (dy1 >= 0 && dx1 <= 0 && dy2 <= 0 && dx2 <= 0)) {
			// The angles are measured from the 90/270 axis so the two rays can be compared on the
			// same footing.
			double angle1, angle2;
			if (startAngle > endAngle) {

				angle1 = 270 - startAngle;
				angle2 = endAngle - 90;
			} else {
				angle2 = 270 - endAngle;
				angle1 = startAngle - 90;
			}
			if ((dy2 >= 0 && dx2 <= 0 && dy1 <= 0 && dx1 <= 0) ? !(angle1 < angle2)
					: (angle1 < angle2)) {
				part = 2;
			} else {
				part = 3;
			}
		} else if ((dy2 <= 0 && dx2 <= 0 && dy1 <= 0 && dx1 >= 0)
				|| (dy1 <= 0 && dx1 <= 0 && dy2 <= 0 && dx2 >= 0)) {
			double angle1, angle2;
			if (startAngle > endAngle) {
				angle1 = 360 - startAngle;
				angle2 = endAngle - 180;
			} else {
				angle1 = startAngle - 180;
				angle2 = 360 - endAngle;
			}
			if ((dy2 <= 0 && dx2 <= 0 && dy1 <= 0 && dx1 >= 0) ? (angle1 < angle2)
					: !(angle1 < angle2)) {
				part = 2;
			}
		}
		return part;
	}

	/**
	 * Gets the point to measurements annotation on Cartesian Plane.
	 * 
	 * @param textSize
	 *            The size of the text.
	 * @param startPoint
	 *            Start point of the protractor.
	 * @param centerPoint
	 *            Central point of the protractor.
	 * @param endPoint
	 *            End point of the protractor.
	 * @param startRotation
	 *            Rotation of start ruler.
	 * @param endRotation
	 *            Rotation of end ruler.
	 * @param isAcute
	 *            true if the angle is Acute, otherwise false.
	 * @param radius
	 *            Radius of protractor pies.
	 * @param angularUnit
	 *            Angular unit used to measure angles.
	 * @return The point to render the angle text in.
	 */
	private LeadPointD getPoint(LeadSizeD textSize, LeadPointD startPoint, LeadPointD centerPoint,
			LeadPointD endPoint, double startRotation, double endRotation, boolean isAcute,
			double radius, AnnAngularUnit angularUnit) {

		// The result is an offset from the center point, not an absolute position.
		LeadPointD point = null;
		int part = getTextPart(centerPoint, startPoint, endPoint, startRotation, endRotation,
				isAcute, angularUnit);
		// An acute protractor always places its text 6 units from the center, whatever the arc
		// radius is.
		if (isAcute) {
			radius = 6;
		}
		// Positive x and y mean right and down. Part 4 with radius 6 gives an offset of (6, 6);
		// parts 2 and 3 shift left by the text width.
		if (part == 1) {
			point = new LeadPointD(radius, -(textSize.getHeight()+radius));
		} else if (part == 2) {
			point = new LeadPointD(-textSize.getWidth() - (radius ), -(textSize.getHeight()+radius));
		} else if (part == 4) {
			point = new LeadPointD(radius, radius);
		} else {
			point = new LeadPointD(-textSize.getWidth() - radius, radius);// part
																			// = 3
		}

		return point;
	}

	/**
	 * Draws an arc for the protractor given the device context.
	 * 
	 * @param mapper
	 *            Object used to map the ruler into the container's coordinate
	 *            system.
	 * @param center
	 *            Center of an circle which define the arc.
	 * @param startAngle
	 *            Specifies start angle of arc.
	 * @param sweepAngle
	 *            Specifies sweep angle of arc.
	 * @param radius
	 *            The circle radius.
	 * @param stroke
	 *            The AnnStroke object used to draw the line.
	 * @param scaleFlags
	 *            Specifies whether to include scale while mapping.
	 */
	protected void drawArc(AnnContainerMapper mapper, LeadPointD center, double startAngle,
			double sweepAngle, LeadLengthD radius, AnnStroke stroke, int scaleFlags) {
		// Nothing is drawn when there is no Android engine or canvas.
		if (mapper == null)
			ExceptionHelper.argumentNullException("mapper");

		AnnAndroidRenderingEngine engine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine) getRenderingEngine()
				: null;
		if (engine != null && engine.getContext() != null) {
			// The save and restore pair keeps this call from leaving changes on the shared canvas.
			engine.getContext().save();

			// The radius and the stroke are converted with the caller's flags, so a fixed-size arc
			// ignores zoom.
			double r = mapper.lengthFromContainerCoordinates(radius, scaleFlags);

			double rotation = getRotationAngle(mapper.getTransform());
			// The mapper's rotation is subtracted so the arc turns together with the container.
			double angle = startAngle - rotation;

			Paint paint = AnnAndroidRenderingEngine.toPaint(mapper.strokeFromContainerCoordinates(stroke, scaleFlags));

			// The rectangle is the square bounding the circle, since right = cx - r + 2r = cx + r.
			// With useCenter false only the arc curve is stroked, and a negative sweep runs
			// counterclockwise.
			engine.getContext().drawArc(new RectF((float) (center.getX() - r), (float) (center.getY() - r), (float) (center.getX() - r + 2 * r), (float) (center.getY() - r + 2 * r)), (float) angle, (float) sweepAngle, false, paint);
			
			engine.getContext().restore();
		}
	}

	/**
	 * Draws an AnnProtractorObject instance given the device context.
	 * 
	 * @param mapper
	 *            The object used to translate the shapes into the container's
	 *            coordinate system.
	 * @param annObject
	 *            The AnnObject object to draw.
	 */
	@Override
	public void render(AnnContainerMapper mapper, AnnObject annObject) {
		if (mapper == null)
			ExceptionHelper.argumentNullException("mapper");

		if (annObject == null)
			ExceptionHelper.argumentNullException("annObject");

		AnnAndroidRenderingEngine rendereringEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine) getRenderingEngine()
				: null;
		if (rendereringEngine == null)
			return;

		// The base class draws the rulers first, and the arc and labels are drawn over them.
		super.render(mapper, annObject);

		AnnProtractorObject protractorObject = annObject instanceof AnnProtractorObject ? (AnnProtractorObject) annObject
				: null;

		if (protractorObject != null) {

			LeadPointD[] points = mapper.pointsFromContainerCoordinates(
					protractorObject.getPoints().toArray(new LeadPointD[0]),
					protractorObject.getFixedStateOperations());

			// This needs at least three points, with point 1 as the vertex. The rotations are
			// taken from container coordinates, not mapped ones.
			double startRotate = Utils.findAngle(protractorObject.getPoints().get(0),
					protractorObject.getPoints().get(1));
			double endRotate = Utils.findAngle(protractorObject.getPoints().get(2),
					protractorObject.getPoints().get(1));
			double sweepAngle = 0;

			double startAngle = 0;

			boolean isAcute = protractorObject.getAcute();

			// When an acute protractor's rays are within 0.2 degrees of each other, the start
			// angle and sweep stay 0, so the arc has no sweep.
			if (Math.abs(startRotate - endRotate) > 0.2f || !isAcute) {
				startAngle = startRotate - 180;
				sweepAngle = -getAngle(startRotate, endRotate, isAcute, AnnAngularUnit.DEGREE);
			}

			// No arc is drawn when endRotate is exactly 0.
			if (endRotate != 0 && protractorObject.getSupportsStroke()
					&& protractorObject.getStroke() != null) {

				Utils.distance(protractorObject.getFirstPoint(),
						protractorObject.getCenterPoint());
				// The stroke is cloned so that applying the object's opacity does not change the
				// object's own stroke.
				AnnStroke stroke = protractorObject.getStroke().clone();
				addOpacityToStroke(stroke, protractorObject.getOpacity());

				if (protractorObject.getShowArc()) {

					// ZOOMING and LENGTH_VALUE are added so the arc radius is fixed in length and
					// does not scale with zoom.
					drawArc(mapper, points[1], startAngle, sweepAngle,
							protractorObject.getArcRadius(), stroke,
							protractorObject.getFixedStateOperations()
									| AnnFixedStateOperations.ZOOMING.getValue()
									| AnnFixedStateOperations.LENGTH_VALUE.getValue());

				}
			}

			if (protractorObject.getLabels().containsKey("AngleText")) {
				AnnLabel angleTextLabel = protractorObject.getLabels().get("AngleText");
				if (angleTextLabel != null) {

					// The label shows the size of the angle only, so the sign from getAngle is
					// dropped.
					double angle = Math.abs(getAngle(startRotate, endRotate,
							protractorObject.getAcute(), protractorObject.getAngularUnit()));

					// A NaN angle leaves the label text and position unchanged.
					if (!Double.isNaN(angle)) {
						angleTextLabel.setText(getAngleText(angle,
								protractorObject.getAnglePrecision(),
								protractorObject.getAngularUnit(),
								protractorObject.getAngularUnitsAbbreviation()));
						Paint paint = AnnAndroidRenderingEngine.toPaint(angleTextLabel.getFont());
						Rect bounds = new Rect();
						// The measured text bounds decide how far the label is shifted to the left
						// or upward.
						paint.getTextBounds(angleTextLabel.getText(), 0, angleTextLabel.getText().length(), bounds);
						LeadSizeD textSize = new LeadSizeD(bounds.width(), bounds.height());

						LeadPointD point = getPoint(textSize, protractorObject.getFirstPoint(),
								protractorObject.getCenterPoint(),
								protractorObject.getSecondPoint(), startRotate, endRotate, isAcute,
								protractorObject.getArcRadius().getValue(),
								protractorObject.getAngularUnit());

						// The position is in container coordinates: the unmapped center plus the
						// offset.
						angleTextLabel.setOriginalPosition(new LeadPointD(protractorObject
								.getCenterPoint().getX()
								+ point.getX(), protractorObject.getCenterPoint().getY()
								+ point.getY()));

						drawAngleText(mapper, angleTextLabel,
								protractorObject.getFixedStateOperations());
					}
				}
			}

			if (protractorObject.getLabels().containsKey("FirstRulerLength")) {
				AnnLabel firstRulerLengthTextLabel = protractorObject.getLabels().get(
						"FirstRulerLength");
				if (firstRulerLengthTextLabel != null && !Double.isNaN(protractorObject
						.getRulerLengthFromPoints(protractorObject.getCenterPoint(),
								protractorObject.getFirstPoint(), mapper.getCalibrationScale())
						.getValue())) {

						protractorObject.setMapper(mapper);

						// For pixel units the length is measured in container units with a scale
						// of 1.0, then mapped to screen pixels. The unit must be set back to PIXEL
						// before anything else reads it.
						if (protractorObject.getMeasurementUnit() == AnnUnit.PIXEL) {

							// temporary set the measuring unit to be a
							// unit to calculate the length in units
							protractorObject.setMeasurementUnit(AnnUnit.UNIT);
							LeadLengthD length = protractorObject.getRulerLengthFromPoints(protractorObject.getCenterPoint(), protractorObject.getFirstPoint(), 1.0);

							// reset the measuring unit to the original value
							protractorObject.setMeasurementUnit(AnnUnit.PIXEL);
							// Only the scrolling and zooming flags are used, so the pixel value
							// follows the current view.
							double value = mapper.lengthFromContainerCoordinates(length, AnnFixedStateOperations.SCROLLING.getValue() | AnnFixedStateOperations.ZOOMING.getValue());
							firstRulerLengthTextLabel.setText(String.format("%s %s", Utils.precisionFormat(protractorObject.getPrecision(), value), protractorObject.getUnitsAbbreviation().get(AnnUnit.PIXEL)));
						} else {
							firstRulerLengthTextLabel.setText(protractorObject.getRulerLengthAsStringFromPoints(protractorObject.getCenterPoint(), protractorObject.getFirstPoint(), mapper.getCalibrationScale()));
						}

						LeadPointD labelOrigin = protractorObject.getFirstPoint().clone();
						LeadPointD offset = new LeadPointD(0, 0);

						// A point left of or above the center moves the label by its width or
						// height, so the text sits away from the center.
						if( (labelOrigin.getX() < protractorObject.getCenterPoint().getX())
								|| (labelOrigin.getY() <  protractorObject.getCenterPoint().getY())){

							android.graphics.Paint paint = AnnAndroidRenderingEngine.toPaint(firstRulerLengthTextLabel.getFont());

							float width = paint.measureText(firstRulerLengthTextLabel.getText());
							float height = firstRulerLengthTextLabel.getFont().getFontHeight();

							LeadSizeD size = new LeadSizeD(width, height);

							if (labelOrigin.getY() < protractorObject.getCenterPoint().getY()){
								offset.setY(offset.getY() - size.getHeight());
							}

							if (labelOrigin.getX() < protractorObject.getCenterPoint().getX()){
								offset.setX(offset.getX() - size.getWidth());
							}
						}

						firstRulerLengthTextLabel.setOriginalPosition(new LeadPointD(
								labelOrigin.getX() + offset.getX(),
								labelOrigin.getY() + offset.getY()));

						// The label is clipped to the object's bounds only when that restriction
						// bit is set.
						if ( (firstRulerLengthTextLabel.getRestrictionMode() & AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue()) == AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue()){
							firstRulerLengthTextLabel.setRestrictionRectangle(protractorObject.getBounds());
						}

						drawLengthText(mapper, firstRulerLengthTextLabel,
								protractorObject.getFixedStateOperations());
						
						// The rendered bounds grow to include the label as drawn.
						protractorObject.setRenderedObjectBounds(LeadRectD.unionRects(protractorObject.getRenderedObjectBounds(), firstRulerLengthTextLabel.getRenderedLabelBounds()));

					}
			}

			// Like the arc, this label is skipped when endRotate is exactly 0.
			if (protractorObject.getLabels().containsKey("SecondRulerLength") && endRotate != 0) {
				AnnLabel secondRulerLengthTextLabel = protractorObject.getLabels().get(
						"SecondRulerLength");
				if (secondRulerLengthTextLabel != null && !Double.isNaN(protractorObject
						.getRulerLengthFromPoints(protractorObject.getCenterPoint(),
								protractorObject.getSecondPoint(), mapper.getCalibrationScale())
						.getValue())) {

						if (protractorObject.getMeasurementUnit() == AnnUnit.PIXEL) {

							// temporary set the measuring unit to be a
							// unit to calculate the length in units
							protractorObject.setMeasurementUnit(AnnUnit.UNIT);
							LeadLengthD length = protractorObject.getRulerLengthFromPoints(protractorObject.getCenterPoint(), protractorObject.getSecondPoint(), 1.0);

							// reset the measuring unit to the original value
							protractorObject.setMeasurementUnit(AnnUnit.PIXEL);
							double value = mapper.lengthFromContainerCoordinates(length, AnnFixedStateOperations.SCROLLING.getValue() | AnnFixedStateOperations.ZOOMING.getValue());
							secondRulerLengthTextLabel.setText(String.format("%s %s", Utils.precisionFormat(protractorObject.getPrecision(), value), protractorObject.getUnitsAbbreviation().get(AnnUnit.PIXEL)));
						} else {
							secondRulerLengthTextLabel.setText(protractorObject.getRulerLengthAsStringFromPoints(protractorObject.getCenterPoint(), protractorObject.getSecondPoint(), mapper.getCalibrationScale()));
						}

						LeadPointD labelOrigin = protractorObject.getSecondPoint().clone();
						LeadPointD offset = new LeadPointD(0, 0);

						if( (labelOrigin.getX() < protractorObject.getCenterPoint().getX())
								|| (labelOrigin.getY() <  protractorObject.getCenterPoint().getY())){

							// The font is cloned before it is turned into a paint, leaving the
							// label's font untouched.
							AnnFont font = secondRulerLengthTextLabel.getFont().clone();
							android.graphics.Paint paint = AnnAndroidRenderingEngine.toPaint(font);

							float width = paint.measureText(secondRulerLengthTextLabel.getText());
							float height = font.getFontHeight();

							LeadSizeD size = new LeadSizeD(width, height);

							if (labelOrigin.getY() < protractorObject.getCenterPoint().getY()){
								offset.setY(offset.getY() - size.getHeight());
							}

							if (labelOrigin.getX() < protractorObject.getCenterPoint().getX()){
								offset.setX(offset.getX() - size.getWidth() );
							}
						}

						secondRulerLengthTextLabel.setOriginalPosition(new LeadPointD(
								labelOrigin.getX() + offset.getX(),
								labelOrigin.getY() + offset.getY()));

						if ( (secondRulerLengthTextLabel.getRestrictionMode() & AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue()) == AnnLabelRestriction.RESTRICT_TO_OBJECT_BOUNDS.getValue()){
							secondRulerLengthTextLabel.setRestrictionRectangle(protractorObject.getBounds());
						}

						drawLengthText(mapper, secondRulerLengthTextLabel,
								protractorObject.getFixedStateOperations());
						
						protractorObject.setRenderedObjectBounds(LeadRectD.unionRects(protractorObject.getRenderedObjectBounds(), secondRulerLengthTextLabel.getRenderedLabelBounds()));

					}
			}
		
		}

		
	}

	void drawAngleText(AnnContainerMapper mapper, AnnLabel angleTextLabel, int fixedStateOperations) {
		

	}
}
