/*
 * Reads and sets a native pen's color, width and dash settings through its handle. Colors cross
 * the boundary as temporary native Color objects made or converted by Tools. Each one is deleted
 * right after the native call and before the result code is checked.
 */
package belvira.drawing.internal;

import belvira.RasterColor;
import belvira.RasterException;

import tallalin.Color;
import tallalin.ltdrawing;

/** DrwPen */
public class DrwPen extends DrwDisposable {

    DrwPen(DrwEngine engine, long pPen) {
        super(engine, pPen);
    }

    public RasterColor getColor() {
        // A fresh native Color is filled by the call, converted to a RasterColor, and then
        // deleted. The error check is last, so the struct is freed even on failure.
        Color c = new Color();
        int result = ltdrawing.L_Drw_Pen_GetColor(_handle, c);

        RasterColor color = Tools.convert(c);

        c.delete();

        RasterException.checkErrorCode(result);

        return color;
    }

    /**
     * A native Color is created from the value and deleted after the native call. The return code
     * of the call is checked after the delete.
     */
    public void setColor(RasterColor value) {

        Color c = Tools.convert(value);

        int result = ltdrawing.L_Drw_Pen_SetColor(_handle, c);
        c.delete();

        RasterException.checkErrorCode(result);

    }

    public double getWidth() {
        // The width is returned directly; no error code is checked for this call.
        return ltdrawing.L_Drw_Pen_GetWidth(_handle);
    }

    public void setWidth(double value) {
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_Pen_SetWidth(_handle, value)
        );
    }



    public DrwDashStyle getDashStyle() {
        // The raw native dash style is turned back into an enum through DrwDashStyle.forValue.
        return DrwDashStyle.forValue(
                ltdrawing.L_Drw_Pen_GetDashStyle(_handle)
        );
    }

    public void setDashStyle(DrwDashStyle value) {
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_Pen_SetDashStyle(_handle, value.value())
        );
    }


    /**
     * A null array is passed on with a count of 0 instead of failing on length. For example, {4,
     * 2} is sent with a count of 2.
     */
    public void setDashPattern(double[] dashes) {
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_Pen_SetDashPattern(_handle,  dashes,  (dashes != null) ? dashes.length : 0)
        );
    }
}
