/*
 * Builds a generated CT dataset in a temporary directory and sets a window, horizontal flip,
 * quarter turn and three measurement tools on its SliceStack. It renders that through a
 * SliceRenderer and saves it as a key image DicomObject with KeyImageDicomBuilder. The object is
 * written to bytes, read back with DicomReader, and applied as a DicomPresentation to a second
 * SliceStack of the same dataset, whose display parameters must match. The tools are recovered
 * separately by KeyImageReader, whose listener rebuilds each one from its MeasurementFactory.
 * PlainOverlay supplies fixed overlay settings for the renderer.
 */
package com.syrobex.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataStructures.StateTracker;

import MelvaVo.MarkerSpineAnnotation;
import MelvaVo.MeasurementFactory;
import MelvaVo.TextAnnotation;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme;
import Viewer.Imaging.Dataset.GeneratedCtImage;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.MeasurementOverlayUnitEnum;
import Viewer.Imaging.SliceDisplay.OverlayContext;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.KeyImage.KeyImageDicomBuilder;
import Viewer.KeyImage.KeyImageReader;
import Viewer.KeyImage.ToolParseListener;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.LogicalModality;
import Viewer.Util.ValueSource;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.archimed.dicom.Person;
import com.google.common.base.Optional;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGridTransform;
import com.syrobex.lib.rendering.DisplayParameters;

import java.awt.Color;
import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A presentation state (also the form of a key image) saved from a displayed image, written as a
 * DICOM file, read back and applied to a fresh view of the same series.
 */
class PresentationStateRoundTripTest
{
    @TempDir
    File directory;

    @Test
    void savedWindowLevelFlipRotationAndMeasurementAreReadBack() throws Exception
    {
        GeneratedCtImage image = new GeneratedCtImage(directory);
        SliceStack shown = SliceStack.create(image.dataset, new SeriesViewDescription());
        // Parameters built from the current ones are changed and then set back, so the stack only
        // changes through setDisplayParameters.
        DisplayParameters parameters = new DisplayParameters(shown.getDisplayParameters(image.imageId));
        // Width 400 and centre 40 are the exact values checked after reading back.
        parameters.setWindowLevel(WindowLevel.createWindowLevelFromWidthCentre(400, 40));
        parameters.setFlipX(true);
        // The rotation is given in radians, so Math.PI / 2 is a quarter turn.
        parameters.setRotationAngle(Math.PI / 2);
        shown.setDisplayParameters(image.imageId, parameters);
        // Three tools go on the shown image: a vertical line from (0.75, 0.75) to (0.75, 0), a
        // two-line text box and a spine marker labelled L3. They are read back and checked in this
        // same order.
        shown.getMeasurements().addTools(image.imageId, Arrays.asList(
            new LinearMeasurementTool(image.dataset, image.imageId, new Coordinate4D(0.75, 0.75, 0), new Coordinate4D(0.75, 0, 0)),
            new TextAnnotation(new Coordinate4D(0.5, 1.5, 0), new String[] { "cyst", "follow up" }),
            new MarkerSpineAnnotation(new Coordinate4D(1, 1, 0), SpineLabelingScheme.findLabel("L3"), new Coordinate4D(0.2, 0, 0))));
        SliceRenderer renderer = PresentationUtils.createSliceWithDisplay(image.dataset, new PlainOverlay(), shown);
        // The renderer gets a 256 by 256 panel before the key image is built from it.
        renderer.setPanelSize(new Dimension(256, 256));

        // The key image info carries the study UID of the generated image and number 1; the save
        // date is the current time.
        DicomObject saved = new KeyImageDicomBuilder(PresentationUtils.createKeyImageInfo(GeneratedCtImage.STUDY_UID, 1,
            new Person("Reader^Ray")), new Date(), renderer, null, false, 1).getDicomObject();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // The object is written to memory and parsed again from those bytes, so the checks cover
        // both encoding and decoding.
        saved.write(file, true, 8194, true, false);
        DicomObject read = new DicomReader().read(new ByteArrayInputStream(file.toByteArray()));

        // A fresh stack of the same dataset, so any display setting found later can only have come
        // from the read object.
        SliceStack reopened = SliceStack.create(image.dataset, new SeriesViewDescription());
        // Optional here is Guava's, so absent() stands for no constraints builder; the default
        // presentation items are applied.
        new DicomPresentation(read).apply(reopened, StudyPresentation.PresentationItem.getDefaultItems(),
            Optional.absent());
        DisplayParameters applied = reopened.getDisplayParameters(image.imageId);
        // Values are compared as doubles with a tolerance of 1e-9.
        assertEquals(400, applied.getWindowLevel().getWidth(), 1e-9);
        assertEquals(40, applied.getWindowLevel().getCentre(), 1e-9);
        assertTrue(applied.getFlipX());
        assertEquals(Math.PI / 2, applied.getRotationAngle(), 1e-9);

        List<MeasurementTool> tools = new ArrayList<MeasurementTool>();
        // Only parseTool collects anything; onFrame ignores its frames, and parseGroup and
        // parseTool return true for every group and tool.
        new KeyImageReader(read, false).parse(new ToolParseListener()
        {
            @Override
            public void onFrame(List<ReferencedImageIdentifier> images, double image, ImageGridTransform transform,
                String seriesUid)
            {
            }

            @Override
            public boolean parseGroup(String name, List<ReferencedImageIdentifier> images, MeasurementFactory factory,
                ImageGridTransform transform, String seriesUid, boolean fullParse)
            {
                return true;
            }

            @Override
            public boolean parseTool(List<ReferencedImageIdentifier> images, MeasurementFactory factory,
                ImageGridTransform transform, String frameOfReference, String seriesUid)
            {
                // Each tool is rebuilt against the original dataset and image id, so its results
                // are computed for the same image the tool was drawn on.
                tools.add(factory.create(image.dataset, image.imageId));
                return true;
            }
        }, false);
        // Text boxes and spine labels are complete once placed, so they are saved with the rest.
        assertEquals(3, tools.size());
        // The line's first result value must come back as 0.15 after the round trip.
        assertEquals(0.15, tools.get(0).getResultValue(0), 1e-9);
        assertArrayEquals(new String[] { "cyst", "follow up" }, ((TextAnnotation) tools.get(1)).getLines());
        assertEquals("L3", ((MarkerSpineAnnotation) tools.get(2)).getVertebra().getName());
    }

    /**
     * Fixed overlay settings: white on black, 12 point text, two decimal places, "mm" units, with
     * annotations and measurements on, no modality supported, empty annotation lists and a null
     * unit setting.
     */
    private static final class PlainOverlay implements OverlayContext
    {
        @Override
        public DateFormat getDateFormat()
        {
            return DateFormat.getDateInstance();
        }

        @Override
        public Color getForegroundColor()
        {
            return Color.WHITE;
        }

        @Override
        public boolean isAnnotationVisible()
        {
            return true;
        }

        @Override
        public int getFontSize()
        {
            return 12;
        }

        @Override
        public int getDecimalPlaces()
        {
            return 2;
        }

        @Override
        public StateTracker getStateTracker()
        {
            // A new StateTracker is returned on every call, so nothing tracked carries over
            // between calls.
            return new StateTracker();
        }

        @Override
        public Color getBackgroundColor()
        {
            return Color.BLACK;
        }

        @Override
        public String getUnitLabel()
        {
            return "mm";
        }

        @Override
        public DateFormat getTimeFormat()
        {
            return DateFormat.getTimeInstance();
        }

        @Override
        public boolean isMeasurementEnabled()
        {
            return true;
        }

        @Override
        public boolean supportsModality(LogicalModality modality)
        {
            return false;
        }

        @Override
        public List getUpperAnnotations(LogicalModality modality)
        {
            return new ArrayList();
        }

        @Override
        public List getLowerAnnotations(LogicalModality modality)
        {
            return new ArrayList();
        }

        @Override
        public List getSideAnnotations(LogicalModality modality)
        {
            return new ArrayList();
        }

        @Override
        public ValueSource<MeasurementOverlayUnitEnum> getUnitSetting()
        {
            return null;
        }
    }
}
