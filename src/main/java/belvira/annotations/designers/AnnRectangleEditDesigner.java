/*
 * Resizes a four-point rectangle annotation through eight thumbs: even thumb indices are the
 * corners at object points 0 to 3, and odd indices are the midpoints of the edges between them. On
 * pointer down the designer copies the points into thumbPoints and records where the rotation
 * center lies as fractions along the width and height edges. Each moveThumb call then runs
 * updateThumbs, which asks computeResizedPoints for the dragged point and its two neighbours,
 * applies the clip, grid and minimum-size rules, and writes the points back. updateRotateThumbs
 * then rebuilds the rotation center from the saved fractions. thumbPoints is state shared by these
 * calls and is refreshed at the end of every updateThumbs.
 */
package belvira.annotations.designers;

import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnEncryptObject;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnPointerEvent;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnSelectionObject;
import belvira.annotations.engine.AnnTransformer;
import belvira.annotations.engine.IAnnAutomationControl;
import belvira.annotations.engine.IAnnObjectRenderer;
import belvira.annotations.engine.Utils;

/**
 * Every path indexes object points 0 to 3 directly, so the target object must hold at least four
 * points in order around the rectangle.
 */
public class AnnRectangleEditDesigner extends AnnEditDesigner {
	/**
	 * newThumbPoint is the drag offset from the thumb's current position, not an absolute
	 * location, because computeResizedPoints adds it to the moved point. An index outside 0 to 7
	 * changes no points, but thumbPoints is still refreshed at the end.
	 */
	void updateThumbs(int thumbIndex, LeadPointD newThumbPoint) {
		LeadPointD[] newPoints;
		LeadPointD[] newPoints2;
		LeadPointD point4 = null;
		LeadPointD point3;
		LeadPointD point5;
		LeadPointD point2;

		boolean bRotatedObject = false;
		boolean checkSize = !getMinimumSize().isEmpty();

		LeadRectD rc = getClipRectangle();

		AnnObject annObject = getTargetObject();

		// A top edge whose two ends differ in y, by any amount under exact double comparison,
		// counts as rotated. The midpoint cases then move both edge ends freely instead of along
		// one axis.
		if (annObject.getPoints().get(0).getY() != annObject.getPoints().get(1).getY())
			bRotatedObject = true;
		else
			bRotatedObject = false;

		// Now, who moved
		switch (thumbIndex) {
			case 0:
				// Corner
				point4 = annObject.getPoints().get(3); // point3
				point3 = annObject.getPoints().get(0); // point0
				point5 = annObject.getPoints().get(1); // point1
				// For a corner, the dragged point and its two neighbours are passed in the order
				// prev, moved, next. newPoints returns in the same order and here maps to object
				// indices 3, 0 and 1.
				newPoints = computeResizedPoints(point4, point3, point5, newThumbPoint,
												 getMaintainAspectRatio(),
												 thumbPoints[3], thumbPoints[0], thumbPoints[1], checkSize);

				// With restriction on, all three new points must lie inside the clip rectangle;
				// otherwise nothing is written for this step.
				if (!getRestrictDesigners() || (rc.containsPoint(newPoints[0]) && rc.containsPoint(newPoints[1]) && rc.containsPoint(newPoints[2]))) {
					if (annObject instanceof AnnSelectionObject || !getEnableSnapToGrid()) {
						annObject.getPoints().set(3, snapPointToGrid(newPoints[0], false));
						annObject.getPoints().set(0, snapPointToGrid(newPoints[1], false));
						annObject.getPoints().set(1, snapPointToGrid(newPoints[2], false));
					} else {
						// Special support for snap to grid stuff. We need to use points adjacent
						// to our source point to determine which grid is appropriate to snap to
						LeadPointD rcPt2 = snapPointToGrid(newPoints[1], false);

						// Each adjacent point takes one coordinate from the snapped corner so the
						// edges stay axis-aligned. The points are written only when the snapped
						// corner differs from the current corner.
						if (rcPt2.getX() != point3.getX() || rcPt2.getY() != point3.getY()) {
							annObject.getPoints().set(0, rcPt2);
							annObject.getPoints().set(1, new LeadPointD(newPoints[2].getX(), rcPt2.getY()));
							annObject.getPoints().set(3, new LeadPointD(rcPt2.getX(), newPoints[0].getY()));
						}
					}
				}
				break;

			case 2:
				// Corner
				point4 = annObject.getPoints().get(0); // point0
				point3 = annObject.getPoints().get(1); // point1
				point5 = annObject.getPoints().get(2); // point2

				newPoints = computeResizedPoints(point4, point3, point5, newThumbPoint,
												 getMaintainAspectRatio(),
												 thumbPoints[0], thumbPoints[1], thumbPoints[2], checkSize);

				if (!getRestrictDesigners() || (rc.containsPoint(newPoints[0]) && rc.containsPoint(newPoints[1]) && rc.containsPoint(newPoints[2]))) {
					if (annObject instanceof AnnSelectionObject || !getEnableSnapToGrid()) {
						// This branch stores the computed points as they are, without passing them
						// through snapPointToGrid.
						annObject.getPoints().set(1, newPoints[1]);
						getTargetObject().getPoints().set(0, newPoints[0]);
						annObject.getPoints().set(2, newPoints[2]);
					} else {
						// Special support for snap to grid stuff. We need to use points adjacent
						// to our source point to determine which grid is appropriate to snap to
						LeadPointD rcPt2 = snapPointToGrid(newPoints[1], false);

						// This follows the same scheme as corner 0. Point 0 takes its x from the
						// computed point and its y from the snapped corner, and point 2 takes its
						// y from the computed point and its x from the snapped corner.
						if (rcPt2.getX() != point3.getX() || rcPt2.getY() != point3.getY()) {
							annObject.getPoints().set(1, rcPt2);
							annObject.getPoints().set(0, new LeadPointD(newPoints[0].getX(), rcPt2.getY()));
							annObject.getPoints().set(2, new LeadPointD(rcPt2.getX(), newPoints[2].getY()));
						}
					}
				}
				break;

			case 4:
				// Corner
				point4 = annObject.getPoints().get(1); // point1
				point3 = annObject.getPoints().get(2); // point2
				point5 = annObject.getPoints().get(3); // point3

				newPoints = computeResizedPoints(point4, point3, point5, newThumbPoint,
												 getMaintainAspectRatio(),
												 thumbPoints[1], thumbPoints[2], thumbPoints[3], checkSize);

				// Corners 4 and 6 have no separate snap-to-grid branch; each of the three points
				// goes through snapPointToGrid on its own.
				if (!getRestrictDesigners() || (rc.containsPoint(newPoints[0]) && rc.containsPoint(newPoints[1]) && rc.containsPoint(newPoints[2]))) {
					annObject.getPoints().set(1, snapPointToGrid(newPoints[0], false));
					annObject.getPoints().set(2, snapPointToGrid(newPoints[1], false));
					annObject.getPoints().set(3, snapPointToGrid(newPoints[2], false));
				}
				break;

			case 6:
				// Corner
				point4 = annObject.getPoints().get(2); // point2
				point3 = annObject.getPoints().get(3); // point3
				point5 = annObject.getPoints().get(0); // point0

				newPoints = computeResizedPoints(point4, point3, point5, newThumbPoint,
												 getMaintainAspectRatio(),
												 thumbPoints[2], thumbPoints[3], thumbPoints[0], checkSize);

				if (!getRestrictDesigners() || (rc.containsPoint(newPoints[0]) && rc.containsPoint(newPoints[1]) && rc.containsPoint(newPoints[2]))) {
					annObject.getPoints().set(2, snapPointToGrid(newPoints[0], false));
					annObject.getPoints().set(3, snapPointToGrid(newPoints[1], false));
					annObject.getPoints().set(0, snapPointToGrid(newPoints[2], false));
				}
				break;

			case 1:
				// Midpoint
				point4 = new LeadPointD((annObject.getPoints().get(0).getX() + annObject.getPoints().get(1).getX()) / 2,
										(annObject.getPoints().get(0).getY() + annObject.getPoints().get(1).getY()) / 2); // point0
				// point3 is the edge midpoint from the previous step's thumb positions.
				// computeResizedPoints uses it as the fallback when the current edge has zero
				// length.
				point3 = new LeadPointD((thumbPoints[0].getX() + thumbPoints[1].getX()) / 2,
										(thumbPoints[0].getY() + thumbPoints[1].getY()) / 2); // ptThum0
				point5 = annObject.getPoints().get(0);
				point2 = annObject.getPoints().get(1);
				// For a midpoint, the edge ends serve as prev and next and the midpoint as the
				// moved point. Both edge perpendiculars then agree, so both ends shift by the same
				// component of the offset across the edge. Aspect ratio is never kept here.
				newPoints2 = computeResizedPoints(point5, point4,
											 point2,
											 newThumbPoint,
											 false,
											 thumbPoints[0], point3, thumbPoints[1], checkSize);

				// Only the two edge ends are checked against the clip rectangle, because the moved
				// midpoint itself is never stored.
				if (!getRestrictDesigners() || (rc.containsPoint(newPoints2[0]) && rc.containsPoint(newPoints2[2]))) {
					if (bRotatedObject) {
						// Maintain the angles
						annObject.getPoints().set(0, newPoints2[0]);
						annObject.getPoints().set(1, newPoints2[2]);
					} else {
						// Object is not rotated
						double pt0x = annObject.getPoints().get(0).getX();
						double pt1x = annObject.getPoints().get(1).getX();

						// For an unrotated top edge, each end keeps its own x and takes the
						// snapped y, so the edge moves only up or down. For example, ends (0,0)
						// and (40,0) dragged by (3,7) become (0,7) and (40,7) before snapping.
						newPoints2[0] = snapPointToGrid(newPoints2[0], false);
						newPoints2[2] = snapPointToGrid(newPoints2[2], false);

						annObject.getPoints().set(0, new LeadPointD(pt0x, newPoints2[0].getY()));
						annObject.getPoints().set(1, new LeadPointD(pt1x, newPoints2[2].getY()));
					}
				}
				break;

			case 3:
				// Midpoint
				point4 = new LeadPointD((annObject.getPoints().get(1).getX() + annObject.getPoints().get(2).getX()) / 2,
										(annObject.getPoints().get(1).getY() + annObject.getPoints().get(2).getY()) / 2); // point1
				point3 = new LeadPointD((thumbPoints[1].getX() + thumbPoints[2].getX()) / 2,
										(thumbPoints[1].getY() + thumbPoints[2].getY()) / 2); // ptThum1
				point5 = annObject.getPoints().get(1);
				point2 = annObject.getPoints().get(2);
				newPoints2 = computeResizedPoints(point5, point4,
											 point2,
											 newThumbPoint,
											 false,
											 thumbPoints[1], point3, thumbPoints[2], checkSize);

				if (!getRestrictDesigners() || (rc.containsPoint(newPoints2[0]) && rc.containsPoint(newPoints2[2]))) {
					if (bRotatedObject) {
						// Maintain the angles
						annObject.getPoints().set(1, newPoints2[0]);
						annObject.getPoints().set(2, newPoints2[2]);
					} else {
						// Object is not rotated
						double pt1y = annObject.getPoints().get(1).getY();
						double pt2y = annObject.getPoints().get(2).getY();

						// On this edge each end keeps its own y and takes the snapped x, so the
						// edge moves only sideways.
						newPoints2[0] = snapPointToGrid(newPoints2[0], false);
						newPoints2[2] = snapPointToGrid(newPoints2[2], false);

						annObject.getPoints().set(1, new LeadPointD(newPoints2[0].getX(), pt1y));
						annObject.getPoints().set(2, new LeadPointD(newPoints2[2].getX(), pt2y));
					}
				}
				break;

			case 5:
				// Midpoint
				point4 = new LeadPointD((annObject.getPoints().get(2).getX() + annObject.getPoints().get(3).getX()) / 2,
										(annObject.getPoints().get(2).getY() + annObject.getPoints().get(3).getY()) / 2); // point2
				point3 = new LeadPointD((thumbPoints[2].getX() + thumbPoints[3].getX()) / 2,
										(thumbPoints[2].getY() + thumbPoints[3].getY()) / 2); // ptThum2
				point5 = annObject.getPoints().get(2);
				point2 = annObject.getPoints().get(3);
				newPoints2 = computeResizedPoints(point5, point4,
											 point2,
											 newThumbPoint,
											 false,
											 thumbPoints[2], point3, thumbPoints[3], checkSize);

				if (!getRestrictDesigners() || (rc.containsPoint(newPoints2[0]) && rc.containsPoint(newPoints2[2]))) {
					if (bRotatedObject) {
						// Maintain the angles
						annObject.getPoints().set(2, newPoints2[0]);
						annObject.getPoints().set(3, newPoints2[2]);
					} else {
						// Object is not rotated
						double pt2x = annObject.getPoints().get(2).getX();
						double pt3x = annObject.getPoints().get(3).getX();

						// This mirrors case 1 for the edge from point 2 to point 3: each end keeps
						// its x and takes the snapped y.
						newPoints2[0] = snapPointToGrid(newPoints2[0], false);
						newPoints2[2] = snapPointToGrid(newPoints2[2], false);

						annObject.getPoints().set(2, new LeadPointD(pt2x, newPoints2[0].getY()));
						annObject.getPoints().set(3, new LeadPointD(pt3x, newPoints2[2].getY()));
					}
				}
				break;

			case 7:
				// Midpoint
				point4 = new LeadPointD((annObject.getPoints().get(0).getX() + annObject.getPoints().get(3).getX()) / 2,
										(annObject.getPoints().get(0).getY() + annObject.getPoints().get(3).getY()) / 2); // point0
				// The current midpoint is reused as the fallback thumb midpoint instead of one
				// built from thumbPoints.
				point3 = point4;
				point5 = annObject.getPoints().get(3);
				point2 = annObject.getPoints().get(0);
				newPoints2 = computeResizedPoints(point5, point4,
											 point2,
											 newThumbPoint,
											 false,
											 thumbPoints[3], point3, thumbPoints[0], checkSize);

				if (!getRestrictDesigners() || (rc.containsPoint(newPoints2[0]) && rc.containsPoint(newPoints2[2]))) {
					if (bRotatedObject) {
						// Maintain the angles
						annObject.getPoints().set(3, newPoints2[0]);
						annObject.getPoints().set(0, newPoints2[2]);
					} else {
						// Object is not rotated
						double pt3y = annObject.getPoints().get(3).getY();
						double pt0y = annObject.getPoints().get(0).getY();

						newPoints2[0] = snapPointToGrid(newPoints2[0], false);
						newPoints2[2] = snapPointToGrid(newPoints2[2], false);

						// Each end keeps its own y and takes the snapped x, so the edge from point
						// 3 to point 0 moves only sideways.
						annObject.getPoints().set(3, new LeadPointD(newPoints2[0].getX(), pt3y));
						annObject.getPoints().set(0, new LeadPointD(newPoints2[2].getX(), pt0y));
					}
				}
				break;
		}

		// thumbPoints is refreshed whether or not the move was applied. The next call's fallback
		// vectors and size check therefore compare against this step's result.
		thumbPoints[0] = annObject.getPoints().get(0);
		thumbPoints[1] = annObject.getPoints().get(1);
		thumbPoints[2] = annObject.getPoints().get(2);
		thumbPoints[3] = annObject.getPoints().get(3);
	}

	/**
	 * Holds the object points from pointer down, replaced after every updateThumbs call; the
	 * minimum-size check reverts to these positions.
	 */
	private LeadPointD[] thumbPoints = new LeadPointD[4];
	/**
	 * Holds the direction from point 0 to the rotation center, and the width and height edge
	 * directions, all taken at pointer down.
	 */
	private LeadPointD rotateDirection;
	private LeadPointD widthUnitVector;
	private LeadPointD heightUnitVector;
	/**
	 * These are the rotation center's position as fractions of the width edge (point 0 to 1) and
	 * the height edge (point 0 to 3). They are set on pointer down and reapplied after each
	 * resize.
	 */
	private double widthRatio;
	private double heightRatio;

	@Override
	public LeadPointD[] getThumbLocations() {

		// Thumbs come from the renderer's points mapped through the container mapper. The method
		// returns null when there is no renderer or no render point; otherwise it needs at least
		// four render points.
		LeadPointD[] pts = new LeadPointD[8];
		IAnnObjectRenderer renderer = this.getRenderer();

		if (null != renderer) {
			LeadPointD[] renderPts = renderer.getRenderPoints(this.getContainer().getMapper(), getTargetObject());
			if (0 == renderPts.length)
				return null;

			pts[0] = renderPts[0];
			pts[2] = renderPts[1];
			pts[4] = renderPts[2];
			pts[6] = renderPts[3];

			// mid point
			double mid = (pts[0].getX() + pts[2].getX()) / 2;
			double mid1 = (pts[0].getY() + pts[2].getY()) / 2;
			pts[1] = new LeadPointD(mid, mid1);

			mid = (pts[2].getY() + pts[4].getY()) / 2;
			mid1 = (pts[2].getX() + pts[4].getX()) / 2;
			pts[3] = new LeadPointD(mid1, mid);

			mid = (pts[4].getX() + pts[6].getX()) / 2;
			mid1 = (pts[4].getY() + pts[6].getY()) / 2;
			pts[5] = new LeadPointD(mid, mid1);

			mid = (pts[0].getY() + pts[6].getY()) / 2;
			mid1 = (pts[0].getX() + pts[6].getX()) / 2;
			pts[7] = new LeadPointD(mid1, mid);
		} else {
			pts = null;
		}

		return pts;
	}

	@Override
	public boolean onPointerDown(AnnContainer container, AnnPointerEvent e) {
		// The copy is taken before the base handler runs, so the first moveThumb already has
		// reference positions.
		thumbPoints = getTargetObject().getPoints().toArray(new LeadPointD[0]);
		rotateDirection = Utils.getUnitVector(getTargetObject().getPoints().get(0), getTargetObject().getRotateCenter());
		double rotateDistance = Utils.distance(getTargetObject().getPoints().get(0), getTargetObject().getRotateCenter());
		widthUnitVector = Utils.getUnitVector(getTargetObject().getPoints().get(0), getTargetObject().getPoints().get(1));
		heightUnitVector = Utils.getUnitVector(getTargetObject().getPoints().get(0), getTargetObject().getPoints().get(3));
		// Each ratio is the component of the point-0-to-center vector along one edge, divided by
		// that edge's length. For an unrotated 40 by 20 rectangle with its center at point 0 plus
		// (20,10), widthRatio is 20/40 = 0.5 and heightRatio is 10/20 = 0.5.
		widthRatio = rotateDistance * (widthUnitVector.getX() * rotateDirection.getX() + widthUnitVector.getY() * rotateDirection.getY()) / Utils.distance(getTargetObject().getPoints().get(0), getTargetObject().getPoints().get(1));
		heightRatio = rotateDistance * (heightUnitVector.getX() * rotateDirection.getX() + heightUnitVector.getY() * rotateDirection.getY()) / Utils.distance(getTargetObject().getPoints().get(0), getTargetObject().getPoints().get(3));

		return super.onPointerDown(container, e);
	}

	@Override
	protected void moveThumb(int iThumbIndex, LeadPointD point) {
		AnnEncryptObject obj = null;
		if (getTargetObject() instanceof AnnEncryptObject)
			obj = (AnnEncryptObject) getTargetObject();

		// Do not move the thumbs of an object that can be decrypted
		if (obj != null && obj.canDecrypt())
			return;

		// updateRotateThumbs must run after updateThumbs because it reads the rewritten points.
		// The base class runs last with the same point object, which computeResizedPoints may have
		// overwritten with the aspect-constrained offset.
		updateThumbs(iThumbIndex, point);
		updateRotateThumbs(iThumbIndex, point);
		super.moveThumb(iThumbIndex, point);
	}

	public AnnRectangleEditDesigner(IAnnAutomationControl automation, AnnContainer container, AnnRectangleObject obj) {
		super(automation, container, obj);
	}

	/**
	 * Empty by default, and an empty size turns off the minimum-size check in updateThumbs.
	 */
	private LeadSizeD minimumSize = LeadSizeD.getEmpty();

	public LeadSizeD getMinimumSize() {
		return minimumSize;
	}

	public void setMinimumSize(LeadSizeD value) {
		minimumSize = value;
	}

	/**
	 * This private method allows the thumbs to move freely but constrains
	 * movement to be parallel to one line, or along the diagonal so
	 * the object does not get skewed
	 */
	@SuppressWarnings("AssignmentToMethodParameter")
	private LeadPointD[] computeResizedPoints(LeadPointD prevPoint, LeadPointD objPoint, LeadPointD nextPoint, LeadPointD newObjPoint, boolean constraintToDiagonal, LeadPointD ptThumbPrev, LeadPointD ptThumbObj, LeadPointD ptThumbNext, boolean enforceSizeConstraint) {
		// Returns new positions in the order prev, moved, next, and treats newObjPoint as an
		// offset. Each neighbour moves by the projection of the offset onto the perpendicular of
		// the edge it shares with the moved point, so edge directions are kept.
		LeadPointD newUnitVector;
		LeadPointD[] newPoints = new LeadPointD[3];

		// First shift the moved point
		LeadPointD unitVector = Utils.getUnitVectorPerpendicular(prevPoint, objPoint);
		newUnitVector = Utils.getUnitVectorPerpendicular(objPoint, nextPoint);
		// A zero-length edge yields an empty vector, and the previous step's thumb positions are
		// used instead.
		if (unitVector.isEmpty())
			unitVector = Utils.getUnitVectorPerpendicular(ptThumbPrev, ptThumbObj);
		if (newUnitVector.isEmpty())
			newUnitVector = Utils.getUnitVectorPerpendicular(ptThumbObj, ptThumbNext);

		LeadPointD translation;
		// Diagonal mode needs both perpendiculars. If either is still empty, the plain offset is
		// applied even when aspect ratio was requested.
		if (constraintToDiagonal && !(unitVector.isEmpty()) && !(newUnitVector.isEmpty())) {
			// The normalized sum of the two edge perpendiculars bisects them; the offset is
			// measured along this bisector.
			LeadPointD bisector1 = new LeadPointD(unitVector.getX() + newUnitVector.getX(), unitVector.getY() + newUnitVector.getY());

			double d = Math.sqrt(bisector1.getX() * bisector1.getX() + bisector1.getY() * bisector1.getY());
			bisector1 = new LeadPointD(bisector1.getX() / d, bisector1.getY() / d);

			// Project new point to the diagonal unit vector
			double rDot = (bisector1.getX() * newObjPoint.getX() + bisector1.getY() * newObjPoint.getY()) / Utils.distance(ptThumbPrev, ptThumbNext);

			// rDot is the offset's bisector component divided by the distance between the
			// neighbouring thumbs, used as a resize fraction. The corner then moves rDot times
			// each edge's length along that edge, so both sides scale equally. For a 40 by 20
			// rectangle and rDot 0.1, it shifts 4 along the width and 2 along the height.
			double d1 = Utils.distance(ptThumbPrev, objPoint);
			d = Utils.distance(objPoint, ptThumbNext);
			LeadPointD pt = projectOntoLine(objPoint, new LeadPointD(rDot * d * unitVector.getX(), rDot * d * unitVector.getY()), unitVector);
			pt = projectOntoLine(pt, new LeadPointD(rDot * d1 * newUnitVector.getX(), rDot * d1 * newUnitVector.getY()), newUnitVector);

			// The offset object is overwritten in place with the constrained shift. The neighbour
			// projections below use it, and so does the caller, which passed this object in.
			newObjPoint.setX(pt.getX() - objPoint.getX());
			newObjPoint.setY(pt.getY() - objPoint.getY());

			translation = pt;
		} else {
			translation = AnnTransformer.translatePoint(objPoint, newObjPoint.getX(), newObjPoint.getY());
		}

		newPoints[1] = translation;

		// If the edge stays degenerate even with the fallback, the perpendicular is retried from
		// the new corner. If that is also empty, the neighbour collapses onto the moved point.
		if (unitVector.isEmpty())
		{
			unitVector = Utils.getUnitVectorPerpendicular(newPoints[1], prevPoint);
			if (unitVector.isEmpty())
				newPoints[0] = new LeadPointD(translation.getX(), translation.getY());
			else
				newPoints[0] = projectOntoLine(prevPoint, newObjPoint, unitVector);
		} else {
			// With perpendicular unit vectors, corner (0,0) between prev (0,10) and next (10,0),
			// dragged by (3,4), gives prev (3,10), moved (3,4) and next (10,4), whichever sign
			// each perpendicular has.
			newPoints[0] = projectOntoLine(prevPoint, newObjPoint, unitVector);
		}

		if (newUnitVector.isEmpty())
		{
			newUnitVector = Utils.getUnitVectorPerpendicular(newPoints[1], nextPoint);
			if (newUnitVector.isEmpty())
				newPoints[2] = new LeadPointD(translation.getX(), translation.getY());
			else
				newPoints[2] = projectOntoLine(nextPoint, newObjPoint, newUnitVector);
		} else {
			newPoints[2] = projectOntoLine(nextPoint, newObjPoint, newUnitVector);
		}

		if (enforceSizeConstraint) {
			double requestedWidth = getMinimumSize().getWidth();
			double requestedHeight = getMinimumSize().getHeight();

			double origWidth = Utils.distance(ptThumbPrev, ptThumbObj);
			double origHeight = Utils.distance(ptThumbObj, ptThumbNext);

			double newWidth = Utils.distance(newPoints[0], newPoints[1]);
			double newHeight = Utils.distance(newPoints[1], newPoints[2]);

			boolean growing = false;

			// The move counts as growing when either side exceeds its previous length by more than
			// 5 units. A growing move skips the check, so a shape already below the minimum can
			// still be enlarged.
			if (((origWidth + 5 < newWidth) ? true : false) || ((origHeight + 5 < newHeight) ? true : false))
				growing = true;

			// Otherwise, if the prev-to-moved side is at or below the minimum width, or the
			// moved-to-next side is at or below the minimum height, the previous positions are
			// returned. For example, with a 20 by 20 minimum and a side going from 30 to 18, the
			// step is reverted.
			if (!growing) {
				if (newWidth <= requestedWidth)
					newPoints = new LeadPointD[] {ptThumbPrev, ptThumbObj, ptThumbNext};
				else if (newHeight <= requestedHeight)
					newPoints = new LeadPointD[] {ptThumbPrev, ptThumbObj, ptThumbNext};
			}
		}

		return newPoints;
	}

	/**
	 * Adds to ptA the component of ptB, taken as a vector, along unitVect; the sign of unitVect
	 * cancels out. For example, ptA (0,10), ptB (3,4) and unitVect (1,0) give (3,10).
	 */
	private static LeadPointD projectOntoLine(LeadPointD ptA, LeadPointD ptB, LeadPointD unitVect) {
		double r = ptB.getX() * unitVect.getX() + ptB.getY() * unitVect.getY();
		return new LeadPointD(ptA.getX() + r * unitVect.getX(), ptA.getY() + r * unitVect.getY());
	}

	@Override
	protected void snapObjectToGrid(AnnObject pObject, boolean bEntireObjectOnGrid) {
		AnnRectangleObject pRectObj;
		if (pObject instanceof AnnRectangleObject)
			pRectObj = (AnnRectangleObject)pObject;
		else
			pRectObj = null;

		// Only rectangles whose top edge is horizontal are snapped. Point 1 is snapped and the
		// whole object is translated by the same offset, so size and shape stay as they are and
		// only the position changes.
		if ((pRectObj != null) && (pRectObj.getPoints().size() > 0) && (pRectObj.getPoints().get(0).getY() == pRectObj.getPoints().get(1).getY())) {
			LeadPointD ptOrig = pRectObj.getPoints().get(1);

			LeadPointD ptSnap = snapPointToGrid(ptOrig, bEntireObjectOnGrid);
			LeadPointD offset = new LeadPointD(ptSnap.getX() - ptOrig.getX(), ptSnap.getY() - ptOrig.getY());
			pRectObj.translate(offset.getX(), offset.getY());
		}
	}

	void updateRotateThumbs(int thumbIndex, LeadPointD newThumbPoint) {
		// The rotation center is rebuilt as point 0 plus widthRatio times the new width edge plus
		// heightRatio times the new height edge. In the 40 by 20 example at 0.5 and 0.5, widening
		// to 60 puts the center at point 0 plus (30,10).
		double widthDistance = Utils.distance(getTargetObject().getPoints().get(0), getTargetObject().getPoints().get(1));
		double heightDistance = Utils.distance(getTargetObject().getPoints().get(0), getTargetObject().getPoints().get(3));

		widthUnitVector = Utils.getUnitVector(getTargetObject().getPoints().get(0), getTargetObject().getPoints().get(1));
		heightUnitVector = Utils.getUnitVector(getTargetObject().getPoints().get(0), getTargetObject().getPoints().get(3));

		LeadPointD newWidthVector = new LeadPointD(widthUnitVector.getX() * widthDistance * widthRatio, widthUnitVector.getY() * widthDistance * widthRatio);
		LeadPointD newHeightVector = new LeadPointD(heightUnitVector.getX() * heightDistance * heightRatio, heightUnitVector.getY() * heightDistance * heightRatio);

		getTargetObject().setRotateCenter(new LeadPointD(newWidthVector.getX() + newHeightVector.getX() + getTargetObject().getPoints().get(0).getX(), newWidthVector.getY() + newHeightVector.getY() + getTargetObject().getPoints().get(0).getY()));

		// The internal center and gripper locations are copied from the new center, so the rotate
		// handles are redrawn at the resized position.
		getTargetObject().setInternalRotateCenterLocation(getTargetObject().getRotateCenter());
		getTargetObject().setInternalRotateGripperLocation(getRotateGripper());
	}
}
