/*
 * Draws a text annotation on an Android Canvas after the inherited rectangle rendering. render
 * maps the object's points into a temporary rectangle and turns it into a text rectangle rotated
 * about its center. It then pushes a matrix for flip, reverse and rotation onto the canvas, clips
 * to that rectangle, and splits the text into lines either at line feeds or by width through
 * wrapText, wrapLines and wrapWords. Each line is sized with getTextSize, placed with alignRect
 * and drawn with an optional background and decorations; the canvas is saved before any matrix or
 * clip change and restored at the end, and render and getTextSize share the font's dirty flag.
 */
package belvira.annotations.rendering;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadLengthD;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.annotations.engine.AnnBrush;
import belvira.annotations.engine.AnnContainerMapper;
import belvira.annotations.engine.AnnFont;
import belvira.annotations.engine.AnnHorizontalAlignment;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnRectangleObject;
import belvira.annotations.engine.AnnRenderingEngine;
import belvira.annotations.engine.AnnSolidColorBrush;
import belvira.annotations.engine.AnnStroke;
import belvira.annotations.engine.AnnTextDecorations;
import belvira.annotations.engine.AnnTextObject;
import belvira.annotations.engine.AnnTextRollupObject;
import belvira.annotations.engine.AnnTextRotate;
import belvira.annotations.engine.AnnThickness;
import belvira.annotations.engine.AnnTransformer;
import belvira.annotations.engine.AnnVerticalAlignment;
import belvira.annotations.engine.ExceptionHelper;
import belvira.annotations.engine.Utils;

/**
 * Adds text drawing to the rectangle renderer; the three fields below are settings that render
 * reads and never resets.
 */
public class AnnTextObjectRenderer extends AnnRectangleObjectRenderer {

    /**
     * render reads this twice: when false, the container's rotation angle is replaced with zero
     * and the flip and reverse mirror scale is skipped.
     */
    private boolean _flipReverseText = true;
    /**
     * Extra vertical gap between lines, in container units; render converts it through the mapper
     * for every line and adds it to the running line offset, negating the converted value when
     * this field is negative.
     */
    double _multiLinesOffset = 0;
    /**
     * When false, render converts each side of the annotation's padding from container length
     * before alignment; when true the stored padding values are used as they are.
     */
    private boolean _fixedPadding = false;

    public boolean getFlipReverseText() {
        return _flipReverseText;
    }

    public void setFlipReverseText(boolean value) {
        _flipReverseText = value;
    }

    public double getMultiLinesOffset() {
        return _multiLinesOffset;
    }

    public void setMultiLinesOffset(double value) {
        _multiLinesOffset = value;
    }

    public boolean getFixedPadding() {
        return _fixedPadding;
    }

    public void setFixedPadding(boolean value) {
        _fixedPadding = value;
    }

    /**
     * Width comes from Paint.measureText on the whole string and height from a fixed two-letter
     * sample, so every string measured with the same font gets the same height. Each dimension is
     * then capped separately by maxSize unless maxSize is empty, and maxSize must not be null.
     * Returns a zero size when the engine is not the Android one.
     */
    public LeadSizeD getTextSize(String strText, AnnFont textFont, LeadSizeD maxSize) {
        Paint p;
        int lineSpacing;
        Rect bounds = new Rect();

        AnnAndroidRenderingEngine lEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine) getRenderingEngine() : null;

        if (lEngine == null) {
            return new LeadSizeD(0, 0);
        }

        p = AnnAndroidRenderingEngine.toPaint(textFont);

        p.getTextBounds("gM", 0, 2, bounds); // Size of a line
        // The sample's bounds height times 1.25, truncated; for example a sample height of 17
        // gives a line spacing of 21.
        lineSpacing = (int)(bounds.height() * 1.25);

        // A dirty font has its height set to the measured line spacing once and is then marked
        // clean, so later calls leave it alone until render marks it dirty again.
        if (textFont != null && textFont.isDirty()) {
            textFont.setFontHeight(lineSpacing);
            textFont.setDirty(false);
        }

        // measureText returns the advance of the full string, which includes the trailing spaces
        // that wrapLines leaves on its lines.
        float fontWidth = p.measureText(strText);

        //pixels
        LeadSizeD textSize = new LeadSizeD(Math.max(0, fontWidth), Math.max(0, lineSpacing));
        if (!maxSize.isEmpty())
        {
            if (maxSize.getWidth() < textSize.getWidth())
                textSize.setWidth(maxSize.getWidth());
            if (maxSize.getHeight() < textSize.getHeight())
                textSize.setHeight(maxSize.getHeight());
        }
        return textSize;
    }

    /**
     * Builds the fixed text angle as an identity matrix turned about the pivot. The angles are
     * negated, and ROTATE_270 uses +90, which is the same turn as -270. Any other value, such as
     * no rotation, leaves the identity.
     */
    private static LeadMatrix getTextRotation(AnnTextRotate textRotate, LeadPointD pivotPoint) {
        LeadMatrix result = LeadMatrix.getIdentity();
        switch (textRotate) {
            case ROTATE_45:
                result.rotateAt(-45.0, pivotPoint.getX(), pivotPoint.getY());
                break;

            case ROTATE_135:
                result.rotateAt(-135.0, pivotPoint.getX(), pivotPoint.getY());
                break;

            case ROTATE_225:
                result.rotateAt(-225.0, pivotPoint.getX(), pivotPoint.getY());
                break;

            case ROTATE_315:
                result.rotateAt(-315.0, pivotPoint.getX(), pivotPoint.getY());
                break;

            case ROTATE_90:
                result.rotateAt(-90.0, pivotPoint.getX(), pivotPoint.getY());
                break;

            case ROTATE_180:
                result.rotateAt(-180.0, pivotPoint.getX(), pivotPoint.getY());
                break;

            case ROTATE_270:
                result.rotateAt(90.0, pivotPoint.getX(), pivotPoint.getY());
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Returns a moved and narrowed copy of layoutRect that places text of the given size at the
     * requested alignment inside the padding. absoluteRect only feeds a local copy used to test
     * whether the line runs past the clip bottom less the bottom padding. When it does, the height
     * shrinks by the overrun, never below 1, and render then skips any line that no longer fits.
     */
    private static LeadRectD alignRect(LeadSizeD size, LeadRectD layoutRect, AnnHorizontalAlignment horizontalAlignment, AnnVerticalAlignment verticalAlignment, AnnThickness padding, LeadRectD clipRectangle, LeadRectD absoluteRect) {
        LeadRectD alignedRect = layoutRect.clone();
        LeadRectD absR = absoluteRect.clone();

        switch (horizontalAlignment) {
            case CENTER:
                // Centering never moves x left of layoutRect: a left of 10, a width of 100 and a
                // text width of 40 give x 40. Only the right padding is taken from the width here.
                alignedRect.setX(Math.max(layoutRect.getLeft(), layoutRect.getLeft() + (layoutRect.getWidth() - size.getWidth()) / 2));
                alignedRect.setWidth(Math.max(1, alignedRect.getWidth() - padding.getRight()));
                // When centering lands at or left of the padded left edge, as it does for text
                // wider than the rect, the rect falls back to that edge and loses both paddings
                // from its width.
                if ((layoutRect.getX() + padding.getLeft()) >= alignedRect.getX()) {
                    alignedRect.setX(layoutRect.getX() + padding.getLeft());
                    alignedRect.setWidth(Math.max(1, layoutRect.getWidth() - padding.getLeft() - padding.getRight()));
                }
                break;
            case RIGHT:
                // Right edge minus text width minus right padding: a right of 110, text width 40
                // and padding 5 give x 65. The same fallback to the padded left edge applies when
                // the result is too far left.
                alignedRect.setX(layoutRect.getRight() - size.getWidth());
                alignedRect.setX(alignedRect.getX() - padding.getRight());
                alignedRect.setWidth(Math.max(1, alignedRect.getWidth() - padding.getRight()));
                if ((layoutRect.getX() + padding.getLeft()) >= alignedRect.getX())
                {
                    alignedRect.setX(layoutRect.getX() + padding.getLeft());
                    alignedRect.setWidth(Math.max(1, layoutRect.getWidth() - padding.getLeft() - padding.getRight()));
                }
                break;

            default:
                // Left and any other horizontal alignment shift x by the left padding and take
                // both paddings from the width, each step keeping the width at least 1.
                alignedRect.setX(alignedRect.getX() + padding.getLeft());
                alignedRect.setWidth(Math.max(1, alignedRect.getWidth() - padding.getLeft()));
                alignedRect.setWidth(Math.max(1, alignedRect.getWidth() - padding.getRight()));
                break;
        }

        switch (verticalAlignment) {
            case CENTER:
                // Centering uses the midpoint of layoutRect. A result at or above the clip top
                // plus top padding is clamped there, and the overrun copy is pushed down by the
                // same padding.
                alignedRect.setY((layoutRect.getTop() + layoutRect.getBottom() - size.getHeight()) / 2.0);
                if ((alignedRect.getY()) <= (clipRectangle.getY() + padding.getTop())) {
                    alignedRect.setY(clipRectangle.getY() + padding.getTop());
                    absR.setY(absR.getY() + padding.getTop());
                }
                // Overrun test against the clip bottom less bottom padding: a clip bottom of 200,
                // bottom padding 10 and a line bottom of 205 give a diff of 15, so the height
                // drops by 15, to no less than 1.
                if ((clipRectangle.getBottom() - padding.getBottom()) <= absR.getBottom()) {
                    double diff = absR.getBottom() - (clipRectangle.getBottom() - padding.getBottom());
                    alignedRect.setHeight(Math.max(1, alignedRect.getHeight() - diff));
                    if (alignedRect.getHeight() == 0)
                        alignedRect.setHeight(1);
                }
                break;

            case BOTTOM:
                // Puts the text's bottom on the layout bottom less the bottom padding, then
                // applies the same top clamp and bottom overrun checks as centering.
                alignedRect.setY(layoutRect.getBottom() - size.getHeight() - padding.getBottom());
                if ((alignedRect.getY()) <= (clipRectangle.getY() + padding.getTop())) {
                    alignedRect.setY(clipRectangle.getY() + padding.getTop());
                    absR.setY(absR.getY() + padding.getTop());
                }
                if ((clipRectangle.getBottom() - padding.getBottom()) <= absR.getBottom()) {
                    double diff = absR.getBottom() - (clipRectangle.getBottom() - padding.getBottom());
                    alignedRect.setHeight(Math.max(1, alignedRect.getHeight() - diff));
                    if (alignedRect.getHeight() == 0)
                        alignedRect.setHeight(1);
                }
                break;

            default:
                // Top and any other vertical alignment move both the result and the overrun copy
                // down by the top padding before the overrun check.
                alignedRect.setY(alignedRect.getTop() + padding.getTop());
                absR.setY(absR.getY() + padding.getTop());
                if ((clipRectangle.getBottom() - padding.getBottom()) <= absR.getBottom()) {
                    double diff = absR.getBottom() - (clipRectangle.getBottom() - padding.getBottom());
                    alignedRect.setHeight(Math.max(1, alignedRect.getHeight() - diff));
                    if (alignedRect.getHeight() == 0)
                        alignedRect.setHeight(1);
                }
                break;
        }

        return alignedRect;
    }

    /**
     * An object that is not a text object, or whose width and height are both zero, draws nothing,
     * not even the base rectangle. Empty text draws only the rectangle. A null mapper or object is
     * reported through ExceptionHelper.
     */
    @Override
    public void render(AnnContainerMapper state, AnnObject annObject) {
        if (state == null)
            ExceptionHelper.argumentNullException("mapper");

        if (annObject == null)
            ExceptionHelper.argumentNullException("annObject");

        // The container transform's rotation angle, applied later on the canvas as a rotation by
        // its negative.
        double angle = getRotationAngle(state.getTransform());
        if (!_flipReverseText) {
            angle = 0;
        }

        AnnTextObject annText = annObject instanceof AnnTextObject ? (AnnTextObject) annObject : null;
        if (annText == null || (annText.getRect().getWidth() == 0 && annText.getRect().getHeight() == 0)) {
            return;
        }

        super.render(state, annObject);

        if (annText == null || Utils.isNullOrEmpty(annText.getText())) {
            return;
        }

        // Without an Android engine that has a canvas, nothing beyond the rectangle is drawn.
        AnnAndroidRenderingEngine lEngine = getRenderingEngine() instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine) getRenderingEngine() : null;
        if (lEngine == null || lEngine.getContext() == null) {
            return;
        }

        // The save count lets restoreToCount at the end remove the matrix and clip added below;
        // every path after this point reaches that restore.
        int canvasSaveCount = lEngine.getContext().save();

        // A temporary rectangle object holds the render points so their angle, rect and bounds can
        // be read the same way as for a plain rectangle.
        final AnnRectangleObject rectObj = new AnnRectangleObject();
        rectObj.getPoints().clear();

        for (LeadPointD point : getRenderPoints(state, annText)) {
            rectObj.getPoints().add(point);
        }

        // The object's own angle is multiplied by the value the helper returns for the mapper. It
        // is applied later as a second canvas rotation when it is not zero.
        double annAngle = rectObj.getAngle();
        double reverseDir = Utils.isFlipedReveresd(state);
        double objectAngle = 1.0 * reverseDir * annAngle;

        LeadRectD r = rectObj.getRect().clone();
        LeadRectD rr = AnnTransformer.rotateRect(r, angle);
        // The bounds center, mapped out of container coordinates, is the pivot for both the text
        // rotation matrix and the canvas matrix built below.
        LeadPointD center = new LeadPointD(rectObj.getBounds().getLeft() + rectObj.getBounds().getWidth() / 2,
                rectObj.getBounds().getTop() + rectObj.getBounds().getHeight() / 2);
        center = state.pointFromContainerCoordinates(center, annText.getFixedStateOperations());

        LeadMatrix textRotation = getTextRotation(annText.getTextRotate(), center);
        // The rect rotated by the container angle is normalized by the mapper and then passed
        // through the fixed text rotation. The result, textRect, is the area the text is clipped
        // to and laid out in.
        state.normalizeRectangle(rr, annText.getFixedStateOperations());
        LeadRectD textRect = textRotation.transformRect(rr);

        // With a stroke thicker than 1, the text area shrinks by half the thickness on every side;
        // a thickness of 4 inflates by -2 and makes the width 4 smaller.
        double factor = 2;

        AnnFont font;
        // Text is drawn only when the object supports fonts and has one. That font is first mapped
        // out of container coordinates.
        if (annText.getSupportsFont() && annText.getFont() != null) {
            font = state.fontFromContainerCoordinates(annText.getFont(), annText.getFixedStateOperations());

            //In case the border is set the object should be smaller than the border
            if (annObject.getStroke() != null && annObject.getStroke().getStrokeThickness().getValue() > 1) {
                textRect.inflate(-annObject.getStroke().getStrokeThickness().getValue() / factor, -annObject.getStroke().getStrokeThickness().getValue() / factor);
            }

            double multiplierX = 1;
            double multiplierY = 1;

            // Android's Matrix takes the nine values row by row, so this gives x' = M11·x + M21·y
            // + OffsetX and y' = M12·x + M22·y + OffsetY with no perspective.
            float[] values = {(float) (textRotation.getM11()), (float) textRotation.getM21(), (float) textRotation.getOffsetX(),
                    (float) (textRotation.getM12()), (float) textRotation.getM22(), (float) textRotation.getOffsetY(),
                    0, 0, 1};
            Matrix matrix = new Matrix();
            matrix.setValues(values);
            // The pivot is truncated to whole units before it is used for the translations.
            Point rotationCenter = new Point((int) (center.getX()), (int) (center.getY()));

            if (annText.isFlipped()) {
                multiplierY = -1;
            }
            if (annText.isReversed()) {
                multiplierX = -1;
            }

            // The steps apply to each point in this order: move the pivot to the origin, apply the
            // text rotation, mirror if needed, rotate by the negated container angle, rotate by
            // the object angle, then move back to the pivot.
            matrix.preTranslate(-rotationCenter.x, -rotationCenter.y);

            // Mirroring happens only when the flag is on and the object is flipped, giving a y
            // scale of -1, or reversed, giving an x scale of -1.
            if (getFlipReverseText()) {
                if (multiplierX < 0 || multiplierY < 0) {
                    matrix.postScale((float) multiplierX, (float) multiplierY);
                }
            }

            // NaN angles are skipped instead of being passed to the canvas.
            if (!Double.isNaN(angle)) {
                matrix.postRotate((float) -angle);
            }
            if (!Double.isNaN(objectAngle) && objectAngle != 0) {
                matrix.postRotate((float) (objectAngle));
            }
            matrix.postTranslate(rotationCenter.x, rotationCenter.y);

            // Because the matrix is concatenated before clipping, the clip and all later drawing
            // are in the transformed space.
            lEngine.getContext().concat(matrix);

            // Update the clip for this object and after transforming
            lEngine.getContext().clipRect((float)(((int) textRect.getLeft())), (float)(((int) textRect.getTop())),
                    (float) (((int) textRect.getRight())), (float) (((int) textRect.getBottom())));
            // The clip edges are truncated to whole units. An empty text rect draws no text, but
            // the canvas is still restored.
            if (!textRect.isEmpty()) {
                AnnThickness padding = annText.getPadding().clone();

                // Each side is converted separately using the object's fixed state operations.
                if (!_fixedPadding) {
                    padding.setLeft(state.lengthFromContainerCoordinates(new LeadLengthD(padding.getLeft()), annText.getFixedStateOperations()));
                    padding.setRight(state.lengthFromContainerCoordinates(new LeadLengthD(padding.getRight()), annText.getFixedStateOperations()));
                    padding.setTop(state.lengthFromContainerCoordinates(new LeadLengthD(padding.getTop()), annText.getFixedStateOperations()));
                    padding.setBottom(state.lengthFromContainerCoordinates(new LeadLengthD(padding.getBottom()), annText.getFixedStateOperations()));
                }
                // Without a foreground brush no line is drawn, not even its background.
                if (annText.getTextForeground() != null) {
                    String text = annText.getText();

                    String[] lines;
                    if (text != null) {
                        // Carriage returns are removed so that CRLF text splits only on line
                        // feeds. String.split also drops trailing empty lines.
                        String textLine = text.replace("\r", "");
                        if (textLine.length() > 0) {
                            // With word wrap on, the size of the whole text is aligned inside
                            // textRect, and wrapText breaks lines against the resulting width.
                            // wrapText returns null when it produces no lines, and that counts as
                            // zero lines below.
                            if (annText.getWordWrap()) {
                                LeadSizeD textSize = getTextSize(annText.getText(), font, textRect.getSize());
                                LeadRectD textLayoutRect = alignRect(textSize, textRect,
                                        annText.getHorizontalAlignment(), annText.getVerticalAlignment(),
                                        annText.getPadding(), textRect, textRect);

                                lines = wrapText(textLine, textLayoutRect, font, lEngine);
                            } else {
                                lines = textLine.split("\n");
                            }
                            int nNoOfLines = lines != null ? lines.length : 0;

                            // A collapsed rollup keeps only its first line and adds a suffix to
                            // it, but only when there is more than one line.
                            if (annText instanceof AnnTextRollupObject) {
                                AnnTextRollupObject annTextRollupObject = (AnnTextRollupObject) annText;

                                if (!annTextRollupObject.getExpanded() && nNoOfLines > 1) {
                                    lines[0] = lines[0] + " ...";
                                    nNoOfLines = 1;
                                }
                            }

                            if (lines != null && nNoOfLines > 0) {
                                // Every line's height is the font's line spacing capped to
                                // textRect, so three lines with a spacing of 20 total 60.
                                double nTotalTextHeight = 0;
                                for (int i = 0; i < nNoOfLines; i++) {
                                    nTotalTextHeight += getTextSize(lines[i], font,
                                            new LeadSizeD(textRect.getWidth(), textRect.getHeight())).getHeight();
                                }

                                // This is the top of the first line. With a rect top of 100, a
                                // height of 100 and 60 of text, it is 100 for top alignment, 120
                                // when centered and 140 at the bottom. Text taller than the rect
                                // is clamped back to the top so the first line stays inside.
                                int currentBottom = (int) textRect.getTop();

                                // align text vertically
                                if (annText.getVerticalAlignment() == AnnVerticalAlignment.CENTER)
                                    currentBottom = (int) (currentBottom + (textRect.getHeight() - nTotalTextHeight) / 2.0);

                                else if (annText.getVerticalAlignment() == AnnVerticalAlignment.BOTTOM)
                                    currentBottom = (int) (currentBottom + (textRect.getHeight() - nTotalTextHeight));

                                if (currentBottom < textRect.getTop())
                                    currentBottom = (int) textRect.getTop();

                                double lineOffset = 0;
                                for (int iA = 0; iA < nNoOfLines; iA++) {
                                    LeadSizeD stringSize = getTextSize(lines[iA], font,
                                            new LeadSizeD(textRect.getWidth(), textRect.getHeight()));

                                    // lineSlot is the one-line slot at the current start. absRectZero
                                    // tracks the line's offset from the rect top so alignRect can
                                    // shorten lines that pass the clip bottom.
                                    final LeadRectD lineSlot = new LeadRectD(textRect.getLeft(), currentBottom, textRect.getWidth(), stringSize.getHeight());
                                    final LeadRectD absRectZero = new LeadRectD(textRect.getLeft(), textRect.getTop() + lineOffset, stringSize.getWidth(), stringSize.getHeight());
                                    LeadRectD rectToDraw = alignRect(stringSize, lineSlot, annText.getHorizontalAlignment(), annText.getVerticalAlignment(), padding, textRect, absRectZero);

                                    // Every line is aligned in the same slot at the first line's
                                    // top, so later lines move down by the accumulated offset only
                                    // after alignment.
                                    if (iA > 0) {
                                        rectToDraw.setY(rectToDraw.getY() + lineOffset);
                                    }

                                    Paint paint;
                                    // The background spans the measured text width and the aligned
                                    // height. A height already cut to 1 by the overrun check draws
                                    // a zero-height rect instead.
                                    if (annText.getTextBackground() != null) { // draw background color
                                        double offset = rectToDraw.getHeight();
                                        if (offset == 1) {
                                            offset = 0;
                                        }
                                        RectF textRectangleF = new RectF((float) rectToDraw.getLeft(), (float) rectToDraw.getTop(), (float) (rectToDraw.getLeft() + stringSize.getWidth()), (float) (rectToDraw.getTop() + offset));
                                        paint = AnnAndroidRenderingEngine.toPaint(annText.getTextBackground(), annText.getOpacity());
                                        lEngine.getContext().drawRect(textRectangleF, paint);
                                    }

                                    // Marking the converted font dirty makes the next getTextSize
                                    // call with it reapply its height.
                                    font.setDirty(true);
                                    paint = AnnAndroidRenderingEngine.toPaint(font);

                                    // Only a solid brush sets the paint color, and decorations are
                                    // drawn only for solid brushes.
                                    final AnnBrush foreground = annText.getTextForeground().clone();
                                    final AnnSolidColorBrush solid = foreground instanceof AnnSolidColorBrush ? (AnnSolidColorBrush) foreground : null;

                                    if (null != solid) {
                                        paint.setColor(AnnAndroidRenderingEngine.toColorValue(solid.getColor()));
                                    }

                                    // A line is drawn only if it fits the aligned rect in both
                                    // directions. A line cut short by the clip bottom or narrowed
                                    // by padding is skipped, but its background and decorations
                                    // are still drawn.
                                    if (stringSize.getWidth() <= rectToDraw.getWidth() && stringSize.getHeight() <= rectToDraw.getHeight()) {
                                        // ascent is negative, so subtracting it from the truncated
                                        // top gives the baseline y that drawText expects.
                                        float fontDrawOffset = paint.ascent();
                                        lEngine.getContext().drawText(lines[iA], (float)(((int) rectToDraw.getLeft())), ((int) rectToDraw.getTop()) - fontDrawOffset, paint);
                                    }

                                    // Each decoration bit is tested on its own, so one line can
                                    // carry several. All of them use the rect's left and bottom,
                                    // and their thickness comes from the annotation's own font
                                    // size rather than the mapped one.
                                    if (null != solid && (font.getTextDecoration() & AnnTextDecorations.STRIKETHROUGH.getValue()) == AnnTextDecorations.STRIKETHROUGH.getValue()) {
                                        drawTextDecoration(lEngine.getContext(), lines[iA], rectToDraw.getLeft(), rectToDraw.getBottom(), ((AnnSolidColorBrush) foreground).getColor(), annText.getFont().getFontSize(), annText.getHorizontalAlignment(), annText.getFont(), AnnTextDecorations.STRIKETHROUGH);
                                    }

                                    if (null != solid && (font.getTextDecoration() & AnnTextDecorations.UNDERLINE.getValue()) == AnnTextDecorations.UNDERLINE.getValue()) {
                                        drawTextDecoration(lEngine.getContext(), lines[iA], rectToDraw.getLeft(), rectToDraw.getBottom(), ((AnnSolidColorBrush) foreground).getColor(), annText.getFont().getFontSize(), annText.getHorizontalAlignment(), annText.getFont(), AnnTextDecorations.UNDERLINE);
                                    }

                                    if (null != solid && (font.getTextDecoration() & AnnTextDecorations.BASELINE.getValue()) == AnnTextDecorations.BASELINE.getValue()) {
                                        drawTextDecoration(lEngine.getContext(), lines[iA], rectToDraw.getLeft(), rectToDraw.getBottom(), ((AnnSolidColorBrush) foreground).getColor(), annText.getFont().getFontSize(), annText.getHorizontalAlignment(), annText.getFont(), AnnTextDecorations.BASELINE);
                                    }

                                    if (null != solid && (font.getTextDecoration() & AnnTextDecorations.OVER_LINE.getValue()) == AnnTextDecorations.OVER_LINE.getValue()) {
                                        drawTextDecoration(lEngine.getContext(), lines[iA], rectToDraw.getLeft(), rectToDraw.getBottom(), ((AnnSolidColorBrush) foreground).getColor(), annText.getFont().getFontSize(), annText.getHorizontalAlignment(), annText.getFont(), AnnTextDecorations.OVER_LINE);
                                    }

                                    double lineHeightOffset = state.lengthFromContainerCoordinates(LeadLengthD.create(_multiLinesOffset), annText.getFixedStateOperations());
                                    if (_multiLinesOffset < 0) {
                                        lineHeightOffset *= -1;
                                    }

                                    lineOffset += stringSize.getHeight() + lineHeightOffset;
                                }
                                // The annotation's font takes whatever dirty state the converted
                                // font has when the loop ends.
                                annText.getFont().setDirty(font.isDirty());
                            }
                        }
                    }
                }
            }
        }
        lEngine.getContext().restoreToCount(canvasSaveCount);
    }

    /**
     * Draws one horizontal line from x across the measured text width, with y arriving as the
     * bottom of the line's rect and raised according to the decoration. Text height comes from an
     * uncapped getTextSize and is halved or quartered with integer division: a height of 21 puts
     * strikethrough 10 above the bottom and the baseline mark 5 above. Underline sits 1 above,
     * overline sits fontHeight/15 plus the full height above, and any other value draws at y 0.
     */
    private void drawTextDecoration(Canvas canvas, String s, double x, double y, String color, double fontHeight, AnnHorizontalAlignment alignment, AnnFont annFont, AnnTextDecorations decoration) {
        LeadSizeD sz = getTextSize(s, annFont, LeadSizeD.getEmpty());
        int textHeight = (int) sz.getHeight();
        double fontWidth = sz.getWidth();
        double offSet = 0;
        if (decoration == AnnTextDecorations.STRIKETHROUGH) {
            offSet = textHeight / 2;
            y = y - offSet;
        } else if (decoration == AnnTextDecorations.UNDERLINE) {
            y = y - 1;
        } else if (decoration == AnnTextDecorations.BASELINE) {
            offSet = textHeight / 4;
            y = y - offSet;
        } else if (decoration == AnnTextDecorations.OVER_LINE) {
            double spaceOffset = fontHeight / 15;
            y = y - spaceOffset - textHeight;
        } else {
            y = 0;
        }

        // Stroke width is fontHeight/15 with a floor of 1, so a font size of 30 gives 2 and a size
        // of 12 gives 1.
        double width = fontHeight / 15;
        if (width < 1) {
            width = 1;
        }
        double fontHeightDraw = y;
        double fontWithDraw = x + fontWidth;
        double startXDraw = x;

        AnnStroke stroke = new AnnStroke(new AnnSolidColorBrush(color), new LeadLengthD(width));
        Paint paint = AnnAndroidRenderingEngine.toPaint(stroke);
        canvas.drawLine((float)startXDraw, (float) fontHeightDraw, (float)fontWithDraw, (float) fontHeightDraw, paint);
    }

    /**
     * Greedy word fitting: each word except the last is measured with its trailing space, and the
     * running sums are compared to the width after truncation. The longest fitting prefix becomes
     * a line, kept with a trailing space, and the remaining words recurse. With a width of 100 and
     * word widths 30, 40 and 50, the sums are 30, 70 and 120, so the first two words form a line.
     * When even the first word is too wide, wrapWords breaks it by characters. Every call consumes
     * at least one word, so recursion ends.
     */
    private void wrapLines(String text, LeadRectD rect, AnnFont font, AnnRenderingEngine engine, List<String> lstLines) {
        double width = rect.getWidth();
        double textWidth = 0;

        String[] words = text.split(" ");

        int count = words.length;
        // A string of only spaces splits into no words and an empty string into one empty word;
        // neither adds a line.
        if (count <= 0) {
            return;
        } else if (count == 1 && Utils.isNullOrEmpty(words[0])) {
            return;
        }

        String[] wordsArray = new String[count];
        for (int index = 0; index < count; index++) {
            wordsArray[index] = words[index];
            if (index < count - 1) {
                wordsArray[index] = wordsArray[index] + " ";
            }
        }

        double[] valueArray = new double[count];
        valueArray[0] = getTextWidth(wordsArray[0], font, engine); // add the first text value
        for (int i = 1; i < count; i++) {
            textWidth = getTextWidth(wordsArray[i], font, engine);
            valueArray[i] = valueArray[i - 1] + textWidth;
        }
        String remainingWords = "";
        String remainingText = "";
        int index = 0;
        // index stops at the first word that does not fit, or at count when every word fits, in
        // which case nothing recurses.
        for (index = 0; index < count; index++) {
            if (width >= (int) (valueArray[index])) {
                remainingText += words[index] + " ";
            } else {
                break;
            }
        }

        if (Utils.isNullOrEmpty(remainingText)) {
            wrapWords(words[index], rect, font, engine, lstLines);
            index += 1;
            for (int i = index; i < count; i++) {
                remainingWords += words[i] + " ";
            }
            if (remainingWords.length() > 0) {
                remainingWords = remainingWords.substring(0, remainingWords.length() - 1);
            }
            wrapLines(remainingWords, rect, font, engine, lstLines);
        } else {
            lstLines.add(remainingText);
            if (index < count) {
                for (int i = index; i < count; i++) {
                    remainingWords += words[i] + " ";
                }
                if (remainingWords.length() > 0) {
                    remainingWords = remainingWords.substring(0, remainingWords.length() - 1);
                }
                wrapLines(remainingWords, rect, font, engine, lstLines);
            }
        }
    }

    // Computes textWidth
    private int getTextWidth(String strText, AnnFont font, AnnRenderingEngine engine) {
        // Width is the engine's measureString result truncated to an int. With a non-Android
        // engine it is 0, which lets lines and words pass the width checks.
        AnnAndroidRenderingEngine pEngine = engine instanceof AnnAndroidRenderingEngine ? (AnnAndroidRenderingEngine) engine : null;
        if (pEngine != null) {
            return (int) engine.measureString(strText, font).getWidth();
        }
        return 0;
    }

    /**
     * Breaks one word by characters: the prefix grows one character at a time until its width
     * exceeds the rect width, then drops its last character and becomes a line, and the remainder
     * recurses. A one-character prefix is never shortened, so a character wider than the rect
     * still forms its own line and every call makes progress. At ten units per character and a
     * width of 35, "abcdef" becomes "abc" and "def". An empty word adds nothing.
     */
    private void wrapWords(String text, LeadRectD rect, AnnFont font, AnnRenderingEngine engine, List<String> lstLines) {
        int length = text.length();
        String line = "";
        String nextChar = "";
        int endIndex = 1;
        for (int i = 0; i < length; i++) {
            line = text.substring(0, endIndex);
            endIndex += 1;
            int oWidth = getTextWidth(line, font, engine);
            int width = line.length() - 1;
            if (oWidth > rect.getWidth() && width > 0) {
                line = line.substring(0, line.length() - 1);
                break;
            }
        }
        nextChar = "";
        if (!Utils.isNullOrEmpty(line)) {
            lstLines.add(line);
            int strLength = line.length();
            if (length != strLength) {
                nextChar = text.substring(strLength, length);
                wrapWords(nextChar, rect, font, engine, lstLines);
            }
        }
    }

    /**
     * Splits the text at line feeds. Each line narrower than the rect width minus 0.5 is kept as
     * it is, and wider lines go through wrapLines. Returns null instead of an empty array when
     * nothing results, as with text made only of line feeds, whose split is empty.
     */
    private String[] wrapText(String strText, LeadRectD rect, AnnFont font, AnnRenderingEngine engine) {
        String[] ret = null;
        List<String> lstText = new ArrayList<String>();
        List<String> lstLines = new ArrayList<String>();

        String[] Lines = strText.split("\n");
        for (int i = 0; i < Lines.length; i++) {
            lstLines.add(Lines[i]);
        }

        int length = lstLines.size();
        for (int j = 0; j < length; j++) {
            String lines = lstLines.get(j);
            if (getTextWidth(lines, font, engine) < rect.getWidth() - 0.5) {
                lstText.add(lines);
            } else {
                List<String> tempList = new ArrayList<String>();
                wrapLines(lines, rect, font, engine, tempList);
                if (!tempList.isEmpty() && tempList.get(tempList.size() - 1) == " ") {
                    tempList.remove(tempList.size() - 1);
                }
                lstText.addAll(tempList);
            }
        }
        int textCount = lstText.size();
        if (textCount > 0) {
            ret = new String[textCount];

            for (int l = 0; l < ret.length; l++) {
                ret[l] = lstText.get(l);
            }
        }

        return ret;
    }
}
