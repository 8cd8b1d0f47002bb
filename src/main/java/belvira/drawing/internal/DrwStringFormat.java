/*
 * Sets and reads a native string format's alignment, line alignment and format flags through its
 * handle. Alignments pass through DrwAlignment.value() and DrwAlignment.forValue. Flags travel as
 * a raw int rather than as DrwStringFormatFlags values.
 */
package belvira.drawing.internal;

import belvira.RasterException;

import tallalin.ltdrawing;

/** DrwStringFormat */
public class DrwStringFormat extends DrwDisposable {

    DrwStringFormat(DrwEngine engine, long pFormat) {
        super(engine, pFormat);
    }


    public void setAlignment(DrwAlignment value) {
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_StringFormat_SetAlignment(_handle, value.value())
        );
    }

    public DrwAlignment getAlignment() {
        return DrwAlignment.forValue(
                ltdrawing.L_Drw_StringFormat_GetAlignment(_handle)
        );
    }



    public void setLineAlignment(DrwAlignment value) {
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_StringFormat_SetLineAlignment(_handle, value.value())
        );
    }

    public DrwAlignment getLineAlignment() {
        return DrwAlignment.forValue(
                ltdrawing.L_Drw_StringFormat_GetLineAlignment(_handle)
        );
    }

    /**
     * The int is passed to the native side unchanged, without being checked against
     * DrwStringFormatFlags.
     */
    public void setFormatFlags(int value) {
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_StringFormat_SetFormatFlags(_handle, value)
        );
    }

    public int getFormatFlags() {
        // The native return value is narrowed to int.
        return (int) ltdrawing.L_Drw_StringFormat_GetFormatFlags(_handle);
    }



}
