/*
 * Builds, in its constructor, the DICOM object of a presentation state for the series shown in a
 * slice renderer, which callers then read through getDicomObject. The constructor copies the
 * renderer and captures its dataset, current image and display parameters. It then fills the
 * object step by step: patient, study and series tags, referenced images, shutter, displayed area,
 * graphic layers and annotations, rotation and flip, Fovia markup, rescale, VOI LUT and inversion.
 * The sequences helper and the referencedImages list are shared by these steps, and some steps
 * rely on sequence items filled by earlier calls. Static delete methods remove the same groups
 * from an existing object.
 */
package Viewer.KeyImage;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import DateUtilities.DateUtilities;

import MelvaVo.AdvancedVisualizationAttributes;
import MelvaVo.AnnotationCodecRegistry;
import MelvaVo.AnnotationWriter;
import MelvaVo.DicomHeaderWriter;
import MelvaVo.DicomLutBuilder;
import MelvaVo.MarkupAnnotationItem;
import MelvaVo.RenderStrategyFactory;
import MelvaVo.SeriesHeaderDicomUpdater;
import MelvaVo.VoiLutComputer;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementRegistry;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolSet;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.MeasurementOverlayRenderer;
import Viewer.Imaging.SliceDisplay.SliceNavigator;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.SliceViewContext;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Util.Log;
import Viewer.View3D.Fovia.FoviaViewHelper;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.archimed.dicom.tools.Sequences;
import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomConstants;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.dicomtools.PrivateElementEntry;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.VoiLutFunction;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.DatasetImageComparator;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.ImageGridTransform;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction.FunctionType;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunctionFactory.TabularPixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.dicompr.VoiLutPrivateElementHelper;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;
import com.syrobex.tools.lib.math.DoubleRange;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes the DICOM object of a Presentation State (PR) that references the images of one series.
 */
public class KeyImageDicomBuilder implements DicomObjectHolder
{
    private static final double SENTINEL_VALUE = 1.778636E-318;
    /**
     * Private group passed to the markup items, the rotation private element, the VOI LUT private
     * elements and the advanced visualisation attributes; the free-hand corner writer takes no
     * group.
     */
    private static final int PRIVATE_CREATOR_TAG = 0x2001;
    /**
     * Passed only to DicomHeaderWriter.setInstanceTags in setInstanceNumberTag.
     */
    private static final int SOP_INSTANCE_TAG = 0x1045;

    private final SeriesHeader seriesHeader;
    /**
     * writeTabularLut and writeAnnotation later read items back with dataObject.get(tag, index),
     * so the sequences.set calls that precede them must already have populated those items.
     */
    private final Sequences sequences;
    private final ImageId imageId;
    private final String seriesUid;
    private final ImageDataset imageSeries;
    /**
     * Raw list of ReferencedImageIdentifier, cast per element in addReferencedImages; the same
     * list is written under sequences 109, 1413 and 1408, and its size decides in getSortedImages
     * whether annotations cover more than the current image.
     */
    private List referencedImages;
    private final KeyImageSeriesInfo source;
    private final Date creationDate;
    /**
     * When true, the series UID, number and description, dates, times, instance number and
     * per-layer graphic objects are left out, while references, layer names and display settings
     * are still written.
     */
    private final boolean omitInstanceDetails;
    private final DicomObject dataObject;

    /**
     * Same as the full constructor with omitInstanceDetails false, so instance number, dates and
     * layer graphics are all written.
     */
    public KeyImageDicomBuilder(final KeyImageSeriesInfo source,
                                final Date creationDate,
                                final SliceRenderer sliceRnd,
                                final Rectangle2D displayedArea,
                                final boolean all,
                                final int prInstanceNumber) throws DicomException
    {
        this(source, creationDate, sliceRnd, displayedArea, all, prInstanceNumber, false);
    }

    public KeyImageDicomBuilder(final KeyImageSeriesInfo source,
                                final Date creationDate,
                                final SliceRenderer sliceRnd,
                                final Rectangle2D displayedArea,
                                final boolean all,
                                final int prInstanceNumber,
                                final boolean omitInstanceDetails)
                                throws DicomException
    {
        this.source = source;
        this.creationDate = creationDate;
        this.omitInstanceDetails = omitInstanceDetails;

        // All later steps work on the copy; these values are captured before
        // writeGraphicAnnotations moves the copy's slice cursor, so rotation, VOI LUT and rescale
        // describe the slice selected after prepareSlice.
        final SliceRenderer renderer = prepareSlice(sliceRnd);
        final ImageDataset presentationDataset = renderer.getImageDataset();
        final SliceStack presentationStack = renderer.getDataset();
        final ImageId presentationImage = renderer.getCurrentImageId();
        final ImageDataset sourceDataset = renderer.getCurrentImageDataset();
        final DisplayParameters renderData = renderer.getDisplayParameters();

        this.imageId = presentationImage;
        this.dataObject = new DicomObject();
        this.sequences = new Sequences(dataObject);
        this.imageSeries = sourceDataset;
        this.seriesHeader = imageSeries.getSeriesHeader();
        this.seriesUid = imageSeries.getSeriesHeader().getSeriesInstanceUid();
        // With all true only the current image is referenced; otherwise every image of the
        // presentation stack is, in its sorted order.
        this.referencedImages = all ? MatchRequest.createReferences(imageSeries, CollectionUtilities.finalList(new ImageId[] { getImageId() }))
                : MatchRequest.createReferences(presentationDataset, presentationStack.getSortedImages().getImages());

        // Patient tags are set before validateStudy, so a study mismatch throws after them but
        // before any study or series tags are written.
        DicomHeaderWriter.setPatientTags(dataObject, seriesHeader);
        validateStudy();
        setSeriesAndDateTags();
        reserveHook();
        DicomHeaderWriter.setSeriesTags(dataObject, seriesHeader);
        setPresentationTags(prInstanceNumber);
        writeShutter(presentationStack);
        writeDisplayedArea(renderer, displayedArea);

        writeGraphicAnnotations(renderer);
        writeImageRotation(renderData);
        writeFoviaMarkup(presentationDataset, dataObject);
        // Rescale is written from the current image only, so it is kept only when one value fits
        // every reference: with all true just one image is referenced, otherwise the stack's
        // images must share slope and intercept and carry no element 505. Example: intercepts
        // -1024 and 0 in the stack leave rescale out.
        if (all || isUniformSeries(presentationStack.getSeries().getSeriesHeader(),
            presentationStack.getSortedImages().getImages()))
        {
            writeRescale();
        }
        writeVoiLut(renderData.getColourmapParameters());
        writeInversion(renderData.getColourmapParameters());

        // Instance tags are written last and left out entirely when omitInstanceDetails is set.
        if (!omitInstanceDetails)
           setInstanceNumberTag(prInstanceNumber);

        Log.trace(
            "Saved SOP instance: " + getDicomObject().getS(63) + " Presentation seriesUid: " +
                                   source.getSeriesUid() + " dSlice: " + renderer.describeImage());
    }

    /**
     * Refreshes the markup of the displayed renderer and returns a copy of it.
     *
     * @param displayedRenderer the current slice renderer
     * @return a new SliceRenderer copied from the displayed one
     */
    private SliceRenderer prepareSlice(final SliceRenderer displayedRenderer)
    {
        final SliceRenderer renderer;
        // Refreshing render parameters, measurements and overlay entries on the displayed renderer
        // first gives the copy up-to-date state to start from.
        displayedRenderer.createRenderParameters();
        displayedRenderer.getMeasurementManager().reload();

        displayedRenderer.getOverlay().getLayoutRenderer().rebuildEntries();

        renderer = new SliceRenderer(displayedRenderer);
        // Panel size is set on the copy because writeDisplayedArea and writeDisplayTransform read
        // it to size the default area and the rotated copy.
        renderer.setPanelSize(displayedRenderer.getPanelSize());
        //  copy the interactivity and scrolling state
        renderer.getDataset().setInteractive(displayedRenderer.getDataset().isInteractive());
        renderer.getDataset().setScrollEnabled(displayedRenderer.getDataset().isScrollEnabled());

        //  Remember the viewport for the new SliceRenderer
        renderer.setDisplayArea(displayedRenderer.getDisplayArea());

        // without a valid image, move to the first slice
        if (!renderer.hasValidImage())
        {
            renderer.getDataset().getImageCursor().moveTo(new StackPosition(0));
            renderer.getDataset().setScrollEnabled(true);
            renderer.createRenderParameters();
        }
        return renderer;
    }

    /*
     * True when no image has element 505 and all images share the values of elements 490 and 489
     */
    static boolean isUniformSeries(final SeriesHeader seriesHeader, final List<ImageId> images)
    {
        // Zero or one image is uniform by definition.
        if (images.size() <= 1)
            return true;

        final ImageId first = images.get(0);
        // Any image carrying element 505 makes the series non-uniform; the first image is checked
        // before its values are read as the reference.
        if (seriesHeader.hasElement(first, 505))
            return false;

        // Missing slope and intercept default to 1.0 and 0.0, so an image without them matches one
        // that holds 1.0 and 0.0 explicitly.
        final double slope = seriesHeader.getElementValueDouble(first, 490, 1.0);
        final double intercept = seriesHeader.getElementValueDouble(first, 489, 0.0);

        // The loop revisits the first image, which matches itself; values are compared with exact
        // double equality.
        for (ImageId image : images)
        {
            if (seriesHeader.hasElement(image, 505))
                return false;

            final double slice_slope = seriesHeader.getElementValueDouble(image, 490, 1.0);
            final double slice_intercept = seriesHeader.getElementValueDouble(image, 489, 0.0);
            if (slice_slope != slope || slice_intercept != intercept)
                return false;
        }
        return true;
    }

    @Override
    public DicomObject getDicomObject()
    {
        return dataObject;
    }

    private ImageId getImageId()
    {
        return imageId;
    }

    private void validateStudy() throws DicomException
    {
        // The source's study must match the rendered series' study; study tags are written only
        // after this check passes.
        if (!source.getStudyUid().equals(seriesHeader.getStudyInstanceUid()))
            throw new DicomException("Attempt to add instance from study " + seriesHeader.getStudyInstanceUid() +
                    " to PR series in study " + source.getStudyUid());

        DicomHeaderWriter.setStudyTags(dataObject, seriesHeader);
    }

    private void setSeriesAndDateTags() throws DicomException
    {
        // Modality is written as PR even when omitInstanceDetails is set.
        dataObject.set(81, Modality.PR.getModalityString());
        if (omitInstanceDetails)
            return;

        dataObject.set(426, source.getSeriesUid());
        dataObject.set(428, source.getSeriesNumber());
        dataObject.set(65, new DDate(DateUtilities.getDicomDateString(creationDate)));
        dataObject.set(71, DateUtilities.getDicomTimeString(creationDate));
        dataObject.set(97, source.getSeriesDescription());
    }

    private void reserveHook()
    {
    }

    private void setInstanceNumberTag(final int prInstanceNumber) throws DicomException
    {
        final String sopInstanceUid = source.getSeriesUid();
        DicomHeaderWriter.setInstanceTags(dataObject, SOP_INSTANCE_TAG, sopInstanceUid, prInstanceNumber, creationDate);
    }

    private void setPresentationTags(final int prInstanceNumber) throws DicomException
    {
        // Label, description and operator come from source, not from the image series header.
        dataObject.set(1403, source.getPresentationLabel());
        dataObject.set(1404, source.getPresentationDescription());
        dataObject.set(1407, source.getOperator());
        // Item 0 of sequence 109 names the rendered image's series, and the referenced images are
        // nested in that same item; the top-level 426 set earlier holds the source's series UID
        // instead.
        sequences.set(109, 0, 426, seriesUid);
        addReferencedImages(109, 0, referencedImages);
        // When instance details are omitted, references are still written but the instance number
        // and the date and time strings from creationDate are not.
        if (omitInstanceDetails)
            return;

        dataObject.set(430, Integer.valueOf(prInstanceNumber));
        dataObject.set(1405, DateUtilities.getDicomDateString(creationDate));
        dataObject.set(1406, DateUtilities.getDicomTimeString(creationDate));
    }

    private void addReferencedImages(final int refSeriesTag, final int refSeriesIndex, final List referencedImages)
            throws DicomException
    {
        // Writes one item of nested sequence 113 per reference, at index i inside item
        // refSeriesIndex of refSeriesTag, holding the class UID, instance UID and a frame number
        // when one is present.
        for (int i = 0; i < referencedImages.size(); ++i)
        {
            final ReferencedImageIdentifier referencedImage = (ReferencedImageIdentifier) referencedImages.get(i);

            sequences.set(refSeriesTag, refSeriesIndex,
                          113, i,
                          115, referencedImage.getSopClassUid());
            sequences.set(refSeriesTag, refSeriesIndex,
                          113, i,
                          116, referencedImage.getSopInstanceUid());

            // Frame numbers are held 0-based and written 1-based; a negative frame writes no frame
            // element. Example: frame 0 is written as 1.
            int frame = referencedImage.getFrameNumber();
            if (frame >= 0)
            {
                sequences.set(refSeriesTag, refSeriesIndex,
                              113, i,
                              117, new Integer(frame + 1));
            }
        }
    }

    private void writeShutter(final SliceStack presentationStack) throws DicomException
    {
        // A shutter is written only when the presentation stack is interactive and the current
        // image's header has one.
        if (!presentationStack.isInteractive())
            return;

        final DisplayShutter shutter = imageSeries.getSeriesHeader().getImageDisplayShutter(getImageId());

        if (shutter == null)
            return;

        shutter.writeToDicom(dataObject);
    }

    private void writeDisplayedArea(SliceRenderer renderer, Rectangle2D displayedArea) throws DicomException
    {
        // A null area falls back to the renderer's whole panel, from (0, 0) to its width and
        // height.
        if (displayedArea == null)
            displayedArea = new Rectangle2D.Double(0, 0, renderer.getPanelSize().getWidth(), renderer.getPanelSize().getHeight());

        // Referencing the images here first fills item 0 of 1413, into which writeDisplayTransform
        // then sets the corner and size elements.
        addReferencedImages(1413, 0, referencedImages);
        writeDisplayTransform(renderer, displayedArea);
        writeFreeHandArea(renderer.getScreenMapper(), displayedArea);
    }

    private void writeDisplayTransform(SliceRenderer renderer, Rectangle2D displayedArea) throws DicomException
    {
        final DisplayParameters renderData = renderer.getDisplayParameters();
        // Orientation is computed from the display parameters the same way as in
        // writeImageRotation, so the area corners and the written rotation agree.
        final double rotation = getRotationDegrees(renderData);
        final DisplayOrientation orientation = computeOrientation(rotation, renderData.getFlipX(), renderData.getFlipY());
        final double exactRotation = orientation.getRotationAngle();
        final double snapRotation = orientation.getRoundedRotation();

        // When the exact angle is not a multiple of 90 degrees, a copy of the renderer is given
        // the snapped angle and folded flips, so the corners are mapped through the right-angle
        // rotation that element 1410 records; the renderer passed in is left unchanged. Example:
        // exact 30 degrees snaps to 0, so corners come from an unrotated copy.
        if (exactRotation != snapRotation)
        {
            final Dimension size = renderer.getPanelSize();
            renderer = new SliceRenderer(renderer);
            renderer.setPanelSize(size);
            renderer.setRotationAngle(Math.toRadians(snapRotation));
            renderer.setFlipX2(orientation.isFlipHorizontal());
            renderer.setFlipY2(orientation.isFlipVertical());
        }

        // computeCorners pulls each corner in by half a zoomed pixel and maps it from screen to
        // slice coordinates.
        final Pair<Point2D, Point2D> corners = DisplayedAreaCalculator.computeCorners(renderer.getScreenMapper(), displayedArea);

        writeCornerPoint(corners.getFirst(), 1411);
        writeCornerPoint(corners.getSecond(), 1412);

        sequences.set(1413, 0, 1415,
                      DicomConstants.DICOM_SCALE_TO_FIT.get(0));
        sequences.set(1413, 0, 1417,
                      Integer.valueOf(1), 0);
        sequences.set(1413, 0, 1417,
                      Integer.valueOf(1), 1);
    }

    /*
     * Also writes the displayed area corners as private free-hand elements
     */
    private void writeFreeHandArea(SliceViewContext screenMapper, Rectangle2D displayedArea) throws DicomException
    {
        // Unlike the standard corners, these come from the unsnapped renderer with its exact
        // rotation and flips, because writeDisplayedArea passes that renderer's screen mapper.
        Pair<Point2D, Point2D> corners = DisplayedAreaCalculator.computeCorners(screenMapper, displayedArea);
        PrivateElement.setFreeHandDisplayedAreaCorners(dataObject, corners);
    }

    private void writeCornerPoint(final Point2D point, final int tag) throws DicomException
    {
        // Slice coordinates are rounded and shifted to 1-based, x at value index 0 and y at index
        // 1. Example: (99.6, -0.4) is written as 101 and 1.
        sequences.set(1413, 0, tag, Integer.valueOf(1 + (int) Math.round(point.getX())), 0);
        sequences.set(1413, 0, tag, Integer.valueOf(1 + (int) Math.round(point.getY())), 1);
    }

    public static void deleteDisplayedArea(final DicomObject dicomObject) throws DicomException
    {
        dicomObject.deleteItem(1413);
        // Current private corner elements are tried first; only when the top-left one is not
        // deleted is the deprecated pair removed.
        if (PrivateElement.deletePrivateElement(dicomObject, PrivateElement.IMS_IV_MARKUP_DISPLAYED_AREA_TLHC))
            PrivateElement.deletePrivateElement(dicomObject, PrivateElement.IMS_IV_MARKUP_DISPLAYED_AREA_BRHC);
        else
        {
            PrivateElement.deletePrivateElement(dicomObject, PrivateElement.DEPRECATED_IMS_DISPLAYED_AREA_TLHC);
            PrivateElement.deletePrivateElement(dicomObject, PrivateElement.DEPRECATED_IMS_DISPLAYED_AREA_BRHC);
        }
    }

    private void writeGraphicAnnotations(SliceRenderer displayedRenderer) throws DicomException
    {
        final ImageStack allImages = displayedRenderer.getDataset().getSortedImages();
        final SliceNavigator nav = displayedRenderer.getDataset().getImageCursor();
        final Map numbers = numberTools(displayedRenderer.getDataset().getMeasurements());
        final Map writers = new HashMap();
        // layerIndex runs across all visited images, so layer n of the object is the n-th
        // completed tool overall, not per image.
        int layerIndex = 0;

        // Moving the cursor here changes the renderer created in prepareSlice; the display
        // parameters and image id used by later steps were captured before this call.
        for (ImageId presentationImage : (List<ImageId>) getSortedImages(displayedRenderer.getCurrentImageId(), displayedRenderer.getDataset()))
        {
            // Images listed by the measurement registry but absent from the sorted stack are
            // skipped and use no layer index.
            if (!allImages.containsImage(presentationImage))
                continue;

            // Moves by the offset between the image's stack position and the current slice
            // location, then rebuilds render parameters, tools and overlay for that slice.
            nav.moveBy(allImages.getPosition(presentationImage).distanceTo(displayedRenderer.getCurrentSliceLocation()), true);
            displayedRenderer.createRenderParameters();
            final MeasurementToolSet manager = displayedRenderer.getMeasurementManager();
            manager.reload();
            final SliceViewContext mapper = displayedRenderer.getScreenMapper();
            final MeasurementOverlayRenderer overlayRenderer = displayedRenderer.getOverlay().getLayoutRenderer();
            overlayRenderer.rebuildEntries();
            // Each layer references only the image it was drawn on.
            final List layerImages = MatchRequest.createReferences(displayedRenderer.getImageDataset(), Collections.singletonList(presentationImage));
            // Scale -1 is used when isCalibrated is false; writeAnnotation writes a distance
            // calibration only for positive scales.
            double scale = isCalibrated(displayedRenderer) ? displayedRenderer.getCurrentImageScaleX() : -1;

            for (Iterator iterator = manager.getCompletedTools().iterator(); iterator.hasNext();)
            {
                final MeasurementTool tool = (MeasurementTool) iterator.next();
                final RenderableLayer layer = tool.createGraphic(null, mapper);
                overlayRenderer.paintMeasurement(layer, tool);
                // writeLayer must run before writeAnnotation, which reads item layerIndex of 1381
                // back and throws IllegalStateException if it is absent.
                writeLayer(layer, layerIndex, layerImages);
                // numbers holds only shared tools, so any other tool passes a null number and gets
                // no dataset tool id.
                writeAnnotation(writers, tool, displayedRenderer.getImageParameters().getImageGrid().getImageGridTransform(),
                                layerIndex, (String) numbers.get(tool), scale);
                ++layerIndex;
            }

            if (!displayedRenderer.getMeasurementManager().getCompletedTools().isEmpty())
                Log.trace("Saving tools on: " + displayedRenderer.describeImage() + "\n"
                        + displayedRenderer.getMeasurementManager().describeTools());
        }
    }

    private boolean isCalibrated(SliceRenderer renderer)
    {
        return renderer.isCurrentImageFlagged();
    }

    private Map numberTools(MeasurementRegistry measurements)
    {
        Map numbers = new HashMap();
        // Shared tools are numbered from 1 in the registry's iteration order, as strings keyed by
        // tool instance.
        int index = 1;
        for (Iterator iterator = measurements.getSharedTools().iterator(); iterator.hasNext();)
            numbers.put((MeasurementTool) iterator.next(), String.valueOf(index++));
        return numbers;
    }

    private List getSortedImages(ImageId presentationImage, SliceStack presentationStack)
    {
        final MeasurementRegistry measurements = presentationStack.getMeasurements();
        // One or zero referenced images limits annotations to the current image.
        if (referencedImages.size() <= 1)
            return Collections.singletonList(presentationImage);

        List tmp;
        // With no shared tools only images that have tools are visited; with shared tools every
        // image of the sorted stack is.
        if (measurements.getSharedTools().isEmpty())
            tmp = measurements.getImageIdsWithTools();

        else
            tmp = presentationStack.getSortedImages().getImages();

        // The chosen list is sorted in place with the series' image comparator before it is
        // returned.
        Collections.sort(tmp, new DatasetImageComparator(presentationStack.getSeries().getSeriesHeader()));
        return tmp;
    }

    private void writeLayer(RenderableLayer layer, int layerIndex, List referencedImages) throws DicomException
    {
        String layerName = "LAYER_" + layerIndex;
        // Each layer is registered twice: its image references and name in item layerIndex of
        // 1381, and its name with order layerIndex in item layerIndex of 1399. Example: index 2
        // gives LAYER_2 with order 2.
        addReferencedImages(1381, layerIndex, referencedImages);
        sequences.set(1381, layerIndex, 1382, layerName);
        sequences.set(1399, layerIndex, 1382, layerName);
        sequences.set(1399, layerIndex, 1400, new Integer(layerIndex));

        // With omitInstanceDetails the layer keeps its name and references but gets none of its
        // graphic objects.
        if (omitInstanceDetails)
           return;

        for (Iterator it = layer.getObjects().iterator(); it.hasNext();)
        {
            RenderableObject obj = (RenderableObject) it.next();
            obj.appendToDicom(dataObject, layerIndex);
        }
    }

    private void writeAnnotation(Map writers,
                                 MeasurementTool tool,
                                 ImageGridTransform transform,
                                 int atIndex,
                                 String toolNumber,
                                 double scale) throws DicomException
    {
        DicomObject item = (DicomObject) dataObject.get(1381, atIndex);
        if (item == null)
            throw new IllegalStateException("Missing item " + atIndex + " from GraphicAnnotationSequence");

        MarkupAnnotationItem annotationItem = new MarkupAnnotationItem(item, atIndex, PRIVATE_CREATOR_TAG);
        AnnotationWriter writer = findMarkupWriter(writers, tool.getClass());
        // Without a registered writer the tool's annotation data is skipped with a trace, while
        // its layer and graphics stay written.
        if (writer == null)
        {
            DebugManager.getDefault().printTrace("No DicomMarkupWriter for " + tool);
            return;
        }

        // The image grid transform is written before the tool's own data, followed by the optional
        // tool number and calibration.
        annotationItem.writeImageGrid(transform);
        writer.writeAnnotation(annotationItem, tool);
        if (toolNumber != null)
            annotationItem.setDatasetToolId(toolNumber);
        if (scale > 0)
            annotationItem.setDistanceCalibration(scale);
    }

    public static void deleteGraphicAnnotations(final DicomObject dicomObject)
    {
        dicomObject.deleteItem(1381);
        dicomObject.deleteItem(1399);
    }

    private AnnotationWriter findMarkupWriter(final Map writers,
                                              final Class<? extends MeasurementTool> measurementTool)
    {
        // Writers are cached per tool class in the map shared through one writeGraphicAnnotations
        // call; a null lookup is not cached, so unsupported classes are looked up again each time.
        AnnotationWriter writer = (AnnotationWriter) writers.get(measurementTool);

        if (writer == null)
        {
            writer = AnnotationCodecRegistry.getInstance().getWriter(measurementTool);
            if (writer != null)
                writers.put(measurementTool, writer);
        }

        return writer;
    }

    private void writeImageRotation(final DisplayParameters renderData) throws DicomException
    {
        // The exact angle goes to a private element as a float, the snapped angle to element 1410
        // as an int, and the folded horizontal flip to element 1398 as Y or N. Example: rotation
        // 30 with only flipY set writes 210.0, 180 and Y.
        final double rotation = getRotationDegrees(renderData);
        final DisplayOrientation orientation = computeOrientation(rotation, renderData.getFlipX(), renderData.getFlipY());
        final PrivateElement privateElement = new PrivateElement(PRIVATE_CREATOR_TAG, 1);
        final float exactRotation = (float) orientation.getRotationAngle();

        privateElement.setPrivateDouble(dataObject, PrivateElement.IMS_IV_MARKUP_IMAGE_ROTATION_ANGLE, exactRotation, 0);

        final int snapRotation = (int) orientation.getRoundedRotation();
        dataObject.set(1410, new Integer(snapRotation));

        final String flipStr = orientation.isFlipHorizontal() ? "Y" : "N";
        dataObject.set(1398, flipStr);
    }

    private static DisplayOrientation computeOrientation(final double rawDegrees, final boolean flipX, final boolean flipY)
    {
        final double degrees;
        final boolean orientX;

        // A vertical flip is folded into a horizontal flip plus a half turn, which shows the same
        // picture, so the result always has its vertical flip false. Example: raw 30 degrees with
        // only flipY gives exact 210, snapped 180 and a horizontal flip.
        if (flipY)
        {
            orientX = !flipX;
            degrees = rawDegrees + 180;
        }
        else
        {
            orientX = flipX;
            degrees = rawDegrees;
        }

        final double exactRotation = normalizeAngle(degrees);
        final double snapRotation = snapToRightAngle(exactRotation);

        return new DisplayOrientation(exactRotation, snapRotation, orientX, false);
    }

    private static double getRotationDegrees(final DisplayParameters renderData)
    {
        // Display parameters hold radians; the orientation code here works in degrees.
        return Math.toDegrees(renderData.getRotationAngle());
    }

    private static double normalizeAngle(final double degrees) {
        // IEEEremainder gives a value in [-180, 180]; shifting negatives by 360 yields [0, 360).
        // Example: -90 becomes 270, and 540 gives -180 and then 180.
        double result = Math.IEEEremainder(degrees, 360);
        if (result < 0) {
            result += 360;
        }
        return result;
    }

    private static double snapToRightAngle(final double normalizedDegrees)
    {
        // Rounds to the nearest multiple of 90 with halves going up, so 45 becomes 90 and any
        // angle from 315 becomes 360 rather than 0.
        return Math.round(normalizedDegrees / 90) * 90;
    }

    public static void deleteFlipLabel(final DicomObject dicomObject)
    {
        dicomObject.deleteItem(1398);
    }

    public static void deleteImageRotation(final DicomObject dicomObject) throws DicomException
    {
        dicomObject.deleteItem(1410);
        // The deprecated rotation element is removed only when the current private element was not
        // deleted.
        if (!PrivateElement.deletePrivateElement(dicomObject, PrivateElement.IMS_IV_MARKUP_IMAGE_ROTATION_ANGLE))
            PrivateElement.deletePrivateElement(dicomObject, PrivateElement.DEPRECATED_IMS_IMAGE_ROTATION_ANGLE);
    }

    private void writeRescale() throws DicomException
    {
        // With element 505 present it is copied from the header for the current image; otherwise
        // slope and intercept, defaulting to 1.0 and 0.0, are written with the string US in
        // element 491.
        if (seriesHeader.hasElement(imageId, 505))
        {
            final SeriesHeaderDicomUpdater rescaleTagsAdapter = new SeriesHeaderDicomUpdater(seriesHeader, new int[] {
                    505 });
            rescaleTagsAdapter.setImageId(imageId);
            rescaleTagsAdapter.update(dataObject);
        }
        else
        {
            final double slope = seriesHeader.getElementValueDouble(imageId, 490, 1.0);
            final double intercept = seriesHeader.getElementValueDouble(imageId, 489, 0.0);
            dataObject.set(490, Double.valueOf(slope));
            dataObject.set(489, Double.valueOf(intercept));
            dataObject.set(491, "US");
        }
    }

    private void writeVoiLut(ColourmapParameters params) throws DicomException
    {
        // Referencing the images first fills item 0 of 1408, which writeTabularLut reads back and
        // writeWindowLevel sets into.
        addReferencedImages(1408, 0, referencedImages);
        PixelDisplayValueMappingFunction function = params.getPixelDisplayValueMappingFunction();
        // A tabular mapping is written as LUT data; any other function type is written as window
        // centre, width and function name.
        if (function.getFunctionType() == FunctionType.TABULAR)
            this.writeTabularLut((TabularPixelDisplayValueMappingFunction) function, params.getRealWindowLevel());
        else
            this.writeWindowLevel(function.getFunctionType(), params.getRealWindowLevel());
    }

    private void writeTabularLut(TabularPixelDisplayValueMappingFunction function, WindowLevel wl) throws DicomException
    {
        // The LUT is computed over the real pixel value range of the current image and appended as
        // element 510, and the private elements record the window range, that value range and the
        // lookup table index.
        DicomObject voiLutSequence = (DicomObject) this.dataObject.get(1408, 0);
        DoubleRange imagingValueRange = RenderingDicomUtils.getRealPixelValueRange(this.seriesHeader.getValueAccessor(this.imageId));
        voiLutSequence.append(510, DicomLutBuilder.buildDicomLut(VoiLutComputer.computeLut(function, wl, imagingValueRange)));
        VoiLutPrivateElementHelper.addPrivateImsVoiLutElements(voiLutSequence, wl.toRange(), imagingValueRange, function
            .getLookupTableIndex(), PRIVATE_CREATOR_TAG);
    }

    private void writeWindowLevel(FunctionType functionType, WindowLevel wl) throws DicomException
    {
        // Width and centre go through the WindowLevel conversions before being written to 488 and
        // 487.
        double dicomWW = WindowLevel.convertToDicomWindowWidth(wl.getWidth());
        double dicomWC = WindowLevel.convertToDicomWindowCentre(wl.getCentre());
        this.sequences.set(1408, 0, 487, new Double(dicomWC));
        this.sequences.set(1408, 0, 488, new Double(dicomWW));
        // The function type's enum name is looked up as a VoiLutFunction, and that entry's name is
        // written as the VOI LUT function value.
        VoiLutFunction voiLutFunction = VoiLutFunction.lookup(functionType.name());
        this.sequences.set(1408, 0, CustomDDictEntries.VOI_LUT_FUNCTION.getKey(), voiLutFunction.name());
    }

    public static void deleteVoiLut(final DicomObject dicomObject)
    {
        dicomObject.deleteItem(1408);
    }

    private void writeInversion(ColourmapParameters param) throws DicomException
    {
        // Defaults to IDENTITY; only an inverted colour map writes INVERSE.
        String value = "IDENTITY";

        if (param.isInverted())
            value = "INVERSE";

        this.dataObject.set(1240, value);
    }

    public static void deleteInversion(final DicomObject dicomObject)
    {
        dicomObject.deleteItem(1240);
    }

    /*
     * Wraps a series header as a KeyImageSeriesInfo
     */
    public static KeyImageSeriesInfo fromSeriesHeader(SeriesHeader header)
    {
        // Anonymous adapter that reads each value from the header on every call; series number,
        // presentation label, presentation description and operator come from elements 428, 1403,
        // 1404 and 1407 and are cast, so a value of another type throws ClassCastException.
        return new KeyImageSeriesInfo()
        {
            @Override
            public String getStudyUid()
            {
                return header.getStudyInstanceUid();
            }

            @Override
            public String getSeriesUid()
            {
                return header.getSeriesInstanceUid();
            }

            @Override
            public Integer getSeriesNumber()
            {
                return (Integer) header.getElementValue(428);
            }

            @Override
            public String getSeriesDescription()
            {
                return header.getSeriesDescription();
            }

            @Override
            public String getPresentationLabel()
            {
                return (String) header.getElementValue(1403);
            }

            @Override
            public String getPresentationDescription()
            {
                return (String) header.getElementValue(1404);
            }

            @Override
            public Person getOperator()
            {
                return (Person) header.getElementValue(1407);
            }
        };
    }

    private static void writeFoviaMarkup(final ImageDataset presentationDataset,
                                         final DicomObject dicomObject) throws DicomException
    {
       // Only Fovia volume datasets get advanced visualisation attributes; the cast below relies
       // on this check.
       if (!FoviaViewHelper.isFoviaDataset(presentationDataset))
            return;

        final FoviaVolumeDataset foviaDataset = (FoviaVolumeDataset) presentationDataset;
        RenderStrategyFactory.createWriterForVolume(foviaDataset)
                .applyToAttributes(new AdvancedVisualizationAttributes(dicomObject, PRIVATE_CREATOR_TAG), foviaDataset);
    }

    // package scope for unit testing
    @VisibleForTesting
    static void deletePrivateEntry(final DicomObject displayShutter,
                                   final PrivateElementEntry measurement,
                                   final PrivateElementEntry deprecated) throws DicomException
    {
        // fall back to the deprecated element when the current one could not be deleted
        if (!PrivateElement.deletePrivateElement(displayShutter, measurement))
            PrivateElement.deletePrivateElement(displayShutter, deprecated);
    }
}
