/*
 * Converts annotation geometry between container units, which are 1/720 inch (a value times its
 * dpi over 720 gives pixels), and device pixels. Going from the container, a point is shifted by
 * the offset, scaled to target-dpi pixels and then run through the display transform. Going to the
 * container, the inverted transform, the dpi division and the offset are applied in reverse order.
 * Lengths, sizes, rectangles, fonts and strokes all reuse these point mappings or the transform's
 * scale. Several results also depend on the fixed-state option flags and the burn scale factor.
 */
package belvira.annotations.engine;

import belvira.LeadDoubleTools;
import belvira.LeadLengthD;
import belvira.LeadMatrix;
import belvira.LeadPoint;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;

public class AnnContainerMapper
{
	//#region Fields
	private final static double TENTH_POINT_TO_INCH = 1.0 / 720.0;
	/**
	 * Translation added to the transform only when the SCROLLING option is passed to the
	 * from-container mapping.
	 */
	private LeadPoint _scrollOffset;
	/**
	 * When true, target dpi is replaced by source dpi in both directions, which removes any dpi
	 * resampling.
	 */
	private boolean _ignoreDpiScale;
	/**
	 * In container units: added before scaling when mapping from the container, subtracted after
	 * scaling when mapping to it.
	 */
	private LeadPointD _offset;
	/**
	 * Multiplier for lengths, fonts and strokes whose size is held fixed, and for zoom-fixed
	 * fonts.
	 */
	private double _burnScaleFactor;
	private AnnUnit _calibrationUnit;
	private boolean _burnFontDpi;
	private double _calibrationScale;
	private LeadMatrix _transform;
	/**
	 * This class only stores and clones this matrix and _rotateTransform; no mapping here reads
	 * either one.
	 */
	private LeadMatrix _transformWithoutRotate;
	private LeadMatrix _rotateTransform;
	private boolean _fontRelativeToDevice;
	private boolean _fontRelativeToImageDpi;
	/**
	 * The device and dpi fields keep raw values; their getters turn zero or negative values into
	 * 96.
	 */
	private double _deviceDpiX;
	private double _deviceDpiY;
	private double _sourceDpiX;
	private double _sourceDpiY;
	private double _targetDpiX;
	private double _targetDpiY;
	//#endregion
	
	public AnnContainerMapper(double sourceDpiX, double sourceDpiY, double targetDpiX, double targetDpiY)
	{
		_scrollOffset = new LeadPoint(0, 0);
		_ignoreDpiScale = false;
		_offset = new LeadPointD(0.0, 0.0);
		_burnScaleFactor = 1.0;
		_calibrationUnit = AnnUnit.INCH;
		_burnFontDpi = false;
		_calibrationScale = 1.0;
		_transform = LeadMatrix.getIdentity();
		_transformWithoutRotate = LeadMatrix.getIdentity();
		_rotateTransform = LeadMatrix.getIdentity();
		_fontRelativeToDevice = false;
		_fontRelativeToImageDpi = true;

		_sourceDpiX = sourceDpiX;
		_sourceDpiY = sourceDpiY;
		_targetDpiX = targetDpiX;
		_targetDpiY = targetDpiY;
	}
	
	// Methods
	
	public void mapResolutions(double sourceDpiX, double sourceDpiY, double targetDpiX, double targetDpiY)
	{
		if (targetDpiX > 0)
			_targetDpiX = targetDpiX;

		if (targetDpiY > 0)
			_targetDpiY = targetDpiY;

		if (sourceDpiX > 0)
			_sourceDpiX = sourceDpiX;

		if (sourceDpiY > 0)
			_sourceDpiY = sourceDpiY;
	}

	public void setCalibrationUnit(AnnUnit unit)
	{
		_calibrationUnit = unit;
	}

	public void setBurnFontDpi(boolean burnFontDpi)
	{
		_burnFontDpi = burnFontDpi;
	}

	public boolean getBurnFontDpi()
	{
		return _burnFontDpi;
	}
	
	public double getDeviceDpiY()
	{
		return (_deviceDpiY > 0 ? _deviceDpiY : 96);
	}

	public void setDeviceDpiX(double value)
	{
		_deviceDpiX = value;
	}

	public double getDeviceDpiX()
	{
		return (_deviceDpiX > 0 ? _deviceDpiX : 96);
	}

	public void setDeviceDpiY(double value)
	{
		_deviceDpiY = value;
	}

	/**
	 * Transform getters and setters copy the matrix, so callers cannot change the stored one by
	 * editing their copy.
	 */
	public LeadMatrix getTransform()
	{
		return _transform.clone();
	}

	public void setTransform(LeadMatrix value)
	{
		_transform = value.clone();
	}

	/**
	 * Offset and scroll offset are stored and returned by reference, unlike the matrices.
	 */
	public LeadPointD getOffset()
	{
		return _offset;
	}

	public void setOffset(LeadPointD value)
	{
		_offset = value;
	}

	public double getTargetDpiY()
	{
		return (_targetDpiY > 0 ? _targetDpiY : 96);
	}

	public double getTargetDpiX()
	{
		return (_targetDpiX > 0 ? _targetDpiX : 96);
	}

	public boolean getIgnoreDpiScale()
	{
		return _ignoreDpiScale;
	}

	/**
	 * Measures a horizontal span of three times the value in container units and keeps 4/30 of it.
	 * With an identity transform and 96 target dpi, value 10 gives 30 pixels, which is 225 units,
	 * so the result is 30.
	 */
	public double getHitTestBuffer(double value)
	{
		LeadPointD pt = new LeadPointD(0.0, 0.0);
		LeadPointD pt2 = new LeadPointD(value * 3.0, 0.0);
		pt = pointToContainerCoordinates(pt);
		pt2 = pointToContainerCoordinates(pt2);
		return Utils.distance(pt, pt2) * (4.0 / 30.0);
	}

	public void setIgnoreDpiScale(boolean value)
	{
		_ignoreDpiScale = value;
	}

	public void setScrollOffset(LeadPoint scrollOffset)
	{
		_scrollOffset = scrollOffset;
	}

	public LeadPoint getScrollOffset()
	{
		return _scrollOffset;
	}

	/**
	 * Maps the four corners out of the container with the given options and reads the angle of the
	 * top edge. An angle that rounds to 180 is treated as 0. The diagonal corners are then rotated
	 * back about their midpoint so the rectangle becomes axis-aligned. The bounds are written into
	 * box in place, and the angle is returned.
	 */
	public double normalizeRectangle(LeadRectD box, int annFixedStateOptions)
	{
		LeadPointD[] points = new LeadPointD[] { new LeadPointD(box.getX(), box.getY()), new LeadPointD(box.getX() + box.getWidth(), box.getY()), new LeadPointD(box.getX() + box.getWidth(), box.getY() + box.getHeight()), new LeadPointD(box.getX(), box.getY() + box.getHeight())  };
		points = pointsFromContainerCoordinates(points, annFixedStateOptions);
		double rotation = Utils.findAngle(points[0], points[1]);

		if ((int)(rotation + .5) == 180)
			rotation = 0;

		LeadPointD[] rectPoints = new LeadPointD[] { new LeadPointD(points[0].getX(), points[0].getY()), new LeadPointD(points[2].getX(), points[2].getY()) };
		LeadPointD pt = new LeadPointD((rectPoints[0].getX() + rectPoints[1].getX()) / 2.0, (rectPoints[0].getY() + rectPoints[1].getY()) / 2.0);
		rectPoints = AnnTransformer.rotateAtPoints(rectPoints, -rotation, pt.getX(), pt.getY());

		double x1 = Math.min(rectPoints[0].getX(), rectPoints[1].getX());
		double y1 = Math.min(rectPoints[0].getY(), rectPoints[1].getY());
		double x2 = Math.max(rectPoints[0].getX(), rectPoints[1].getX());
		double y2 = Math.max(rectPoints[0].getY(), rectPoints[1].getY());
		box.setX(x1);
		box.setY(y1);
		box.setWidth(x2 - x1);
		box.setHeight(y2 - y1);
		return rotation;
	}

	/**
	 * An empty rectangle is returned as the same instance. Only two opposite corners are mapped,
	 * so any rotation in the transform does not produce a bounding box.
	 */
	public LeadRectD rectToContainerCoordinates(LeadRectD value)
	{
		if (value.isEmpty())
			return value;

		LeadPointD[] points = new LeadPointD[] { new LeadPointD(value.getX(), value.getY()), new LeadPointD(value.getX() + value.getWidth(), value.getY() + value.getHeight()) };
		points = pointsToContainerCoordinates(points);
		return LeadRectD.fromLTRB(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
	}

	public LeadRectD rectFromContainerCoordinates(LeadRectD value, int annFixedStateOptions)
	{
		if (value.isEmpty())
			return value;

		LeadPointD[] points = new LeadPointD[] { new LeadPointD(value.getX(), value.getY()), new LeadPointD(value.getX() + value.getWidth(), value.getY() + value.getHeight()) };
		points = pointsFromContainerCoordinates(points, annFixedStateOptions);
		return LeadRectD.fromLTRB(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
	}

	/**
	 * Maps a rectangle anchored at the origin and writes its mapped width and height back into the
	 * argument, which is returned.
	 */
	public LeadSizeD sizeToContainerCoordinates(LeadSizeD value)
	{
		if (value.isEmpty())
			return value;

		LeadRectD rect = rectToContainerCoordinates(new LeadRectD(0, 0, value.getWidth(), value.getHeight()));
		value.setWidth(rect.getWidth());
		value.setHeight(rect.getHeight());
		return value;
	}

	public LeadSizeD sizeFromContainerCoordinates(LeadSizeD value)
	{
		if (value.isEmpty())
			return value;

		// Sizes always use no fixed-state options, so scrolling and zoom cancelling never apply to
		// them.
		LeadRectD rect = rectFromContainerCoordinates(new LeadRectD(0, 0, value.getWidth(), value.getHeight()), AnnFixedStateOperations.NONE.getValue());
		value.setWidth(rect.getWidth());
		value.setHeight(rect.getHeight());
		return value;
	}

	public void setRotateTransform(LeadMatrix value)
	{
		_rotateTransform = value.clone();
	}

	public LeadMatrix getRotateTransform()
	{
		return _rotateTransform.clone();
	}

	public void setTransformWithoutRotate(LeadMatrix value)
	{
		_transformWithoutRotate = value.clone();
	}

	public LeadMatrix getTransformWithoutRotate()
	{
		return _transformWithoutRotate.clone();
	}

	/**
	 * If the transform has no inverse, the uninverted matrix is passed on unchanged.
	 */
	public LeadPointD pointToContainerCoordinates(LeadPointD value)
	{
		LeadMatrix invertedMatrix = getTransform();

		if (invertedMatrix.hasInverse())
			invertedMatrix.invert();

		return internalPointToContainerCoordinates(value, invertedMatrix);
	}

	/**
	 * An empty point maps to the empty point. After that the offset is added, the value is
	 * converted to source-dpi pixels and then rescaled by target over source. The net effect is x
	 * times target dpi over 720, before the transform is applied.
	 */
	public LeadPointD pointFromContainerCoordinates(LeadPointD value, int annFixedStateOptions)
	{
		if (value.isEmpty())
			return LeadPointD.getEmpty();

		double sourceDpiX = getSourceDpiX();
		double sourceDpiY = getSourceDpiY();
		double targetDpiX = getTargetDpiX();
		double targetDpiY = getTargetDpiY();

		if (_ignoreDpiScale)
		{
			targetDpiX = sourceDpiX;
			targetDpiY = sourceDpiY;
		}

		LeadPointD pt = value.clone();

		if (!pt.isEmpty())
		{
			pt.setX(pt.getX() + _offset.getX());
			pt.setY(pt.getY() + _offset.getY());
		}

		pt.setX(pt.getX() * sourceDpiX * TENTH_POINT_TO_INCH);
		pt.setY(pt.getY() * sourceDpiY * TENTH_POINT_TO_INCH);

		LeadPointD[] tmpPoints = new LeadPointD[] { pt };
		LeadMatrix matrix = new LeadMatrix();
		// This is the source-to-target ratio; inverting it multiplies by target over source. With
		// source 96 and target 192 the point doubles.
		matrix.scale((float)(sourceDpiX / targetDpiX), (float)(sourceDpiY / targetDpiY));

		if (matrix.hasInverse())
			matrix.invert();

		matrix.transformPoints(tmpPoints);
		matrix = getTransform();

		if ((annFixedStateOptions & AnnFixedStateOperations.SCROLLING.getValue()) == AnnFixedStateOperations.SCROLLING.getValue() && !_scrollOffset.isEmpty())
			matrix.translate(_scrollOffset.getX(), _scrollOffset.getY());

		// Tries to cancel the transform's zoom by scaling with the reciprocal of the diagonal
		// magnitudes and then translating by the original offsets times those factors. A diagonal
		// near zero, as under a 90 degree rotation, disables the cancelling.
		if ((annFixedStateOptions & AnnFixedStateOperations.ZOOMING.getValue()) == AnnFixedStateOperations.ZOOMING.getValue())
		{
			double offsetX = matrix.getOffsetX();
			double offsetY = matrix.getOffsetY();
			double dx;
			double dy;

			if (LeadDoubleTools.areClose(matrix.getM11(), 0.0) || LeadDoubleTools.areClose(matrix.getM22(), 0.0))
			{
				dx = 1.0;
				dy = 1.0;
			}
			else
			{
				dx = 1.0 / Math.abs(matrix.getM11());
				dy = 1.0 / Math.abs(matrix.getM22());
			}
			matrix.scale(dx, dy);

			if (dx != 1.0 || dy != 1.0)
				matrix.translate(offsetX * dx, offsetY * dy);
		}
		matrix.transformPoints(tmpPoints);
		return new LeadPointD(tmpPoints[0].getX(), tmpPoints[0].getY());
	}

	public LeadPointD[] pointsToContainerCoordinates(LeadPointD[] value)
	{
		if (value == null)
		{
			ExceptionHelper.argumentNullException("points");
		}
		LeadPointD[] mappedPoints = new LeadPointD[value.length];
		// The transform is inverted once here and shared by every point in the loop.
		LeadMatrix invertedMatrix = getTransform();

		if (invertedMatrix.hasInverse()) 
			invertedMatrix.invert();

		for (int i = 0; i < value.length; i++)
			mappedPoints[i] = internalPointToContainerCoordinates(value[i], invertedMatrix);

		return mappedPoints;
	}

	public LeadPointD[] pointsFromContainerCoordinates(LeadPointD[] value, int annFixedStateOptions)
	{
		if (value == null)
			ExceptionHelper.argumentNullException("points");

		LeadPointD[] mappedPoints = new LeadPointD[value.length];

		// Each point goes through the single-point mapping, so an empty point stays empty.
		for (int i = 0; i < value.length; i++)
			mappedPoints[i] = pointFromContainerCoordinates(value[i], annFixedStateOptions);

		return mappedPoints;
	}

	public double getSourceDpiX()
	{
		return _sourceDpiX > 0 ? _sourceDpiX : 96;
	}

	public static AnnContainerMapper createDefault()
	{
		return new AnnContainerMapper(96, 96, 96, 96);
	}

	public boolean getFontRelativeToImageDpi()
	{
		return _fontRelativeToImageDpi;
	}

	public void setFontRelativeToImageDpi(boolean value)
	{
		_fontRelativeToImageDpi = value;
	}

	public double getSourceDpiY()
	{
		return (_sourceDpiY > 0 ? _sourceDpiY : 96);
	}

	public double getCalibrationScale()
	{
		return _calibrationScale;
	}

	public void setCalibrationScale(double value)
	{
		_calibrationScale = value;
	}

	public void setFontRelativeToDevice(boolean value)
	{
		_fontRelativeToDevice = value;
	}

	public boolean getFontRelativeToDevice()
	{
		return _fontRelativeToDevice;
	}

	public double getBurnScaleFactor()
	{
		return _burnScaleFactor;
	}

	public void setBurnScaleFactor(double value)
	{
		_burnScaleFactor = value;
	}

	public AnnUnit getCalibrationUnit()
	{
		return _calibrationUnit;
	}

	/**
	 * Copies the resolutions (non-positive ones become 96), the calibration scale, the three
	 * matrices and the image-dpi font flag. All other settings take the constructor defaults.
	 */
	@Override
	public AnnContainerMapper clone()
	{
		AnnContainerMapper cloned = new AnnContainerMapper(getSourceDpiX(), getSourceDpiY(), getTargetDpiX(), getTargetDpiY());
		cloned.setCalibrationScale(getCalibrationScale());
		cloned._transform = _transform.clone();
		cloned.setFontRelativeToImageDpi(getFontRelativeToImageDpi());
		cloned.setRotateTransform(getRotateTransform());
		cloned.setTransformWithoutRotate(getTransformWithoutRotate());
		return cloned;
	}

	/**
	 * Resets the transform to identity and then, only for non-degenerate sizes, scales it to fit
	 * the image into rect and translates it to rect's origin. Example: an image of 100 by 50 into
	 * a 200 by 100 rect at (10, 20) gives scale 2, 2 and translation 10, 20.
	 */
	public void updateDestinationRectangle(LeadRectD rect, LeadSizeD imageSize)
	{
		_transform = LeadMatrix.getIdentity();

		if (!rect.isEmpty() && rect.getWidth() != 0 && rect.getHeight() != 0 && imageSize.getWidth() != 0 && imageSize.getHeight() != 0)
		{
			_transform.scale(rect.getWidth() / imageSize.getWidth(), rect.getHeight() / imageSize.getHeight());
			_transform.translate(rect.getX(), rect.getY());
		}
	}

	public AnnFont fontToContainerCoordinates(AnnFont value)
	{
		AnnFont font = value.clone();
		double size = value.getFontSize();
		// A font of size 12 with target 192 and source 96 becomes 24.
		size = size * getTargetDpiX() / getSourceDpiX();
		font.setFontSize(size);
		return font;
	}

	/**
	 * Maps both ends of a horizontal segment and returns the Euclidean distance between them, so
	 * rotation and scaling are both included.
	 */
	public LeadLengthD lengthToContainerCoordinates(double value)
	{
		LeadPointD p1 = new LeadPointD(0, 0);
		LeadPointD p2 = new LeadPointD(value, 0);
		p1 = pointToContainerCoordinates(p1);
		p2 = pointToContainerCoordinates(p2);
		double length = Math.sqrt(Math.pow(p2.getX() - p1.getX(), 2.0) + Math.pow(p2.getY() - p1.getY(), 2.0));
		return new LeadLengthD(length);
	}

	public double lengthFromContainerCoordinates(LeadLengthD value, int annFixedStateOptions)
	{
		// LENGTH_VALUE treats the length as a fixed size. It is converted with device dpi and
		// scaled by the transform's M11 unless zooming is also fixed, and it is always multiplied
		// by the burn scale factor.
		boolean pixelMode = (annFixedStateOptions & AnnFixedStateOperations.LENGTH_VALUE.getValue()) == AnnFixedStateOperations.LENGTH_VALUE.getValue();
		boolean zoomMode = (annFixedStateOptions & AnnFixedStateOperations.ZOOMING.getValue()) == AnnFixedStateOperations.ZOOMING.getValue();
		double length = 0;
		double v = value.getValue();

		if (pixelMode)
		{
			if (!zoomMode)
			{
				// Example: 720 units at 96 device dpi is 96 pixels, and 192 when M11 is 2.
				length = v * TENTH_POINT_TO_INCH * getDeviceDpiX();
				double scale = (LeadDoubleTools.areClose(getTransform().getM11(), 0) ? 1 : getTransform().getM11());
				length *= scale;
			}
			else
				length = v * TENTH_POINT_TO_INCH * getDeviceDpiX();
			length *= getBurnScaleFactor();
		}
		else
		{
			// Otherwise both ends are mapped with the same options and the distance between them
			// is measured.
			LeadPointD p1 = new LeadPointD(0, 0);
			LeadPointD p2 = new LeadPointD(value.getValue(), 0);
			p1 = pointFromContainerCoordinates(p1, annFixedStateOptions);
			p2 = pointFromContainerCoordinates(p2, annFixedStateOptions);
			length = Math.sqrt(Math.pow(p2.getX() - p1.getX(), 2.0) + Math.pow(p2.getY() - p1.getY(), 2.0));
		}
		return length;
	}

	public AnnFont fontFromContainerCoordinates(AnnFont value, int annFixedStateOptions)
	{
		AnnFont font = value.clone();

		// A fixed font size only takes the burn factor, and the height is scaled by the same
		// ratio. Returning here leaves the dirty flag as it was copied from the clone.
		if ((annFixedStateOptions & AnnFixedStateOperations.FONT_SIZE.getValue()) == AnnFixedStateOperations.FONT_SIZE.getValue())
		{
			double size = font.getFontSize();
			size *= getBurnScaleFactor();
			font.setFontSize(size);
			font.setFontHeight((int)(value.getFontHeight() * font.getFontSize() / value.getFontSize()));
			return font;
		}

		// With zoom fixed and font relative to device, the formula reduces to size times burn.
		// Otherwise it is size times target over device dpi, so 12 at target 192 and device 96
		// gives 24.
		if ((annFixedStateOptions & AnnFixedStateOperations.ZOOMING.getValue()) == AnnFixedStateOperations.ZOOMING.getValue())
		{
			double size = font.getFontSize();
			double size2;
			
			if (_fontRelativeToDevice)
			{
				size *= getSourceDpiX();
				size2 = getTargetDpiX();
			}
			else
			{
				size *= getSourceDpiX();
				size2 = getDeviceDpiX();
			}
			size2 = size / size2 * getTargetDpiX() / getSourceDpiX();
			size2 *= getBurnScaleFactor();
			font.setFontSize(size2);
		}
		else
		{
			double oldSize;
			double newSize;
			
			// FONT_SIZE is always clear at this point. When the font is relative to image dpi, the
			// size is converted from source dpi to device dpi before the transform scale is
			// applied.
			if (_fontRelativeToDevice)
				newSize = font.getFontSize();
			else if ((annFixedStateOptions & AnnFixedStateOperations.FONT_SIZE.getValue()) != AnnFixedStateOperations.FONT_SIZE.getValue() && _fontRelativeToImageDpi)
			{
				oldSize = font.getFontSize();
				oldSize *= getSourceDpiX();
				newSize = getDeviceDpiX();
				newSize = oldSize / newSize;
			}
			else
				newSize = font.getFontSize();

			// Horizontal scale of the current transform
			double scale = getTransform().transformRect(new LeadRectD(0, 0, 10, 10)).getWidth() / 10.0;

			// The same image-dpi condition as above also applies the target over source ratio.
			if ((annFixedStateOptions & AnnFixedStateOperations.FONT_SIZE.getValue()) != AnnFixedStateOperations.FONT_SIZE.getValue() && _fontRelativeToImageDpi)
				font.setFontSize(newSize * scale * getTargetDpiX() / getSourceDpiX());
			else
				font.setFontSize(newSize * scale);
		}

		// Only a dirty font gets its pixel height rescaled in proportion to the new size, and the
		// clone's flag is set to match the input's.
		if (value.isDirty())
		{
			font.setFontHeight((int)(value.getFontHeight() * font.getFontSize() / value.getFontSize()));
			font.setDirty(true);
		}
		else
			font.setDirty(false);

		return font;
	}

	/**
	 * A null stroke gives null. Otherwise the thickness is multiplied by the burn factor when
	 * STROKE_WIDTH is fixed, or by the transform's horizontal scale when it is not, and then by
	 * target over source. Thickness 2 with scale 1.5, target 192 and source 96 becomes 6.
	 */
	public AnnStroke strokeFromContainerCoordinates(AnnStroke stroke, int annFixedStateOptions)
	{
		if (stroke == null)
			return null;

		AnnStroke state = stroke.clone();
		double width = state.getStrokeThickness().getValue();
		double scale = (annFixedStateOptions & AnnFixedStateOperations.STROKE_WIDTH.getValue()) == AnnFixedStateOperations.STROKE_WIDTH.getValue() ? getBurnScaleFactor() : getTransform().transformRect(new LeadRectD(0, 0, 10, 10)).getWidth() / 10.0;
		state.setStrokeThickness(new LeadLengthD(width * scale * getTargetDpiX() / getSourceDpiX()));
		return state;
	}
	
	public void updateTransform(LeadMatrix matrix)
	{
		_transform = matrix.clone();
	}
	
	/**
	 * Pixel units are treated as UNIT for both lengths. The scale becomes the calibrated length
	 * divided by the measured length, both in UNIT, and the calibrated length's unit becomes the
	 * calibration unit.
	 */
	public void calibrate(LeadLengthD converLengthTo, AnnUnit converLengthFrom, LeadLengthD calibrateTo, AnnUnit calibrateFrom)
	{
		if (converLengthFrom == AnnUnit.PIXEL)
			converLengthFrom = AnnUnit.UNIT;

		if (calibrateFrom == AnnUnit.PIXEL)
			calibrateFrom = AnnUnit.UNIT;

		double convertedLength = AnnUnitConverter.convert(converLengthTo.getValue(), converLengthFrom, AnnUnit.UNIT);
		_calibrationScale = AnnUnitConverter.convert(calibrateTo.getValue(), calibrateFrom, AnnUnit.UNIT) / convertedLength;
		_calibrationUnit = calibrateFrom;
	}

	/**
	 * Expects a matrix that has already been inverted. It divides by target dpi, or by source dpi
	 * when dpi scaling is ignored, multiplies by 720 and subtracts the offset. This reverses the
	 * from-container mapping when no options are set.
	 */
	LeadPointD internalPointToContainerCoordinates(LeadPointD value, LeadMatrix invertedMatrix)
	{
		LeadPointD[] mappedPoints = new LeadPointD[1];
		mappedPoints[0] = new LeadPointD(value.getX(), value.getY());
		invertedMatrix.transformPoints(mappedPoints);
		double dpiX = getTargetDpiX();
		double dpiY = getTargetDpiY();

		if (_ignoreDpiScale)
		{
			dpiX = getSourceDpiX();
			dpiY = getSourceDpiY();
		}
		dpiX = mappedPoints[0].getX() / dpiX;
		dpiY = mappedPoints[0].getY() / dpiY;
		mappedPoints[0] = new LeadPointD(dpiX / TENTH_POINT_TO_INCH, dpiY / TENTH_POINT_TO_INCH);
		mappedPoints[0] = new LeadPointD(mappedPoints[0].getX() - _offset.getX(), mappedPoints[0].getY() - _offset.getY());
		return mappedPoints[0];
	}
}
