/*
 * Gets and sets a native solid brush's color. Each call converts through Tools to a temporary
 * native Color, which is deleted after the native call and before the result code is checked.
 */
package belvira.drawing.internal;

import belvira.RasterColor;
import belvira.RasterException;

import tallalin.Color;
import tallalin.ltdrawing;

/** DrwSolidBrush */
public class DrwSolidBrush extends DrwBrush {

    DrwSolidBrush(DrwEngine engine, long pBrush) {
        super(engine, pBrush);
    }

    public RasterColor getColor() {

        // The call fills this Color as an out parameter, and it is converted before being deleted.
        Color c = new Color();
        int result = ltdrawing.L_Drw_SolidBrush_GetColor(_handle, c);

        RasterColor color = Tools.convert(c);
        c.delete();

        RasterException.checkErrorCode(result);

        return color;
    }

    public void setColor(RasterColor value) {

        Color c = Tools.convert(value);

        int result = ltdrawing.L_Drw_SolidBrush_SetColor(_handle, c);

        c.delete();

        RasterException.checkErrorCode(result);
    }

}
