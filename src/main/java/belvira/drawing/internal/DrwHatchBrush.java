/*
 * Gives native hatch brush pointers their own type by passing the engine and pointer straight to
 * DrwBrush.
 */
package belvira.drawing.internal;

/** DrwHatchBrush */
public class DrwHatchBrush extends DrwBrush {

    DrwHatchBrush(DrwEngine engine, long pBrush) {
        super(engine, pBrush);
    }
}
