/*
 * Calls VolumeSeriesSettings.Layout.compute for a 4 x 3 source grid of 5 slices, with origin (10,
 * 20, 30) and spacings 0.5 along a row and 0.7 along a column. Four tests pin the image count,
 * grid size, flips and axes for axial and sagittal sources. The last test rebuilds every pixel
 * position twice, once from the source geometry as assembly places it and once from the layout's
 * own origin and vectors, across six orientations and both reformats.
 */
package Viewer.Imaging.Dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import org.junit.jupiter.api.Test;

/**
 * The reformat geometry must describe where each assembled pixel came from: pixel (row a, column
 * b) of reformatted image k lies where its source pixel lies.
 */
class VolumeSeriesSettingsLayoutTest
{
    private static final double EPS = 1e-9;

    private static final int WIDTH = 4;
    private static final int HEIGHT = 3;
    private static final int SLICES = 5;
    private static final double ALONG_ROW = 0.5;
    private static final double ALONG_COLUMN = 0.7;

    @Test
    void primaryReformatOfAxialSlicesIsSagittalWithHeadUp()
    {
        VolumeSeriesSettings.Layout layout = compute(false, new Coordinate4D(1, 0, 0), new Coordinate4D(0, 1, 0), new Coordinate4D(0, 0, 2));

        assertFalse(layout.interleaved);
        assertEquals(WIDTH, layout.imageCount);
        assertEquals(SLICES, layout.rows);
        assertEquals(HEIGHT, layout.columns);
        // Slices advance along +z by 2 and the column vector points to -z, so the highest slice
        // must be on top, which needs the rows reversed.
        assertNear(new Coordinate4D(0, 0, -1), layout.columnVector);
        assertEquals(2.0, layout.columnSpacing, EPS);
        assertEquals(ALONG_COLUMN, layout.rowSpacing, EPS);
        // Moving along a reformat row steps through source rows (0.7), moving down a column steps
        // through slices (2), and moving from image to image steps through source columns (0.5).
        assertEquals(ALONG_ROW, layout.imageSpacing, EPS);
        assertTrue(layout.rowsReversed);
    }

    @Test
    void alternateReformatOfAxialSlicesIsCoronalWithHeadUp()
    {
        VolumeSeriesSettings.Layout layout = compute(true, new Coordinate4D(1, 0, 0), new Coordinate4D(0, 1, 0), new Coordinate4D(0, 0, -2));

        assertFalse(layout.interleaved);
        assertEquals(HEIGHT, layout.imageCount);
        assertEquals(SLICES, layout.rows);
        assertEquals(WIDTH, layout.columns);
        assertNear(new Coordinate4D(0, 0, -1), layout.columnVector);
        // Slices already descend, so no vertical flip is needed.
        assertFalse(layout.rowsReversed);
    }

    @Test
    void primaryReformatOfSagittalSlicesIsCoronalWithHeadUp()
    {
        // Source columns run head to foot, so each source slice becomes a column of the result.
        VolumeSeriesSettings.Layout layout = compute(false, new Coordinate4D(0, 1, 0), new Coordinate4D(0, 0, -1), new Coordinate4D(1.5, 0, 0));

        // Interleaved means each source slice is written as a column of the result, so the 5
        // slices become the columns and the 3 source rows become the rows.
        assertTrue(layout.interleaved);
        assertEquals(HEIGHT, layout.rows);
        assertEquals(SLICES, layout.columns);
        assertNear(new Coordinate4D(0, 0, -1), layout.columnVector);
        // The source column vector already points to -z, so the rows need no flip.
        assertFalse(layout.rowsReversed);
    }

    @Test
    void alternateReformatOfSagittalSlicesIsAxialWithFrontUp()
    {
        VolumeSeriesSettings.Layout layout = compute(true, new Coordinate4D(0, 1, 0), new Coordinate4D(0, 0, -1), new Coordinate4D(1.5, 0, 0));

        assertTrue(layout.interleaved);
        assertEquals(WIDTH, layout.rows);
        assertEquals(SLICES, layout.columns);
        // Here the rows come from source columns, which run along +y, so the column vector is +y.
        assertNear(new Coordinate4D(0, 1, 0), layout.columnVector);
    }

    @Test
    void everyPixelLiesWhereItsSourcePixelLies()
    {
        // Each triple is the row vector, the column vector and the slice step. The set covers
        // ascending and descending axial and sagittal stacks and two opposed coronal ones, with
        // step lengths 2, 1.5 and 3.
        Coordinate4D[][] orientations = {
            { new Coordinate4D(1, 0, 0), new Coordinate4D(0, 1, 0), new Coordinate4D(0, 0, 2) },
            { new Coordinate4D(1, 0, 0), new Coordinate4D(0, 1, 0), new Coordinate4D(0, 0, -2) },
            { new Coordinate4D(0, 1, 0), new Coordinate4D(0, 0, -1), new Coordinate4D(1.5, 0, 0) },
            { new Coordinate4D(0, 1, 0), new Coordinate4D(0, 0, -1), new Coordinate4D(-1.5, 0, 0) },
            { new Coordinate4D(1, 0, 0), new Coordinate4D(0, 0, -1), new Coordinate4D(0, 3, 0) },
            { new Coordinate4D(-1, 0, 0), new Coordinate4D(0, 0, 1), new Coordinate4D(0, -3, 0) },
        };
        for (Coordinate4D[] o : orientations)
        {
            for (boolean tiled : new boolean[] { false, true })
            {
                VolumeSeriesSettings.Layout layout = compute(tiled, o[0], o[1], o[2]);
                checkPixels(layout, o[0], o[1], o[2]);
                // Sorting by position along the normal keeps the header order.
                Coordinate4D normal = layout.rowVector.cross(layout.columnVector);
                assertTrue(normal.spatialDotProduct(layout.advance) > 0.0, "normal along advance");
            }
        }
    }

    /**
     * Passes the shared origin, spacings and grid size, so each test varies only the reformat
     * choice and the source directions.
     */
    private static VolumeSeriesSettings.Layout compute(boolean tiled, Coordinate4D row, Coordinate4D column, Coordinate4D step)
    {
        return VolumeSeriesSettings.Layout.compute(tiled, new Coordinate4D(10, 20, 30), row, column, ALONG_ROW, ALONG_COLUMN,
            step, WIDTH, HEIGHT, SLICES);
    }

    /**
     * Replays the assembly of ComputedVolumeDataset: each source slice i gives one line (a source
     * column for the primary reformat, a source row for the alternate one), written as row i, or
     * as column i when interleaved; then the flips apply.
     */
    private static void checkPixels(VolumeSeriesSettings.Layout layout, Coordinate4D row, Coordinate4D column, Coordinate4D step)
    {
        Coordinate4D origin = new Coordinate4D(10, 20, 30);
        for (int k = 0; k < layout.imageCount; k++)
        {
            for (int a = 0; a < layout.rows; a++)
            {
                for (int b = 0; b < layout.columns; b++)
                {
                    // The flips are undone first, because assembly applies them only after the
                    // slice lines are written.
                    int preRow = layout.rowsReversed ? layout.rows - 1 - a : a;
                    int preColumn = layout.columnsReversed ? layout.columns - 1 - b : b;
                    int slice = layout.interleaved ? preColumn : preRow;
                    int along = layout.interleaved ? preRow : preColumn;
                    int sourceColumn = layout.tiled ? along : k;
                    int sourceRow = layout.tiled ? k : along;

                    // Example for the primary axial layout: image 1 at row 0, column 0 maps back
                    // through the row flip to slice 4 and to source column 1, row 0, so both sides
                    // must give (10.5, 20, 38).
                    Coordinate4D expected = origin.plus(row.times(sourceColumn * ALONG_ROW))
                        .plus(column.times(sourceRow * ALONG_COLUMN)).plus(step.times(slice));
                    // This side places the pixel only from the layout's image position, vectors
                    // and spacings, so any disagreement comes from compute.
                    Coordinate4D actual = layout.getPosition(k).plus(layout.rowVector.times(b * layout.rowSpacing))
                        .plus(layout.columnVector.times(a * layout.columnSpacing));
                    assertNear(expected, actual);
                }
            }
        }
    }

    private static void assertNear(Coordinate4D expected, Coordinate4D actual)
    {
        assertTrue(expected.spatialDistanceFrom(actual) < 1e-6, "expected " + expected + " but was " + actual);
    }
}
