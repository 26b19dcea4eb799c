/*
 * Base of every overlay object. Subclasses supply selection, replication, approximate comparison,
 * drawing, outline hit-testing, screen bounds and DICOM writing. appendToDicom ties these
 * together: it picks the text or graphic sequence through isDicomTextObject, counts that
 * sequence's items in the given annotation item and asks the subclass to write at the next index.
 */
package com.syrobex.lib.rendering.renderableobject;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.syrobex.lib.rendering.SliceToScreenConverter;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * A graphic or text drawn over a slice, that can be written to and read from the graphic
 * annotation sequence of a DICOM presentation state.
 */
public abstract class RenderableObject {

    /**
     * Element keys passed to the Sequences tool. RenderableText uses the same values.
     */
    private static final int GRAPHIC_ANNOTATION_SEQUENCE = 1381;
    private static final int TEXT_OBJECT_SEQUENCE = 1387;
    private static final int GRAPHIC_OBJECT_SEQUENCE = 1388;

    protected RenderableObject() {
    }

    /**
     * The base class keeps no state, so there is nothing to copy.
     */
    protected RenderableObject(RenderableObject other) {
    }

    public abstract boolean mayBeSelected();

    public abstract RenderableObject replicate();

    public abstract boolean isApproximatelyEqual(RenderableObject other, double tolerance);

    protected static boolean isApproximatelyEqual(Point2D first, Point2D second, double tolerance) {
        // Euclidean distance with an inclusive bound: (0,0) and (3,4) are equal at tolerance 5.
        return first.distance(second) <= tolerance;
    }

    public abstract void draw(Graphics2D gc, SliceToScreenConverter sliceConverter);

    public abstract boolean isOverOutline(SliceToScreenConverter sliceConverter, Point2D screenLocation,
            double screenRadius);

    /**
     * The screen rectangle the object covers, or null when it draws nothing.
     */
    public abstract Rectangle getBoundingBox(Graphics2D gc, SliceToScreenConverter sliceConverter);

    /**
     * True for text, which goes to the text object sequence rather than the graphic one.
     */
    public abstract boolean isDicomTextObject();

    public abstract void writeToDicom(DicomObject dcmObject, int annotationIndex, int graphicIndex)
            throws DicomException;

    /**
     * Writes the object as the next item of its sequence in the graphic annotation item.
     */
    public void appendToDicom(DicomObject dcmObject, int annotationIndex) throws DicomException {
        int size = new Sequences(dcmObject).getSize(GRAPHIC_ANNOTATION_SEQUENCE, annotationIndex,
                isDicomTextObject() ? TEXT_OBJECT_SEQUENCE : GRAPHIC_OBJECT_SEQUENCE);
        // A negative count from getSize is treated as an empty sequence, so the first item goes at
        // index 0.
        writeToDicom(dcmObject, annotationIndex, Math.max(size, 0));
    }
}
