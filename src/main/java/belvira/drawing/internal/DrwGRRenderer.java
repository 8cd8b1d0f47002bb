/*
 * Owns one native renderer pointer. The constructor creates it from a render type and size,
 * setSize resizes it, createEngine makes a new DrwEngine from it, and dispose destroys it.
 * finalize calls dispose, so a renderer that was never disposed can still be destroyed when it is
 * collected.
 */
package belvira.drawing.internal;

import belvira.LeadSizeD;
import belvira.RasterException;
import belvira.internal.PrimitivesConverter;

import tallalin.ltdrawing;

import ltkrn.L_SIZED;

/** DrwGRRenderer */
public class DrwGRRenderer {

    public DrwGRRenderer(int renderType, int reserved, long pReserved, LeadSizeD size) {

        L_SIZED sized = PrimitivesConverter.convert(size);

        // The native call writes the new renderer pointer into this one-element array, which acts
        // as an out parameter.
        long[] ppRenderer = new long[1];

        RasterException.checkErrorCode(
                ltdrawing.L_Drw_GRCreateRenderer(ppRenderer, renderType, reserved, pReserved, sized)
        );

        _renderer = ppRenderer[0];
    }

    @Override
    protected void finalize() {
        dispose();
    }

    /**
     * After a successful destroy, _renderer is set to 0, so a later call, including the one from
     * finalize after an explicit dispose, does nothing. The method is synchronized so those calls
     * cannot overlap.
     */
    public synchronized void dispose() {
        if (_renderer != 0) {
            RasterException.checkErrorCode(
                    ltdrawing.L_Drw_GRDestroyRenderer(_renderer)
            );
            _renderer = 0;
        }
    }

    private long _renderer;


    public void setSize(LeadSizeD size) {
        L_SIZED sized = PrimitivesConverter.convert(size);
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_GRRenderer_SetSize(_renderer, sized)
        );
    }

    public DrwEngine createEngine() {
        // Each call creates a separate native engine and wraps it in a new DrwEngine.
        long[] ppEngine = new long[1];
        RasterException.checkErrorCode(
                ltdrawing.L_Drw_GRRenderer_CreateEngine(_renderer, ppEngine)
        );
        return new DrwEngine(ppEngine[0]);
    }

}
