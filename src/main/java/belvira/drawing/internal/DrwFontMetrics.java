/*
 * Holds a fixed snapshot of eight integer font measurements copied out of a native FontMetrics
 * struct. fromUnmanaged is the only code that fills the fields. Because the values are copied, the
 * object stays usable after the native struct is deleted. With private fields and no setters, the
 * values cannot be changed from outside the class afterwards.
 */
package belvira.drawing.internal;

import tallalin.FontMetrics;

public class DrwFontMetrics {


    /**
     * Each value is read from the struct once and the struct itself is not kept, so the caller
     * still owns it and must delete it.
     */
    static DrwFontMetrics fromUnmanaged(FontMetrics m) {
        DrwFontMetrics fm = new DrwFontMetrics();
        fm._ascent = m.getAscent();
        fm._descent = m.getDescent();
        fm._internalLeading = m.getInternalLeading();
        fm._externalLeading = m.getExternalLeading();
        fm._outlineAscent = m.getOutlineAscent();
        fm._outlineDescent = m.getOutlineDescent();
        fm._averageCharacterWidth = m.getAverageCharacterWidth();
        fm._height = m.getHeight();
        return fm;
    }

    /** Package-private constructor. Use static method fromUnmanaged to make object */
    DrwFontMetrics(){}



    private int _height;
    public int getHeight() {
        return _height;
    }


    private int _ascent;
    public int getAscent() {
        return _ascent;
    }

    private int _descent;
    public int getDescent() {
        return _descent;
    }

    private int _internalLeading;
    public int getInternalLeading() {
        return _internalLeading;
    }

    private int _externalLeading;
    public int getExternalLeading() {
        return _externalLeading;
    }



    private int _outlineAscent;
    public int getOutlineAscent() {
        return _outlineAscent;
    }

    private int _outlineDescent;
    public int getOutlineDescent() {
        return _outlineDescent;
    }



    private int _averageCharacterWidth;
    public int getAverageCharacterWidth() {
        return _averageCharacterWidth;
    }

}
