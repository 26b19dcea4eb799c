/*
 * Feeds DatasetValidator.checkGeometry parallel lists of slice positions and normals, plus arrays
 * of widths and heights built by the helpers below. Each test checks the returned code: null when
 * the slices qualify, otherwise a DatasetValidator constant for the fault it was built to show.
 */
package Viewer.Imaging.Dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DatasetValidatorTest
{
    /**
     * A unit normal along z; normals() puts a new Coordinate4D made from it into each slot.
     */
    private static final Coordinate4D AXIAL = new Coordinate4D(0, 0, 1);

    @Test
    void evenlySpacedParallelSlicesQualifyInAnyOrder()
    {
        // Positions 0, 4, 2, 6 sort to 0, 2, 4, 6, even steps of 2, so the order of the list does
        // not matter.
        assertNull(check(positions(0, 4, 2, 6), normals(4, AXIAL), sizes(4, 512), sizes(4, 512)));
    }

    @Test
    void twoSlicesAreTooFew()
    {
        // Two slices are rejected for their count, even though their spacing is even.
        assertEquals(DatasetValidator.TOO_FEW, check(positions(0, 2), normals(2, AXIAL), sizes(2, 512), sizes(2, 512)));
    }

    @Test
    void slicesOfDifferentSizesDoNotQualify()
    {
        // The third slice is 256 wide while the others are 512.
        assertEquals(DatasetValidator.SIZE_DIFFERS,
            check(positions(0, 2, 4), normals(3, AXIAL), new int[] { 512, 512, 256 }, sizes(3, 512)));
    }

    @Test
    void tiltedSliceDoesNotQualify()
    {
        List<Coordinate4D> normals = normals(3, AXIAL);
        // The third normal gets a y component of 0.1, which tilts it away from the z axis.
        normals.set(2, new Coordinate4D(0, 0.1, 1));
        assertEquals(DatasetValidator.NOT_PARALLEL, check(positions(0, 2, 4), normals, sizes(3, 512), sizes(3, 512)));
    }

    @Test
    void missingGapAndDuplicateSlicesDoNotQualify()
    {
        // 0, 2, 6 gives steps of 2 and 4, which are uneven.
        assertEquals(DatasetValidator.UNEVEN, check(positions(0, 2, 6), normals(3, AXIAL), sizes(3, 512), sizes(3, 512)));
        // 0, 2, 2, 4 puts two slices at z = 2.
        assertEquals(DatasetValidator.OVERLAP, check(positions(0, 2, 2, 4), normals(4, AXIAL), sizes(4, 512), sizes(4, 512)));
    }

    @Test
    void sliceWithoutPositionDoesNotQualify()
    {
        List<Coordinate4D> positions = positions(0, 2, 4);
        // A null position marks a slice that has no geometry.
        positions.set(1, null);
        assertEquals(DatasetValidator.NO_GEOMETRY, check(positions, normals(3, AXIAL), sizes(3, 512), sizes(3, 512)));
    }

    private static String check(List<Coordinate4D> positions, List<Coordinate4D> normals, int[] widths, int[] heights)
    {
        return DatasetValidator.checkGeometry(positions, normals, widths, heights);
    }

    private static List<Coordinate4D> positions(double... z)
    {
        List<Coordinate4D> result = new ArrayList<Coordinate4D>();
        for (double value : z)
        {
            // x and y stay at 5 and 7 for every slice, so slices differ only along z, the axial
            // normal.
            result.add(new Coordinate4D(5, 7, value));
        }
        return result;
    }

    private static List<Coordinate4D> normals(int count, Coordinate4D normal)
    {
        List<Coordinate4D> result = new ArrayList<Coordinate4D>();
        for (int i = 0; i < count; i++)
        {
            result.add(new Coordinate4D(normal));
        }
        return result;
    }

    private static int[] sizes(int count, int size)
    {
        int[] result = new int[count];
        Arrays.fill(result, size);
        return result;
    }
}
