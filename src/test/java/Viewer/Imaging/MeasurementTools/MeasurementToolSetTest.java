/*
 * Builds a generated CT image, wraps it in a SliceStack and a SliceRenderer at position 0, and
 * works through the renderer's MeasurementToolSet. The draw helper clears the selection, creates a
 * tool at the first point from a ToolContextImpl carrying the dataset, image and display
 * parameters, adds it, and moves its active point to the second point. Results are read by index,
 * in some tests after drawTools has painted onto an off-screen canvas. All points are Coordinate4D
 * positions in the plane z = 0.
 */
package Viewer.Imaging.MeasurementTools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.VolumeMeasurementTool;

import Viewer.Imaging.Dataset.GeneratedCtImage;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Layout.SeriesViewDescription;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools drawn as the mouse binding draws them: created by the tool's factory at the press, added to
 * the view's tool set, the second point moved by the drag, then painted.
 */
class MeasurementToolSetTest
{
    @TempDir
    File directory;

    @Test
    void distanceAndEllipseStatisticsComeOutInCalibratedUnits() throws Exception
    {
        GeneratedCtImage image = new GeneratedCtImage(directory);
        SliceRenderer renderer = new SliceRenderer(SliceStack.create(image.dataset, new SeriesViewDescription()),
            new StackPosition(0));
        renderer.setPanelSize(new Dimension(256, 256));
        MeasurementToolSet tools = renderer.getMeasurementManager();

        // Pixel (0, 1.5) to pixel (3, 1.5) at 0.5 mm spacing: 1.5 mm.
        MeasurementTool line = draw(new LinearMeasurementToolFactory(), renderer, image, 0, 0.75, 1.5, 0.75);
        // The 1.5 mm length is reported in centimetres, hence 0.15.
        assertEquals(0.15, line.getResultValue(0), 1e-9);
        assertEquals(AnnotatedMeasurementTool.CM_UNITS, line.getResultUnits(0));

        // A circle of radius 1.5 pixels around pixel (2, 2) holds the 3 x 3 pixels of rows and
        // columns 1 to 3: stored 50..70, 90..110, 130..150, so mean 100 and, after slope 2 and
        // intercept -1000, -800.
        MeasurementTool ellipse = draw(new PolygonToolFactory(), renderer, image, 0.25, 0.25, 1.75, 1.75);
        BufferedImage canvas = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        tools.drawTools(canvas.createGraphics(), renderer.getScreenMapper());

        // Both the line and the ellipse count as completed after one press and drag.
        assertEquals(2, tools.getCompletedTools().size());
        // The drag from (0.25, 0.25) to (1.75, 1.75) spans 1.5 mm, so the expected area is that of
        // a circle of radius 0.75 mm, that is 0.075 cm.
        assertEquals(Math.PI * 0.075 * 0.075, ellipse.getResultValue(MeasurementResults.AREA_INDEX), 1e-9);
        assertEquals(AnnotatedMeasurementTool.SQ_CM_UNITS, ellipse.getResultUnits(MeasurementResults.AREA_INDEX));
        assertEquals(-800, ellipse.getResultValue(MeasurementResults.LENGTH_INDEX), 1e-9);
        assertEquals(Math.sqrt(5100), ellipse.getResultValue(MeasurementResults.MEAN_INDEX), 1e-9);
        assertEquals(-800, ellipse.getResultValue(MeasurementResults.STD_DEV_INDEX), 1e-9);
        assertEquals(-700, ellipse.getResultValue(MeasurementResults.MAX_INDEX), 1e-9);
    }

    @Test
    void anglesFromThreePointsAndFromTwoCobbLines() throws Exception
    {
        GeneratedCtImage image = new GeneratedCtImage(directory);
        SliceRenderer renderer = new SliceRenderer(SliceStack.create(image.dataset, new SeriesViewDescription()),
            new StackPosition(0));
        MeasurementToolSet tools = renderer.getMeasurementManager();
        MeasurementTool angle = draw(new SimpleAngleMeasurementToolFactory(), renderer, image, 0, 0, 2, 0);
        tools.addPoint(new Coordinate4D(2, 0, 0));
        // After the drag to (2, 0), one addPoint at that spot still leaves the tool incomplete;
        // the second addPoint, at (2, 2), completes it.
        assertEquals(false, angle.isComplete());
        tools.addPoint(new Coordinate4D(2, 2, 0));
        assertEquals(true, angle.isComplete());
        // Seen from (2, 0), the point (0, 0) lies along -x and (2, 2) lies along +y, so the
        // expected 90 degrees is the turn at (2, 0).
        assertEquals(90, angle.getResultValue(0), 1e-9);

        // Two Cobb lines whose crossing lies beyond both: 45 degrees between them.
        tools.clearSelection();
        draw(new CobbAngleMeasurementToolFactory(), renderer, image, 0, 4, 2, 4);
        MeasurementTool cobb = draw(new CobbAngleMeasurementToolFactory(), renderer, image, 0, 5, 2, 7);
        // The first line runs along +x at y = 4 and the second along (1, 1) from (0, 5). They
        // would meet at (-1, 4), left of both lines, and they differ by 45 degrees.
        assertEquals(45, cobb.getResultValue(0), 1e-9);
    }

    @Test
    void angleTextIsPlacedBesideTheApexOnScreen() throws Exception
    {
        GeneratedCtImage image = new GeneratedCtImage(directory);
        SliceRenderer renderer = new SliceRenderer(SliceStack.create(image.dataset, new SeriesViewDescription()),
            new StackPosition(0));
        renderer.setPanelSize(new Dimension(256, 256));
        MeasurementToolSet tools = renderer.getMeasurementManager();
        Coordinate4D apex = new Coordinate4D(1, 1, 0);
        // The tool is built directly, with apex (1, 1) and arms to (1, 0) and (0, 1), instead of
        // through a factory and draw.
        SimpleAngleMeasurementTool angle = new SimpleAngleMeasurementTool(image.dataset, image.imageId, apex,
            new Coordinate4D(1, 0, 0), new Coordinate4D(0, 1, 0));
        tools.addTool(angle);
        BufferedImage canvas = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        tools.drawTools(canvas.createGraphics(), renderer.getScreenMapper());

        // The label is laid out in screen pixels next to the apex, which lies at the panel centre.
        Point2D text = renderer.getScreenMapper().worldToScreen(angle.getTextLabel().getOrigin());
        Point2D apexOnScreen = renderer.getScreenMapper().worldToScreen(apex);
        // 64 screen pixels is a quarter of the 256-pixel panel width.
        assertTrue(text.distance(apexOnScreen) < 64, text + " is far from the apex at " + apexOnScreen);
    }

    @Test
    void aVolumeGivesTheImagesOfItsRegionsForTheReport() throws Exception
    {
        // Two regions drawn on the one image: the report references that image once.
        GeneratedCtImage image = new GeneratedCtImage(directory);
        VolumeMeasurementTool volume = new VolumeMeasurementTool(1);
        new VolumeRegionTool(image.dataset, image.imageId, volume, 0.25, Arrays.asList(new Coordinate4D(0, 0, 0),
            new Coordinate4D(2, 0, 0), new Coordinate4D(2, 2, 0)));
        new VolumeRegionTool(image.dataset, image.imageId, volume, 0.25, Arrays.asList(new Coordinate4D(1, 1, 0),
            new Coordinate4D(3, 1, 0), new Coordinate4D(3, 3, 0)));
        // Both regions are created against the same VolumeMeasurementTool, and constructing them
        // is all the test does before asking that tool for its distinct values.
        assertEquals(Collections.singletonList(image.imageId), volume.getDistinctValues());
    }

    private static MeasurementTool draw(MeasurementToolFactory factory, SliceRenderer renderer, GeneratedCtImage image,
        double x1, double y1, double x2, double y2)
    {
        MeasurementToolSet tools = renderer.getMeasurementManager();
        tools.clearSelection();
        MeasurementTool tool = factory.createTool(new ToolContextImpl(image.dataset, image.imageId,
            new Coordinate4D(x1, y1, 0), null, renderer.getDisplayParameters()));
        tools.addTool(tool);
        tools.movePoint(new Coordinate4D(x2, y2, 0));
        return tool;
    }
}
