/*
 * Holds the font settings of a text annotation and reports each change to registered listeners.
 * Most setters first check that the value differs. Each one then raises a BEFORE event; if no
 * listener cancels it, the setter switches the same event to AFTER, stores the value, raises it
 * again and marks the font dirty. The dirty flag starts true and is cleared only through setDirty,
 * so isDirty shows whether anything changed since the last setDirty(false).
 */
package belvira.annotations.engine;

import java.util.ArrayList;

/**
 *
 *Represents the font attributes of AnnTextObject
 */
public class AnnFont
{

    /**
     * This stays 0 unless setFontHeight is called, because the constructor never sets it, and it
     * is stored apart from fontSize.
     */
    private int fontHeight;

    private ArrayList<AnnPropertyChangedListener> listeners = new ArrayList<AnnPropertyChangedListener>();

    /**
     * Starts true, so a new font counts as changed until setDirty(false) is called.
     */
    private boolean dirty = true;

    public AnnFont(String familyName, double size)
    {
        fontFamilyName = familyName;
        fontSize = size;
        fontStretch = AnnFontStretch.NORMAL;
        fontStyle = AnnFontStyle.NORMAL;
        fontWeight = AnnFontWeight.NORMAL;
    }

    public void setFontStyle(AnnFontStyle value)
    {
        if (fontStyle != value)
        {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "FontStyle", PropertyChangedStatus.BEFORE, fontStyle, value);
            onPropertyChanged(e);
            // Cancellation is checked only after the BEFORE event; a listener that cancels during
            // the AFTER event cannot undo the stored value.
            if (!e.getCancel())
            {
                e.setStatus(PropertyChangedStatus.AFTER);
                fontStyle = value;
                onPropertyChanged(e);
                // This is set after the AFTER event, so listeners notified there still see the
                // earlier dirty state.
                dirty = true;
            }
        }
    }

    public void setFontFamilyName(String value)
    {
        // The comparison handles null: null to null is no change, a switch between null and a name
        // is a change, and otherwise String.equals decides.
        if (fontFamilyName == null ? value != null : !fontFamilyName.equals(value))
        {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "FontFamilyName", PropertyChangedStatus.BEFORE, fontFamilyName, value);
            onPropertyChanged(e);
            if (!e.getCancel())
            {
                e.setStatus(PropertyChangedStatus.AFTER);
                fontFamilyName = value;
                onPropertyChanged(e);
                dirty = true;
            }
        }

    }

    public void setFontHeight(int value)
    {
        if (fontHeight != value)
        {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "FontHeight", PropertyChangedStatus.BEFORE, fontHeight, value);
            onPropertyChanged(e);
            if (!e.getCancel())
            {
                e.setStatus(PropertyChangedStatus.AFTER);
                fontHeight = value;
                onPropertyChanged(e);
                dirty = true;
            }
        }

    }

    public void setFontStretch(AnnFontStretch value)
    {
        if (fontStretch != value)
        {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "FontStretch", PropertyChangedStatus.BEFORE, fontStretch, value);
            onPropertyChanged(e);
            if (!e.getCancel())
            {
                e.setStatus(PropertyChangedStatus.AFTER);
                fontStretch = value;
                onPropertyChanged(e);
                dirty = true;
            }

        }
    }

    public void setFontWeight(AnnFontWeight value)
    {
        if (fontWeight != value)
        {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "FontWeight", PropertyChangedStatus.BEFORE, fontWeight, value);
            onPropertyChanged(e);
            if (!e.getCancel())
            {
                e.setStatus(PropertyChangedStatus.AFTER);
                fontWeight = value;
                onPropertyChanged(e);
                dirty = true;
            }

        }
    }

    public void setFontSize(double value)
    {
        // Unlike the other setters, this one has no equality check, so setting 12 on a font
        // already at 12 still raises both events and marks the font dirty.
        AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "FontSize", PropertyChangedStatus.BEFORE, fontSize, value);
        onPropertyChanged(e);
        if (!e.getCancel())
        {
            e.setStatus(PropertyChangedStatus.AFTER);
            fontSize = value;
            onPropertyChanged(e);
            dirty = true;
        }
    }

    public void setTextDecoration(int value)
    {
        if (textDecoration != value)
        {
            AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "TextDecoration", PropertyChangedStatus.BEFORE, textDecoration, value);
            onPropertyChanged(e);
            if (!e.getCancel())
            {
                e.setStatus(PropertyChangedStatus.AFTER);
                textDecoration = value;
                onPropertyChanged(e);
                dirty = true;
            }
        }
    }

    public void onPropertyChanged(AnnPropertyChangedEvent e)
    {
        // Listeners are called in the order they were added, on the caller's thread. A listener
        // that adds or removes listeners during this loop makes the ArrayList iterator throw
        // ConcurrentModificationException.
        for (AnnPropertyChangedListener listener : listeners)
        {
            listener.propertyChanged(e);
        }

    }

    public double getFontSize()
    {
        return fontSize;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void removePropertyChangedListener(AnnPropertyChangedListener handler)
    {
        // Handlers are matched with equals; addPropertyChangedListener keeps out duplicates, so
        // this drops the single entry, and an unknown handler is ignored.
        if (listeners.contains(handler))
        {
            listeners.remove(handler);
        }

    }

    /**
     * Starts at the int value of AnnTextDecorations.NONE, and the setter accepts any int without
     * checking it.
     */
    private int textDecoration = AnnTextDecorations.NONE.getValue();

    public int getTextDecoration()
    {
        return textDecoration;
    }

    public void setDirty(boolean value)
    {
        dirty = value;
    }

    private AnnFontStretch fontStretch;

    public AnnFontStretch getFontStretch()
    {
        return fontStretch;
    }

    @Override
    public AnnFont clone()
    {
        // The copy gets every font attribute and the dirty flag but none of the listeners, so
        // changes on the copy notify no one until listeners are added to it.
        AnnFont clone = new AnnFont(fontFamilyName, fontSize);
        clone.fontHeight = fontHeight;
        clone.fontStretch = fontStretch;
        clone.fontStyle = fontStyle;
        clone.fontWeight = fontWeight;
        clone.textDecoration = textDecoration;
        clone.dirty = dirty;
        return clone;
    }

    private AnnFontStyle fontStyle;

    public int getFontHeight()
    {
        return fontHeight;
    }

    private AnnFontWeight fontWeight;

    private String fontFamilyName;

    public String getFontFamilyName()
    {
        return fontFamilyName;
    }

    private double fontSize;

    public void addPropertyChangedListener(AnnPropertyChangedListener handler)
    {
        // A handler already present by equals is skipped, so each listener is called at most once
        // per event.
        if (!listeners.contains(handler))
        {
            listeners.add(handler);
        }
    }

    public AnnFontWeight getFontWeight()
    {
        return fontWeight;
    }

    public AnnFontStyle getFontStyle()
    {
        return fontStyle;
    }

}
