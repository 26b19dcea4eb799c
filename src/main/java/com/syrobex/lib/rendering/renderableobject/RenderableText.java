/*
 * Holds a cloned position, whether it is in slice coordinates, the text's lines, an optional
 * relative font height, and a mutable colour and shadow flag. When drawing, the position is mapped
 * to the screen through the converter for slice text, or scaled by the panel size for display
 * text. drawText then lays out the lines using the graphics' font metrics, and
 * computeTextBoundingBox mirrors that layout. In DICOM the text is a text object whose slice
 * anchor is converted between pixel-centre and pixel-corner conventions, one way on write and back
 * on read, so a round trip keeps the position.
 */
package com.syrobex.lib.rendering.renderableobject;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Lines of text whose first baseline starts at a position: in slice pixels, or, for display
 * text, as fractions (0 to 1) of the panel's width and height.
 */
public class RenderableText extends RenderableObject {

    private static final int GRAPHIC_ANNOTATION_SEQUENCE = 1381;
    private static final int ANCHOR_POINT_ANNOTATION_UNITS = 1384;
    private static final int BOUNDING_BOX_ANNOTATION_UNITS = 1383;
    private static final int UNFORMATTED_TEXT_VALUE = 1386;
    private static final int TEXT_OBJECT_SEQUENCE = 1387;
    private static final int BOUNDING_BOX_TOP_LEFT_HAND_CORNER = 1389;
    private static final int ANCHOR_POINT = 1392;
    private static final String PIXEL_UNITS = "PIXEL";
    private static final String DISPLAY_UNITS = "DISPLAY";

    /**
     * Either a pixel-centre slice position or fractions of the panel size, depending on
     * mSliceCoordinates.
     */
    private final Point2D mPosition;
    private final boolean mSliceCoordinates;
    private final String[] mLines;
    private final Double mRelativeFontHeight;
    /**
     * Default is white. draw sets it only for its own call and then restores the caller's colour.
     */
    private Color mColor = Color.WHITE;
    private boolean mDrawShadow;

    public RenderableText(Point2D position, boolean sliceCoordinates, String text) {
        // The limit -1 keeps trailing empty lines, so "a\n" gives the lines "a" and "", and
        // getText rebuilds exactly the same string.
        this(position, sliceCoordinates, text.split("\n", -1));
    }

    public RenderableText(Point2D position, boolean sliceCoordinates, String[] lines) {
        this(position, sliceCoordinates, lines, null);
    }

    /**
     * relativeFontHeight, when not null, is the highest the font may be, as a fraction of the
     * panel height.
     */
    public RenderableText(Point2D position, boolean sliceCoordinates, String text, Double relativeFontHeight) {
        this(position, sliceCoordinates, text.split("\n", -1), relativeFontHeight);
    }

    private RenderableText(Point2D position, boolean sliceCoordinates, String[] lines, Double relativeFontHeight) {
        // Position and line array are cloned, so later changes by the caller do not affect this
        // text.
        mPosition = (Point2D) position.clone();
        mSliceCoordinates = sliceCoordinates;
        mLines = lines.clone();
        mRelativeFontHeight = relativeFontHeight;
    }

    public RenderableText(RenderableText other) {
        super(other);
        mPosition = (Point2D) other.mPosition.clone();
        mSliceCoordinates = other.mSliceCoordinates;
        mLines = other.mLines.clone();
        mRelativeFontHeight = other.mRelativeFontHeight;
        // Unlike the other constructors, the copy also carries over the colour and the shadow
        // flag, so replicate keeps them.
        mColor = other.mColor;
        mDrawShadow = other.mDrawShadow;
    }

    public Point2D getPosition() {
        // Returns a clone so callers cannot move the text through the returned point.
        return (Point2D) mPosition.clone();
    }

    public boolean isSliceCoordinates() {
        return mSliceCoordinates;
    }

    /**
     * The lines joined by newlines.
     */
    public String getText() {
        return String.join("\n", mLines);
    }

    public Double getRelativeFontHeight() {
        return mRelativeFontHeight;
    }

    public void setColor(Color color) {
        mColor = color;
    }

    public void setDrawShadow(boolean drawShadow) {
        mDrawShadow = drawShadow;
    }

    @Override
    public boolean mayBeSelected() {
        return false;
    }

    @Override
    public RenderableObject replicate() {
        return new RenderableText(this);
    }

    @Override
    public boolean isApproximatelyEqual(RenderableObject other, double tolerance) {
        if (!(other instanceof RenderableText)) {
            return false;
        }
        RenderableText otherText = (RenderableText) other;
        // Colour, shadow flag and font height are not compared. The position counts as equal
        // within tolerance.
        return mSliceCoordinates == otherText.mSliceCoordinates && getText().equals(otherText.getText())
                && isApproximatelyEqual(mPosition, otherText.mPosition, tolerance);
    }

    private Point2D getScreenPosition(SliceToScreenConverter converter) {
        if (mSliceCoordinates) {
            return converter.convertSliceToScreenPoint(mPosition);
        }
        Dimension panel = converter.getPanelSize();
        // For display text, for example, (0.5, 0.25) on an 800 × 600 panel gives the screen point
        // (400, 150).
        return new Point2D.Double(mPosition.getX() * panel.width, mPosition.getY() * panel.height);
    }

    @Override
    public void draw(Graphics2D gc, SliceToScreenConverter sliceConverter) {
        Color previous = gc.getColor();
        gc.setColor(mColor);
        drawText(getText(), gc, getScreenPosition(sliceConverter), mDrawShadow);
        gc.setColor(previous);
    }

    public void drawWithShadow(Graphics2D gc, SliceToScreenConverter sliceConverter) {
        Color previous = gc.getColor();
        gc.setColor(mColor);
        // Always draws a shadow, whatever mDrawShadow holds.
        drawText(getText(), gc, getScreenPosition(sliceConverter), true);
        gc.setColor(previous);
    }

    /**
     * Draws each line of the text below the one before, the first with its baseline at position;
     * with a shadow, each line is first drawn in black one pixel down and right.
     */
    public static void drawText(String text, Graphics2D gc, Point2D position, boolean shadow) {
        FontMetrics metrics = gc.getFontMetrics();
        float x = (float) position.getX();
        float y = (float) position.getY();
        // Kept so the text colour can be restored after each black shadow line.
        Color color = gc.getColor();
        for (String line : text.split("\n", -1)) {
            if (shadow) {
                gc.setColor(Color.BLACK);
                gc.drawString(line, x + 1, y + 1);
                gc.setColor(color);
            }
            gc.drawString(line, x, y);
            // Each following baseline moves down by the font's line height (ascent, descent and
            // leading).
            y += metrics.getHeight();
        }
    }

    /**
     * The screen rectangle that drawText covers for these lines at position.
     */
    public static Rectangle2D computeTextBoundingBox(Graphics2D gc, Point2D position, String[] lines) {
        FontMetrics metrics = gc.getFontMetrics();
        double width = 0;
        for (String line : lines) {
            width = Math.max(width, metrics.getStringBounds(line, gc).getWidth());
        }
        // The top is the first baseline minus the ascent. One pixel is added to the width and
        // height so the shadow offset fits. Max(…, 1) keeps an empty line array one line tall. For
        // example, three lines with a line height of 15 give a height of 46.
        return new Rectangle2D.Double(position.getX(), position.getY() - metrics.getAscent(), width + 1,
                metrics.getHeight() * Math.max(lines.length, 1) + 1);
    }

    @Override
    public boolean isOverOutline(SliceToScreenConverter sliceConverter, Point2D screenLocation, double screenRadius) {
        // Text never reports a hit on its outline.
        return false;
    }

    @Override
    public Rectangle getBoundingBox(Graphics2D gc, SliceToScreenConverter sliceConverter) {
        // getBounds rounds outwards to an integer rectangle.
        return computeTextBoundingBox(gc, getScreenPosition(sliceConverter), mLines).getBounds();
    }

    @Override
    public boolean isDicomTextObject() {
        return true;
    }

    /**
     * Written as the text's anchor point, in PIXEL units (pixel corner coordinates) for slice text
     * and DISPLAY units for display text.
     */
    @Override
    public void writeToDicom(DicomObject dcmObject, int annotationIndex, int textIndex) throws DicomException {
        Sequences dcmTool = new Sequences(dcmObject);
        // Slice positions are stored as pixel centres and written as pixel corners. Display
        // positions are written unchanged.
        Point2D anchor = mSliceCoordinates ? RenderingUtils.convertCentreToCornerPoint(mPosition) : mPosition;
        dcmTool.set(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, TEXT_OBJECT_SEQUENCE, textIndex,
                UNFORMATTED_TEXT_VALUE, getText());
        dcmTool.set(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, TEXT_OBJECT_SEQUENCE, textIndex,
                ANCHOR_POINT_ANNOTATION_UNITS, mSliceCoordinates ? PIXEL_UNITS : DISPLAY_UNITS);
        // The anchor's x and y are written as floats at value positions 0 and 1 of the same
        // element.
        dcmTool.set(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, TEXT_OBJECT_SEQUENCE, textIndex,
                ANCHOR_POINT, Float.valueOf((float) anchor.getX()), 0);
        dcmTool.set(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, TEXT_OBJECT_SEQUENCE, textIndex,
                ANCHOR_POINT, Float.valueOf((float) anchor.getY()), 1);
    }

    /**
     * The text placed at its anchor point, or else at the top left corner of its bounding box;
     * null when the item has no text or neither position.
     */
    public static RenderableText readFromDicom(DicomObject dcmObject, int annotationIndex, int textIndex)
            throws DicomException {
        Sequences dcmTool = new Sequences(dcmObject);
        String text = dcmTool.getS(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, TEXT_OBJECT_SEQUENCE, textIndex,
                UNFORMATTED_TEXT_VALUE);
        if (text == null) {
            return null;
        }
        int positionTag = ANCHOR_POINT;
        int unitsTag = ANCHOR_POINT_ANNOTATION_UNITS;
        // The anchor point is preferred. Without it, the bounding box's top left corner is used,
        // read together with its own units element.
        if (dcmTool.get(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, TEXT_OBJECT_SEQUENCE, textIndex,
                ANCHOR_POINT) == null) {
            positionTag = BOUNDING_BOX_TOP_LEFT_HAND_CORNER;
            unitsTag = BOUNDING_BOX_ANNOTATION_UNITS;
        }
        Object x = dcmTool.get(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, TEXT_OBJECT_SEQUENCE, textIndex,
                positionTag, 0);
        Object y = dcmTool.get(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex, TEXT_OBJECT_SEQUENCE, textIndex,
                positionTag, 1);
        // Missing or non-numeric coordinates give null rather than a text at a made-up position.
        if (!(x instanceof Number) || !(y instanceof Number)) {
            return null;
        }
        // Any units other than PIXEL, including none at all, make the position panel fractions.
        boolean sliceCoordinates = PIXEL_UNITS.equals(dcmTool.getS(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex,
                TEXT_OBJECT_SEQUENCE, textIndex, unitsTag));
        Point2D position = new Point2D.Double(((Number) x).doubleValue(), ((Number) y).doubleValue());
        if (sliceCoordinates) {
            // Reverses the corner conversion done on write, so the stored slice position is a
            // pixel centre again.
            position = RenderingUtils.convertCornerToCentrePoint(position);
        }
        // "\r?\n" also splits on CRLF line breaks, which the constructors' plain "\n" split would
        // leave inside a line.
        return new RenderableText(position, sliceCoordinates, text.split("\r?\n", -1));
    }

    @Override
    public String toString() {
        return "RenderableText(" + mPosition + ", " + getText() + ")";
    }
}
