/*
 * Builds an axial and a sagittal generated series in one frame of reference and checks the 3D
 * cursor and the reference line against hand-computed geometry. A point picked on the axial screen
 * is mapped to world coordinates through the renderer's screen mapper. It is then stored per frame
 * of reference in a DefaultOverlayControl and looked up for every sagittal image. Only the image
 * at x = 1 may contain it, at the expected pixel. Finally the intersection of the two image planes
 * is mapped back onto the axial slice.
 */
package com.syrobex.viewer.cursor3d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Imaging.Dataset.GeneratedSeries;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.SliceViewContext;
import Viewer.Gui.ViewingArea.DefaultOverlayControl;
import Viewer.Layout.SeriesViewDescription;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.BoundedLine;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 3D cursor placed on an axial image lands, in a sagittal series of the same frame of
 * reference, on the slice and pixel that Image Position and Orientation (Patient) give; the
 * reference line of a sagittal image crosses the axial image where that image lies.
 */
class Cursor3DGeometryTest {

    @TempDir
    File directory;

    @Test
    void cursorAndReferenceLineLandWhereTheGeometrySays() throws Exception {
        // One array of 16 values for each of the four images, shared by both series.
        int[][] pixels = new int[4][16];
        // Rows run along +x and columns along +y, with images at z = 0 to 3, so pixel (c, r) of
        // the image at z lies at (c, r, z).
        ImageDataset axial = GeneratedSeries.read(directory, "CT", 1, 4, 4, 1.0, new double[] { 1, 0, 0, 0, 1, 0 },
                new double[][] { { 0, 0, 0 }, { 0, 0, 1 }, { 0, 0, 2 }, { 0, 0, 3 } }, pixels);
        // Rows run along +y, columns along -z: pixel (c, r) of the image at x lies at (x, c, 3 - r).
        ImageDataset sagittal = GeneratedSeries.read(directory, "CT", 2, 4, 4, 1.0, new double[] { 0, 1, 0, 0, 0, -1 },
                new double[][] { { 0, 0, 3 }, { 1, 0, 3 }, { 2, 0, 3 }, { 3, 0, 3 } }, pixels);

        // StackPosition(2) selects the third image, the one at z = 2.
        SliceRenderer renderer = new SliceRenderer(SliceStack.create(axial, new SeriesViewDescription()),
                new StackPosition(2));
        renderer.setPanelSize(new Dimension(200, 200));
        SliceViewContext mapper = renderer.getScreenMapper();
        // Slice point to screen and back to world, so the cursor takes the same path a mouse click
        // would.
        Point2D screen = mapper.sliceToScreenPoint(new Point2D.Double(1, 2));
        // As Cursor3DMouseHandler places it.
        AbsoluteLocation cursor = new AbsoluteLocation(renderer.getImageParameters().getFrameOfReference(),
                mapper.screenToWorld(screen));
        // Stored and read back as the viewing area keeps it for each frame of reference.
        DefaultOverlayControl state = new DefaultOverlayControl();
        state.setLocation(cursor);

        List<ImageId> sagittalImages = sagittal.getSliceDisplay().getImages();
        for (int i = 0; i < sagittalImages.size(); i++) {
            ImageParameters parameters = sagittal.getImageParameters(sagittalImages.get(i));
            // The location is looked up by each sagittal image's own frame of reference.
            AbsoluteLocation location = state.locationFor(parameters.getFrameOfReference());
            // Axial pixel (1, 2) of the image at z = 2 is (1, 2, 2): the sagittal image at x = 1,
            // column 2, row 1.
            assertEquals(i == 1, parameters.isInSliceWorld(location), "image " + i);
            if (i == 1) {
                // From (1, 2, 2): c = 2, and 3 - r = 2 gives r = 1, hence X = 2 and Y = 1.
                Point2D point = parameters.transformWorldToSlice(location);
                assertEquals(2.0, point.getX(), 1e-9);
                assertEquals(1.0, point.getY(), 1e-9);
            }
        }

        // The reference line of the sagittal image at x = 1 crosses the axial image along its
        // column 1.
        BoundedLine line = renderer.getImageParameters().getImagePlane()
                .extendedIntersect(sagittal.getImageParameters(sagittalImages.get(1)).getImagePlane());
        ImageParameters axialParameters = renderer.getImageParameters();
        // The axial plane z = 2 and the sagittal plane x = 1 meet along x = 1, z = 2, with y free.
        // On the axial slice x is the column, so both ends have X = 1.
        Point2D start = axialParameters.transformWorldToSlice(new AbsoluteLocation(cursor.getFrameOfReference(), line.getStart()));
        Point2D end = axialParameters.transformWorldToSlice(new AbsoluteLocation(cursor.getFrameOfReference(), line.getEnd()));
        assertEquals(1.0, start.getX(), 1e-9);
        assertEquals(1.0, end.getX(), 1e-9);
        // From the top edge of the image to its bottom edge.
        assertEquals(4.0, Math.abs(end.getY() - start.getY()), 1e-9);
        // A span of 4 centred on 1.5 puts the ends at Y = -0.5 and Y = 3.5 on the axial slice.
        assertEquals(1.5, (start.getY() + end.getY()) / 2, 1e-9);
    }
}
