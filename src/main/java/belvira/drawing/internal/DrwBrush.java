package belvira.drawing.internal;

/**
 * Base of the solid, hatch and linear gradient brushes; DrwEngine fills shapes with any of them.
 */
public class DrwBrush extends DrwDisposable {

    DrwBrush(DrwEngine engine, long pBrush) {
        super(engine, pBrush);
    }
}
