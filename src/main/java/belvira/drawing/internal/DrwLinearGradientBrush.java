/*
 * Gives native linear gradient brush pointers their own type by passing the engine and pointer
 * straight to DrwBrush.
 */
package belvira.drawing.internal;

/** DrwLinearGradientBrush */
public class DrwLinearGradientBrush extends DrwBrush {

    DrwLinearGradientBrush(DrwEngine engine, long pBrush) {
        super(engine, pBrush);
    }
}
