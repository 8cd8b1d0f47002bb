package belvira.annotations.rendering;

import android.graphics.Canvas;
import android.graphics.Path;

import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.annotations.engine.AnnBrush;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.IAnnObjectRenderer;
import belvira.annotations.engine.IAnnThumbStyle;

/**
 * Base of the thumb styles. The size is in 1/720 inch and is drawn at the device DPI whatever the
 * zoom, so a 144 x 144 thumb is 19.2 pixels at 96 DPI. The subclass gives the outline through
 * addPath; the fill is drawn under the stroke.
 */
public abstract class AnnThumbStyle implements IAnnThumbStyle {

	private IAnnObjectRenderer _renderer;
	private boolean _isVisible = true;
	private LeadSizeD _size = LeadSizeD.getEmpty();
	private AnnStroke _stroke;
	private AnnBrush _fill;

	/**
	 * Creates a new thumb style of the same kind.
	 */
	protected abstract AnnThumbStyle create();

	/**
	 * Adds the thumb outline that fits rect, in device coordinates, to path.
	 */
	protected abstract void addPath(Path path, LeadRectD rect);

	@Override
	public IAnnObjectRenderer getRenderer() {
		return _renderer;
	}

	@Override
	public void setRenderer(IAnnObjectRenderer value) {
		_renderer = value;
	}

	@Override
	public boolean isVisible() {
		return _isVisible;
	}

	@Override
	public void setVisible(boolean value) {
		_isVisible = value;
	}

	@Override
	public LeadSizeD getSize() {
		return _size;
	}

	@Override
	public void setSize(LeadSizeD value) {
		_size = value;
	}

	@Override
	public AnnStroke getStroke() {
		return _stroke;
	}

	@Override
	public void setStroke(AnnStroke value) {
		_stroke = value;
	}

	@Override
	public AnnBrush getFill() {
		return _fill;
	}

	@Override
	public void setFill(AnnBrush value) {
		_fill = value;
	}

	/**
	 * Both points and the tolerance are in container units, and the size is taken as container
	 * units too. The test is against the thumb's box grown by the tolerance on each side.
	 */
	@Override
	public boolean hitTest(LeadPointD point, LeadPointD center, double tolerance) {
		return hitTest(point, center, _size, tolerance);
	}

	/**
	 * Like hitTest, but the thumb has the size it is drawn with, turned back into container units
	 * through the mapper, so the hit area follows the drawn thumb at any zoom.
	 */
	@Override
	public boolean renderHitTest(LeadPointD point, LeadPointD center, double tolerance, AnnContainerMapper mapper) {
		return hitTest(point, center, mapper.sizeToContainerCoordinates(getDeviceSize(mapper)), tolerance);
	}

	/**
	 * The last argument is the object's fixed-state operations (the callers pass them), used to
	 * map the point to the device. Nothing is drawn when the style is hidden or the renderer's
	 * engine has no Canvas.
	 */
	@Override
	public void render(IAnnObjectRenderer iAnnObjectRenderer, AnnContainerMapper mapper, LeadPointD point, int zOrder) {
		AnnAndroidRenderingEngine engine = iAnnObjectRenderer.getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine) iAnnObjectRenderer.getRenderingEngine() : null;
		if (!_isVisible || engine == null || engine.getContext() == null)
			return;

		Canvas context = engine.getContext();
		LeadPointD center = mapper.pointFromContainerCoordinates(point, zOrder);
		LeadSizeD size = getDeviceSize(mapper);
		LeadRectD rect = new LeadRectD(center.getX() - size.getWidth() / 2, center.getY() - size.getHeight() / 2, size.getWidth(), size.getHeight());

		Path path = new Path();
		addPath(path, rect);

		if (_fill != null)
			context.drawPath(path, AnnAndroidRenderingEngine.toPaint(_fill, 1.0, rect));
		if (_stroke != null)
			context.drawPath(path, AnnAndroidRenderingEngine.toPaint(_stroke));
	}

	// The thumb size in device pixels: 1/720 inch units times the device DPI.
	private LeadSizeD getDeviceSize(AnnContainerMapper mapper) {
		return new LeadSizeD(_size.getWidth() / 720 * mapper.getDeviceDpiX(), _size.getHeight() / 720 * mapper.getDeviceDpiY());
	}

	private static boolean hitTest(LeadPointD point, LeadPointD center, LeadSizeD size, double tolerance) {
		return Math.abs(point.getX() - center.getX()) <= size.getWidth() / 2 + tolerance
				&& Math.abs(point.getY() - center.getY()) <= size.getHeight() / 2 + tolerance;
	}
}
