/*
 * Builds and queries a native graphics path held in _handle. Lines, arcs, Bezier curves,
 * polylines, polygons, ellipses, rectangles and text are appended to it, and bounds and hit tests
 * are read back. Java points and rectangles are converted to native structs and passed to one
 * native call. The structs are deleted before the result code is checked, so they are freed even
 * when the call fails. Overloads that take LeadPointD or LeadRectD unpack the coordinates and
 * delegate to the double versions.
 */
package belvira.drawing.internal;

import belvira.ArgumentNullException;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.RasterException;
import belvira.internal.PrimitivesConverter;
import belvira.internal.StringHelper;

import tallalin.ltdrawing;

import ltkrn.L_MATRIX;
import ltkrn.L_POINTD;
import ltkrn.L_RECTD;

/** DrwGraphicsPath */
public class DrwGraphicsPath extends DrwDisposable {

    DrwGraphicsPath(DrwEngine engine, long pPath) {
        super(engine, pPath);
    }



    public DrwFillMode getFillMode() {
        // The raw native fill mode is turned back into an enum through DrwFillMode.forValue.
        return DrwFillMode.forValue(
                ltdrawing.L_Drw_GraphicsPath_GetFillMode(_handle)
        );
    }


    public void setFillMode(DrwFillMode fillMode) {
        // A null fillMode fails with NullPointerException on value() before any native call is
        // made.
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_GraphicsPath_SetFillMode(_handle, fillMode.value())
        );
    }


    public void startFigure() {
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_GraphicsPath_StartFigure(_handle)
        );
    }


    public void closeFigure() {
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_GraphicsPath_CloseFigure(_handle)
        );
    }


    public void addLine(double x1, double y1, double x2, double y2) {
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_GraphicsPath_AddLine(_handle, x1, y1, x2, y2)
        );
    }


    /**
     * A null start or end fails in the getter calls before the native path is touched.
     */
    public void addLine(LeadPointD start, LeadPointD end) {
        addLine(start.getX(), start.getY(), end.getX(), end.getY());
    }


    /**
     * All six values go to the native call unchanged, and this code does no range check on the
     * angles or the size.
     */
    public void addArc(double x, double y, double width, double height, double startAngle, double sweepAngle) {
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_GraphicsPath_AddArc(_handle, x, y, width, height, startAngle, sweepAngle)
        );

    }


    public void addArc(LeadRectD rect, double startAngle, double sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }


    /**
     * Takes exactly four points as separate arguments, unlike addBeziers, which takes an array of
     * any length.
     */
    public void addBezier(LeadPointD pt1, LeadPointD pt2, LeadPointD pt3, LeadPointD pt4) {

        L_POINTD p1 = PrimitivesConverter.convert(pt1);
        L_POINTD p2 = PrimitivesConverter.convert(pt2);
        L_POINTD p3 = PrimitivesConverter.convert(pt3);
        L_POINTD p4 = PrimitivesConverter.convert(pt4);

        // The result is kept in a local so that all four converted points can be deleted before an
        // error code is turned into an exception.
        int result = ltdrawing.L_Drw_GraphicsPath_AddBezier(_handle, p1, p2, p3, p4);

        p1.delete();
        p2.delete();
        p3.delete();
        p4.delete();

        RasterException.checkErrorCode(
                result
        );
    }


    /**
     * Null is rejected up front with ArgumentNullException. Any other array, including an empty
     * one, goes to the native call, which is left to judge the point count.
     */
    public void addBeziers(LeadPointD[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        L_POINTD[] pts = PrimitivesConverter.convert(points);

        int result = ltdrawing.L_Drw_GraphicsPath_AddBeziers(_handle, pts);


        // Every converted point is freed before the check, whether or not the call succeeded.
        for (L_POINTD p : pts) {
            p.delete();
        }

        RasterException.checkErrorCode(result);
    }


    /**
     * Same null check, convert, call, delete and check sequence as addBeziers, using the native
     * polyline call.
     */
    public void addPolyline(LeadPointD[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        L_POINTD[] pts = PrimitivesConverter.convert(points);

        int result = ltdrawing.L_Drw_GraphicsPath_AddPolyline(_handle, pts);


        for (L_POINTD p : pts) {
            p.delete();
        }

        RasterException.checkErrorCode(result);
    }


    /**
     * Same sequence as addPolyline, using the native polygon call.
     */
    public void addPolygon(LeadPointD[] polygon) {
        if (polygon == null) {
            throw new ArgumentNullException("points");
        }
        L_POINTD[] pts = PrimitivesConverter.convert(polygon);

        int result = ltdrawing.L_Drw_GraphicsPath_AddPolygon(_handle, pts);


        for (L_POINTD p : pts) {
            p.delete();
        }

        RasterException.checkErrorCode(result);
    }



    public void addEllipse(double x, double y, double width, double height) {
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_GraphicsPath_AddEllipse(_handle, x, y, width, height)
        );
    }


    /**
     * A null rect fails in its getters before any native call is made.
     */
    public void addEllipse(LeadRectD rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    public void addRectangle(double x, double y, double width, double height ) {
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_GraphicsPath_AddRectangle(_handle, x, y, width, height)
        );
    }


    public void addRectangle(LeadRectD rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    /**
     * Null or empty text returns at once, so the engine, font, rectangle and format are neither
     * converted nor checked in that case.
     */
    public void addString(DrwEngine engine, String text, DrwFont font, LeadRectD layoutRect, DrwStringFormat format) {
        if (StringHelper.isNullOrEmpty(text)) {
            return;
        }

        // Conversion happens after the empty check, so no native struct is allocated for empty
        // text.
        L_RECTD rc = PrimitivesConverter.convert(layoutRect);

        int result = ltdrawing.L_Drw_GraphicsPath_AddStringA(
                _handle,
                DrwDisposable.getHandle(engine),
                text, text.length(),
                DrwDisposable.getHandle(font),
                rc,
                DrwDisposable.getHandle(format)
        );

        rc.delete();

        RasterException.checkErrorCode(result);
    }


    /**
     * Same as the rectangle overload, but places the text at a single origin point through the
     * position variant of the native call.
     */
    public void addString(DrwEngine engine, String text, DrwFont font, LeadPointD origin, DrwStringFormat format) {
        if (StringHelper.isNullOrEmpty(text)) {
            return;
        }

        L_POINTD pt = PrimitivesConverter.convert(origin);

        int result = ltdrawing.L_Drw_GraphicsPath_AddStringPositionA(
                _handle,
                DrwDisposable.getHandle(engine),
                text, text.length(),
                DrwDisposable.getHandle(font),
                pt,
                DrwDisposable.getHandle(format)
        );

        pt.delete();

        RasterException.checkErrorCode(result);
    }


    public LeadRectD getBounds(LeadMatrix matrix, DrwPen pen) {

        // The native call fills this out struct. It is converted to a LeadRectD before it and the
        // converted matrix are deleted, and only then is the result checked.
        L_RECTD bounds = new L_RECTD();
        L_MATRIX mtx = PrimitivesConverter.convert(matrix);


        int result = ltdrawing.L_Drw_GraphicsPath_GetBounds(_handle, bounds, mtx, DrwDisposable.getHandle(pen));


        LeadRectD rect = PrimitivesConverter.convert(bounds);

        bounds.delete();
        mtx.delete();

        RasterException.checkErrorCode(result);

        return rect;
    }


    public boolean isVisible(double x, double y) {
        // Any nonzero native return counts as true.
        return ltdrawing.L_Drw_GraphicsPath_IsVisible(_handle, x, y) != 0;
    }


    /**
     * Hit-tests against the path outline drawn with the given pen's handle; any nonzero native
     * return counts as true.
     */
    public boolean isOutlineVisible(double x, double y, DrwPen pen) {
        return ltdrawing.L_Drw_GraphicsPath_IsOutlineVisible(_handle, x, y, DrwDisposable.getHandle(pen)) != 0;
    }
}
