/*
 * Maps a measurement tool onto private elements of a single DicomObject item. Each coordinate is
 * stored as DIMENSIONS doubles at consecutive value indices. Text is stored as one newline-joined
 * string. Polygons are stored as a count, one length per polygon and one flat run of point values.
 * Every number goes through a PrivateElement built with the stored transfer syntax, and the
 * MAX_VALUE sentinel of the numeric readers marks an absent value. The setters write straight into
 * the item, and the getters read back whatever is there.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.AnnotatedMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.dicomtools.PrivateElementEntry;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of the graphic annotation sequence of a presentation state, read and written through
 * the private markup elements that describe a measurement tool. A missing coordinate reads as
 * null, a missing number as its MAX_VALUE.
 */
public class MarkupAnnotationItem {
    /**
     * Used both to join and to split, so a line that itself contains a newline reads back as two
     * lines.
     */
    private static final String LINE_SEPARATOR = "\n";
    /**
     * Every stored coordinate takes this many consecutive double values.
     */
    private static final int DIMENSIONS = Coordinate4D.NUMBER_OF_DIMENSIONS;

    private final DicomObject item;
    private final int itemNumber;
    /**
     * Passed to every PrivateElement built here, so numbers are read with the same encoding they
     * were written with.
     */
    private final int transferSyntax;

    /**
     * @param item the sequence item
     * @param itemNumber the index of the item in the sequence
     * @param transferSyntax the transfer syntax used to interpret raw private values
     */
    public MarkupAnnotationItem(DicomObject item, int itemNumber, int transferSyntax) {
        this.item = item;
        this.itemNumber = itemNumber;
        this.transferSyntax = transferSyntax;
    }

    public int getItemNumber() {
        return itemNumber;
    }

    public int getIndex() {
        return getItemNumber();
    }

    /**
     * Writes the type name the reader is registered under, the tool's position and, for annotated
     * tools, their text and text offset.
     */
    public void writeMarkup(String typeName, MeasurementTool tool) throws DicomException {
        // Writes only the type, the position and, for annotated tools, the text and its offset;
        // vectors, polygons and lengths are left for the caller's own setter calls.
        PrivateElement.setPrivateString(item, PrivateElement.IMS_IV_MARKUP_TYPE, typeName, true);
        setCoordinate(PrivateElement.IMS_IV_MARKUP_POSITION, tool.getOrigin());
        if (tool instanceof AnnotatedMeasurementTool) {
            AnnotatedMeasurementTool annotated = (AnnotatedMeasurementTool) tool;
            setText(annotated.getTextLines());
            setTextOffset(annotated.getTextOffset());
        }
    }

    public void setType(String typeName, MeasurementTool tool) throws DicomException {
        writeMarkup(typeName, tool);
    }

    public String getType() throws DicomException {
        return PrivateElement.getPrivateString(item, PrivateElement.IMS_IV_MARKUP_TYPE);
    }

    public Coordinate4D getPosition() throws DicomException {
        return getCoordinate(PrivateElement.IMS_IV_MARKUP_POSITION);
    }

    public Coordinate4D getMarkupPosition() throws DicomException {
        return getPosition();
    }

    public void setText(String[] lines) throws DicomException {
        // Null lines leave any stored text untouched. An empty array stores an empty string, which
        // getText reads back as one empty line.
        if (lines != null) {
            PrivateElement.setPrivateString(item, PrivateElement.IMS_IV_MARKUP_TEXT, String.join(LINE_SEPARATOR, lines), true);
        }
    }

    public void setMarkupText(String[] lines) throws DicomException {
        setText(lines);
    }

    /**
     * @return the text lines, or null when the item has no text
     */
    public String[] getText() throws DicomException {
        String text = PrivateElement.getPrivateString(item, PrivateElement.IMS_IV_MARKUP_TEXT);
        // The limit of -1 keeps trailing empty lines, so "a\n" reads back as "a" followed by an
        // empty line.
        return text == null ? null : text.split(LINE_SEPARATOR, -1);
    }

    public String[] getMarkupText() throws DicomException {
        return getText();
    }

    public void setTextOffset(Coordinate4D offset) throws DicomException {
        setCoordinate(PrivateElement.IMS_IV_MARKUP_TEXT_OFFSET, offset);
    }

    public Coordinate4D getTextOffset() throws DicomException {
        return getCoordinate(PrivateElement.IMS_IV_MARKUP_TEXT_OFFSET);
    }

    public void setHalfVector(Coordinate4D vector) throws DicomException {
        setCoordinate(PrivateElement.IMS_IV_MARKUP_HALF_VECTOR, vector);
    }

    public Coordinate4D getHalfVector() throws DicomException {
        return getCoordinate(PrivateElement.IMS_IV_MARKUP_HALF_VECTOR);
    }

    public void setVector1(Coordinate4D vector) throws DicomException {
        setCoordinate(PrivateElement.IMS_IV_MARKUP_VECTOR1, vector);
    }

    public Coordinate4D getVector1() throws DicomException {
        return getCoordinate(PrivateElement.IMS_IV_MARKUP_VECTOR1);
    }

    public void setVector2(Coordinate4D vector) throws DicomException {
        setCoordinate(PrivateElement.IMS_IV_MARKUP_VECTOR2, vector);
    }

    public Coordinate4D getVector2() throws DicomException {
        return getCoordinate(PrivateElement.IMS_IV_MARKUP_VECTOR2);
    }

    public void setOrthogonalPosition(Coordinate4D position) throws DicomException {
        setCoordinate(PrivateElement.IMS_IV_MARKUP_ORTHOGONAL_POSITION, position);
    }

    public Coordinate4D getOrthogonalPosition() throws DicomException {
        return getCoordinate(PrivateElement.IMS_IV_MARKUP_ORTHOGONAL_POSITION);
    }

    public void setOrthogonalHalfVector(Coordinate4D vector) throws DicomException {
        setCoordinate(PrivateElement.IMS_IV_MARKUP_ORTHOGONAL_HALF_VECTOR, vector);
    }

    public Coordinate4D getOrthogonalHalfVector() throws DicomException {
        return getCoordinate(PrivateElement.IMS_IV_MARKUP_ORTHOGONAL_HALF_VECTOR);
    }

    public void setSagittalTextOffset(Coordinate4D offset) throws DicomException {
        setCoordinate(PrivateElement.IMS_IV_MARKUP_SAGITTAL_TEXT_OFFSET, offset);
    }

    public Coordinate4D getSagittalTextOffset() throws DicomException {
        return getCoordinate(PrivateElement.IMS_IV_MARKUP_SAGITTAL_TEXT_OFFSET);
    }

    public void setDefaultTextOffset(Coordinate4D offset) throws DicomException {
        setCoordinate(PrivateElement.IMS_IV_MARKUP_DEFAULT_TEXT_OFFSET, offset);
    }

    public Coordinate4D getDefaultTextOffset() throws DicomException {
        return getCoordinate(PrivateElement.IMS_IV_MARKUP_DEFAULT_TEXT_OFFSET);
    }

    public void setMinLength(double length) throws DicomException {
        // Every single-number element here is built with 1 and accessed at value index 0.
        new PrivateElement(transferSyntax, 1).setPrivateDouble(item, PrivateElement.IMS_IV_MARKUP_MINIMUM_LENGTH, length, 0);
    }

    public double getMinLength() throws DicomException {
        // An absent value comes back as Double.MAX_VALUE, not as an exception.
        return new PrivateElement(transferSyntax, 1).getPrivateDouble(item, PrivateElement.IMS_IV_MARKUP_MINIMUM_LENGTH, 0);
    }

    public void setSliceSeparation(double separation) throws DicomException {
        new PrivateElement(transferSyntax, 1).setPrivateDouble(item, PrivateElement.IMS_IV_MARKUP_SLICE_SEPARATION, separation, 0);
    }

    public double getSliceSeparation() throws DicomException {
        return new PrivateElement(transferSyntax, 1).getPrivateDouble(item, PrivateElement.IMS_IV_MARKUP_SLICE_SEPARATION, 0);
    }

    public void setVolumeOfInterest(int index) throws DicomException {
        new PrivateElement(transferSyntax, 1).setPrivateUnsignedShort(item, PrivateElement.IMS_IV_MARKUP_VOLUME_OF_INTEREST, index, 0);
    }

    public int getVolumeOfInterest() throws DicomException {
        // Follows the same single-value pattern, stored as an unsigned short.
        return new PrivateElement(transferSyntax, 1).getPrivateUnsignedShort(item, PrivateElement.IMS_IV_MARKUP_VOLUME_OF_INTEREST, 0);
    }

    /**
     * Stores the polygons as their count, the point count of each and the points in order.
     *
     * @param polygons a list of polygons, each a list of Coordinate4D points
     */
    public void setPolygons(List polygons) throws DicomException {
        // The total number of points is counted first so that the points element can be sized for
        // all of their values.
        int pointCount = 0;
        for (Object polygon : polygons) {
            pointCount += ((List) polygon).size();
        }
        // The count is written even for an empty list, so getPolygons then returns an empty list
        // rather than null.
        new PrivateElement(transferSyntax, 1).setPrivateSignedInteger(item, PrivateElement.IMS_IV_MARKUP_NUMBER_OF_POLYGONS,
                polygons.size(), 0);
        if (polygons.isEmpty()) {
            return;
        }
        PrivateElement lengths = new PrivateElement(transferSyntax, polygons.size());
        // The size stays at least 1 when every polygon is empty.
        PrivateElement points = new PrivateElement(transferSyntax, Math.max(1, pointCount * DIMENSIONS));
        int polygonIndex = 0;
        int valueIndex = 0;
        // Values are written as one flat run. Polygons of 3 and 2 points give lengths 3 and 2, the
        // second polygon's first point starts at value index 3 * DIMENSIONS, and the run holds 5 *
        // DIMENSIONS values in all.
        for (Object polygon : polygons) {
            List polygonPoints = (List) polygon;
            lengths.setPrivateSignedInteger(item, PrivateElement.IMS_IV_MARKUP_POLYGON_LENGTH, polygonPoints.size(), polygonIndex++);
            for (Object point : polygonPoints) {
                Coordinate4D coordinate = (Coordinate4D) point;
                for (int i = 0; i < DIMENSIONS; i++) {
                    points.setPrivateDouble(item, PrivateElement.IMS_IV_MARKUP_POINTS, coordinate.get(i), valueIndex++);
                }
            }
        }
    }

    /**
     * @return the polygons, each a list of Coordinate4D points, or null when the item has none
     */
    public List getPolygons() throws DicomException {
        int polygonCount = new PrivateElement(transferSyntax, 1).getPrivateSignedInteger(item,
                PrivateElement.IMS_IV_MARKUP_NUMBER_OF_POLYGONS, 0);
        // A count of MAX_VALUE is the absent sentinel, so the item has no polygons.
        if (polygonCount == Integer.MAX_VALUE) {
            return null;
        }
        List<List<Coordinate4D>> polygons = new ArrayList<List<Coordinate4D>>();
        PrivateElement lengths = new PrivateElement(transferSyntax, Math.max(1, polygonCount));
        PrivateElement points = new PrivateElement(transferSyntax, DIMENSIONS);
        // One running index across all polygons, matching the flat order setPolygons writes.
        int valueIndex = 0;
        for (int p = 0; p < polygonCount; p++) {
            int length = lengths.getPrivateSignedInteger(item, PrivateElement.IMS_IV_MARKUP_POLYGON_LENGTH, p);
            List<Coordinate4D> polygon = new ArrayList<Coordinate4D>(length);
            for (int n = 0; n < length; n++) {
                double[] values = new double[DIMENSIONS];
                for (int i = 0; i < DIMENSIONS; i++) {
                    values[i] = points.getPrivateDouble(item, PrivateElement.IMS_IV_MARKUP_POINTS, valueIndex++);
                }
                polygon.add(new Coordinate4D(values));
            }
            polygons.add(polygon);
        }
        return polygons;
    }

    public void setDatasetToolId(String toolId) throws DicomException {
        PrivateElement.setPrivateString(item, PrivateElement.IMS_IV_MARKUP_DATASET_TOOL_ID, toolId, true);
    }

    public void setDistanceCalibration(double scale) throws DicomException {
        new PrivateElement(transferSyntax, 1).setPrivateDouble(item, PrivateElement.IMS_IV_MARKUP_DISTANCE_CALIBRATION, scale, 0);
    }

    /**
     * Records the grid the tool's world coordinates were taken on, so that they can be mapped back
     * onto the image.
     */
    public void writeImageGrid(ImageGridTransform transform) throws DicomException {
        // The origin and both pixel vectors are stored as coordinates; a null among them is
        // skipped by setCoordinate.
        setCoordinate(PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_ORIGIN, transform.getOrigin());
        setCoordinate(PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_PIXEL_ROW_VECTOR, transform.getPixelRowVector());
        setCoordinate(PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_PIXEL_COLUMN_VECTOR, transform.getPixelColumnVector());
        // The calibration flag is stored as the string "Y" or "N".
        PrivateElement.setPrivateString(item, PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_IS_CALIBRATED,
                transform.isCalibrated() ? "Y" : "N", true);
    }

    private void setCoordinate(PrivateElementEntry entry, Coordinate4D coordinate) throws DicomException {
        // A null coordinate writes nothing, so any earlier value stays in the item.
        if (coordinate == null) {
            return;
        }
        PrivateElement element = new PrivateElement(transferSyntax, DIMENSIONS);
        for (int i = 0; i < DIMENSIONS; i++) {
            element.setPrivateDouble(item, entry, coordinate.get(i), i);
        }
    }

    private Coordinate4D getCoordinate(PrivateElementEntry entry) throws DicomException {
        PrivateElement element = new PrivateElement(transferSyntax, DIMENSIONS);
        double[] values = new double[DIMENSIONS];
        for (int i = 0; i < DIMENSIONS; i++) {
            values[i] = element.getPrivateDouble(item, entry, i);
            // One absent component makes the whole coordinate null, and the remaining components
            // are not read.
            if (values[i] == Double.MAX_VALUE) {
                return null;
            }
        }
        return new Coordinate4D(values);
    }
}
