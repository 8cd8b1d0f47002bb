/*
 * Queries a native font handle for availability, family name, style, point size, height at a given
 * dpi and full metrics, each through one native call on the handle held by DrwDisposable.
 * getMetrics copies the values out of a temporary native struct into a plain DrwFontMetrics, so
 * the struct can be freed at once.
 */
package belvira.drawing.internal;

import belvira.RasterException;

import tallalin.FontMetrics;
import tallalin.ltdrawing;

/** DrwFont */
public class DrwFont extends DrwDisposable {

    DrwFont(DrwEngine engine, long pFont) {
        super(engine, pFont);
    }

    public boolean isAvailable() {
        return ltdrawing.L_Drw_Font_IsAvailable(_handle) != 0;
    }

    public String getFamilyName() {
        // The native call reports failure by writing a code into this one-element array, and that
        // code is checked only after the name has been read.
        int[] errorCode = new int[1];

        String name = ltdrawing.L_Drw_FontGetFamilyNameA(_handle, errorCode);
        RasterException.checkErrorCode(errorCode[0]);
        return name;
    }

    public int getStyle() {
        return (int) ltdrawing.L_Drw_Font_GetStyle(_handle);
    }

    public double getPointSize() {
        return ltdrawing.L_Drw_Font_GetPointSize(_handle);
    }

    public double getHeight(double dpi) {
        return ltdrawing.L_Drw_Font_GetHeight(_handle, dpi);
    }

    public DrwFontMetrics getMetrics(DrwEngine engine, double dpi) {
        FontMetrics metrics = new FontMetrics();

        // The call takes the engine's handle as well as the font's and fills the struct passed in,
        // so the caller owns that struct.
        int result = ltdrawing.L_Drw_Font_GetMetrics(_handle, DrwDisposable.getHandle(engine), dpi, metrics);

        // The copy and the delete both run before the error check, so the native struct is freed
        // whatever the result code is.
        DrwFontMetrics drw_metrics = DrwFontMetrics.fromUnmanaged(metrics);
        metrics.delete();
        RasterException.checkErrorCode(result);
        return drw_metrics;
    }
}
