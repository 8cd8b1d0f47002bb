/*
 * Converts colors between RasterColor and native Color, copying alpha, red, green and blue one
 * component at a time.
 */
package belvira.drawing.internal;

import belvira.RasterColor;

import tallalin.Color;

/**
 * Collection of static color conversion functions
 */
class Tools {

    public static RasterColor convert(Color c) {
        return new RasterColor(
                c.getA(),
                c.getR(),
                c.getG(),
                c.getB()
        );
    }

    /**
     * Each component is narrowed to short. The returned Color is new, and the callers in this
     * package delete it after their native call.
     */
    public static Color convert(RasterColor c) {
        Color cout = new Color();
        cout.setA((short)c.a());
        cout.setR((short)c.r());
        cout.setG((short)c.g());
        cout.setB((short)c.b());
        return cout;
    }

    /**
     * A null array fails on length, and an empty array gives an empty result. Each element is a
     * separate new Color, so each needs its own delete.
     */
    public static Color[] convert(RasterColor[] c) {

        Color[] cout  = new Color[c.length];

        for (int i = 0; i < c.length; ++i) {
            cout[i] = convert(c[i]);
        }
        return cout;
    }

}
