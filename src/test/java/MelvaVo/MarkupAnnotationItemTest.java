/*
 * Round-trips markup values through a DicomObject: one MarkupAnnotationItem writes a half vector,
 * text lines, a volume-of-interest number and two polygons into an item, and a second wrapper over
 * the same object reads them back. The other test checks what the getters return for an empty
 * item: null for absent values and Double.MAX_VALUE for the minimum length. Both wrappers use the
 * same second argument and transfer-syntax value as the writer.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MarkupAnnotationItemTest
{
    /**
     * Transfer-syntax value passed to every wrapper in these tests.
     */
    private static final int IMPLICIT_LITTLE_ENDIAN = 8193;

    @Test
    void markupValuesWrittenToAnItemAreReadBackFromIt() throws DicomException
    {
        DicomObject item = new DicomObject();
        MarkupAnnotationItem written = new MarkupAnnotationItem(item, 2, IMPLICIT_LITTLE_ENDIAN);
        written.setHalfVector(new Coordinate4D(1.5, -2.0, 0.25, 1.0));
        written.setText(new String[] { "12.3 mm", "Lesion A" });
        written.setVolumeOfInterest(7);
        // Polygons of unequal length, three points then one, so the read-back checks the count per
        // polygon as well as point order.
        List<List<Coordinate4D>> polygons = Arrays.asList(
                Arrays.asList(new Coordinate4D(0, 0, 0), new Coordinate4D(4, 0, 0), new Coordinate4D(4, 3, 0)),
                Arrays.asList(new Coordinate4D(9, 9, 1)));
        written.setPolygons(polygons);

        // A reader sees the same item through a new wrapper, as when the state is loaded again.
        MarkupAnnotationItem read = new MarkupAnnotationItem(item, 2, IMPLICIT_LITTLE_ENDIAN);
        assertCoordinate(new Coordinate4D(1.5, -2.0, 0.25, 1.0), read.getHalfVector());
        assertArrayEquals(new String[] { "12.3 mm", "Lesion A" }, read.getMarkupText());
        assertEquals(7, read.getVolumeOfInterest());
        // getPolygons returns a raw List, so each inner list and each coordinate needs a cast.
        List readPolygons = read.getPolygons();
        assertEquals(2, readPolygons.size());
        assertEquals(3, ((List) readPolygons.get(0)).size());
        assertCoordinate(new Coordinate4D(4, 3, 0), (Coordinate4D) ((List) readPolygons.get(0)).get(2));
        assertCoordinate(new Coordinate4D(9, 9, 1), (Coordinate4D) ((List) readPolygons.get(1)).get(0));
    }

    @Test
    void valuesNeverWrittenReadAsMissing() throws DicomException
    {
        MarkupAnnotationItem item = new MarkupAnnotationItem(new DicomObject(), 0, IMPLICIT_LITTLE_ENDIAN);
        assertNull(item.getVector1());
        assertNull(item.getMarkupText());
        assertNull(item.getPolygons());
        // An unset minimum length reads as Double.MAX_VALUE rather than null.
        assertEquals(Double.MAX_VALUE, item.getMinLength());
    }

    /**
     * Compares all NUMBER_OF_DIMENSIONS components with a 1e-9 tolerance, so the fourth component
     * of a three-argument coordinate is checked as well.
     */
    private static void assertCoordinate(Coordinate4D expected, Coordinate4D actual)
    {
        for (int i = 0; i < Coordinate4D.NUMBER_OF_DIMENSIONS; i++) {
            assertEquals(expected.get(i), actual.get(i), 1e-9);
        }
    }
}
