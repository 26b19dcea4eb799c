/*
 * Turns a stored key image presentation state back into viewer objects, on top of
 * DicomPresentationStateParser, whose getters most public methods wrap. readReferences walks the
 * graphic annotation items in order and builds each tool's MeasurementFactory through
 * AnnotationCodecRegistry. It hands single items to a ReferenceVisitor at once, and items that
 * share a dataset tool id afterwards as groups; parse runs the same walk for a ToolParseListener.
 * The static apply pushes per-image display parameters into a SliceStack, and getKey and
 * getRenderState read the reformatted volume's attributes from the kept DicomObject.
 */
package Viewer.KeyImage;

import MelvaVo.AdvancedVisualizationAttributes;
import MelvaVo.AnnotationCodecRegistry;
import MelvaVo.DicomItemReader;
import MelvaVo.FoviaDatasetConsumer;
import MelvaVo.MarkupAnnotationItem;
import MelvaVo.MeasurementFactory;
import MelvaVo.RenderStrategyFactory;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceStack;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.dicomtools.PrivateElementEntry;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGridTransform;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser;
import com.syrobex.lib.rendering.dicompr.DisplayParametersParsingResult;
import com.syrobex.lib.rendering.dicompr.GraphicAnnotationItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a key image presentation state as KeyImageDicomBuilder writes it: the image it refers to,
 * how that image is displayed, and the measurement tools and graphic layers drawn on it. A key image
 * of a reformatted volume also names the series it was made from and the state of the volume.
 */
public class KeyImageReader extends DicomPresentationStateParser {

    /**
     * The value KeyImageDicomBuilder writes the private markup elements with.
     */
    private static final int MARKUP_TRANSFER_SYNTAX = 0x2001;
    /**
     * Key passed to DicomObject.getS by readFrameOfReference.
     */
    private static final int FRAME_OF_REFERENCE_UID = 442;

    /**
     * Kept for the reads made here directly: the frame of reference and the advanced visualization
     * attributes.
     */
    private final DicomObject dicomObject;

    public KeyImageReader(DicomObject dicomObject, boolean fixPalettePrLut) throws DicomException {
        // fixPalettePrLut goes to the parser base unchanged, and a DicomException there ends
        // construction.
        super(dicomObject, fixPalettePrLut);
        this.dicomObject = dicomObject;
    }

    /**
     * The series of the image the key image refers to.
     */
    public String getSeriesUid() {
        return getFirstReferencedSeriesInstanceUid();
    }

    /**
     * The series UID of a reformatted volume's key image, which is the volume's own series.
     */
    public String getName() {
        return getSeriesUid();
    }

    public List<ReferencedImageIdentifier> getReferences(String seriesInstanceUid) {
        return getReferencedImageIdentifiers(seriesInstanceUid);
    }

    public DisplayShutter getShutter() {
        return getDisplayShutter();
    }

    public DisplayParametersParsingResult readDisplayState(ImageDicomValueAccessor accessor) throws DicomException {
        // The accessor carries one image's header values, so apply calls this once per image.
        return getDisplayParameters(accessor);
    }

    /**
     * The series a reformatted volume's key image was made from.
     */
    public String getKey() throws DicomException {
        // A new attribute reader is made on every call, as in getRenderState, so nothing is
        // cached.
        return new AdvancedVisualizationAttributes(dicomObject).getOriginalDatasetSeriesUid();
    }

    /**
     * Rebuilds the state of the reformatted volume the key image was taken on.
     */
    public FoviaDatasetConsumer getRenderState() throws DicomException {
        AdvancedVisualizationAttributes attributes = new AdvancedVisualizationAttributes(dicomObject);
        // The stored render type picks the strategy, which then builds the consumer from the same
        // attributes.
        return RenderStrategyFactory.createRendererForFilter(attributes.getRenderType()).create(attributes);
    }

    /**
     * Hands every annotation to the visitor. A tool stored with a dataset tool id is shared by the
     * images of its dataset and visited once, as a group of all its copies. Without fullParse only
     * the measurement tools are visited, not the plain graphic layers.
     */
    public void readReferences(ReferenceVisitor visitor, boolean fullParse) throws DicomException {
        // Read once for the whole walk and passed to every single-item visit; null when missing or
        // blank.
        String frameOfReference = readFrameOfReference();
        // Linked maps keep groups in the order their first item appears, so groups are visited in
        // document order.
        Map<String, List<ReferencedImageIdentifier>> groups = new LinkedHashMap<String, List<ReferencedImageIdentifier>>();
        // Holds, per tool id, the index of the first item seen. Example: items 2 and 5 with tool
        // id A on images X and Y give one group visit with X and Y, built from item 2's markup.
        Map<String, Integer> groupItems = new LinkedHashMap<String, Integer>();
        for (GraphicAnnotationItem annotation : getDicomGraphicItems()) {
            int index = annotation.getItemNumber();
            DicomObject item = getGraphicItem(index);
            List<ReferencedImageIdentifier> images = annotation.getReferencedImages();
            String toolId = PrivateElement.getPrivateString(item, PrivateElement.IMS_IV_MARKUP_DATASET_TOOL_ID);
            // A tool id counts only together with a type; an untyped item, or a typed one without
            // a tool id, is visited alone.
            if (!StringCheck.isStringBlank(toolId) && readToolType(item) != null) {
                if (!groups.containsKey(toolId)) {
                    groups.put(toolId, new ArrayList<ReferencedImageIdentifier>());
                    groupItems.put(toolId, index);
                }
                groups.get(toolId).addAll(images);
                // Grouped items wait for the second loop, so every single visit comes before any
                // group visit.
                continue;
            }
            MeasurementFactory factory = createFactory(index, item, fullParse);
            // Null means an untyped layer outside a full parse, which is skipped.
            if (factory == null) {
                continue;
            }
            ImageGridTransform transform = readImageGrid(item);
            // The frame of reference fills the string argument, and the last flag is true exactly
            // when a stored grid was found.
            visitor.visitSeries(findSeries(images), images, factory, transform, frameOfReference, transform != null);
        }
        for (Map.Entry<String, List<ReferencedImageIdentifier>> group : groups.entrySet()) {
            // Every key was put into groupItems together with groups, so this lookup never yields
            // null.
            int index = groupItems.get(group.getKey());
            DicomObject item = getGraphicItem(index);
            // Group items always have a type, so createFactory never returns null here: it returns
            // the codec's factory or throws. The tool id and the series of the group's first image
            // are passed last.
            visitor.visitSeriesGroup(group.getValue(), createFactory(index, item, fullParse), readImageGrid(item),
                    group.getKey(), findSeries(group.getValue()));
        }
    }

    /**
     * The same walk as readReferences, told to a ToolParseListener.
     */
    public void parse(final ToolParseListener listener, final boolean fullParse) throws DicomException {
        // Each visitor answer is the listener's answer, and fullParse is passed on to parseGroup
        // as well.
        readReferences(new ReferenceVisitor() {
            @Override
            public boolean visitSeries(String seriesInstanceUid, List<ReferencedImageIdentifier> imageIdentifiers,
                    MeasurementFactory factory, ImageGridTransform transform, String transformStr, boolean remapNedded)
                    throws DicomException {
                return listener.parseTool(imageIdentifiers, factory, transform, transformStr, seriesInstanceUid);
            }

            @Override
            public boolean visitSeriesGroup(List<ReferencedImageIdentifier> imageIdentifiers, MeasurementFactory factory,
                    ImageGridTransform transform, String seriesGroupUid, String seriesGroupDescription)
                    throws DicomException {
                return listener.parseGroup(seriesGroupUid, imageIdentifiers, factory, transform,
                        seriesGroupDescription, fullParse);
            }
        }, fullParse);
    }

    /**
     * Puts the display settings of the presentation on the images of the stack that it refers to;
     * a presentation that names no image of the series sets them on all of them.
     */
    public static void apply(SliceStack stack, KeyImageReader presentation) throws DicomException {
        ImageDataset series = stack.getSeries();
        List<ReferencedImageIdentifier> referenced =
                presentation.getReferences(series.getSeriesHeader().getSeriesInstanceUid());
        // Example: with referenced UIDs [B] and images A, B and C, only B gets parameters; with a
        // null or empty list, all three do.
        for (ImageId image : series.getImages()) {
            if (referenced != null && !referenced.isEmpty()
                    && !contains(referenced, series.getSeriesHeader().getImageSopInstanceUid(image))) {
                continue;
            }
            ImageDicomValueAccessor accessor = series.getSeriesHeader().getValueAccessor(image);
            // Each image's parameters come from its own header values, so images of one stack can
            // differ.
            stack.setDisplayParameters(image, presentation.readDisplayState(accessor).getDisplayParameters());
        }
        // Called once, after the loop, even when no image matched.
        stack.applyDisplayParameters();
    }

    /**
     * A measurement tool is read by the codec registered for its type; an item without a type is a
     * plain graphic layer, read only in a full parse. Null when there is nothing to visit.
     */
    private MeasurementFactory createFactory(int index, DicomObject item, boolean fullParse) throws DicomException {
        String type = readToolType(item);
        if (type == null) {
            return fullParse ? new RenderableLayerFactory(getRenderableObjects(index), false) : null;
        }
        DicomItemReader reader = AnnotationCodecRegistry.getInstance().getReader(type);
        if (reader == null) {
            // The exception is not caught in this class, so an unknown type ends the whole
            // readReferences walk.
            throw new DicomException("No reader for markup type " + type + " in PR instance " + getPrInstanceUid());
        }
        // The codec gets the item together with its index and the value that the private markup
        // elements are written with.
        return reader.readAnnotation(new MarkupAnnotationItem(item, index, MARKUP_TRANSFER_SYNTAX));
    }

    private static String readToolType(DicomObject item) throws DicomException {
        String type = PrivateElement.getPrivateString(item, PrivateElement.IMS_IV_MARKUP_TYPE);
        // Blank and missing types are treated alike.
        return StringCheck.isStringBlank(type) ? null : type;
    }

    /**
     * The grid the tool was drawn on, as MarkupAnnotationItem.writeImageGrid stores it; null when
     * none was stored.
     */
    private static ImageGridTransform readImageGrid(DicomObject item) throws DicomException {
        Coordinate4D origin = readCoordinate(item, PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_ORIGIN);
        Coordinate4D rowVector = readCoordinate(item, PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_PIXEL_ROW_VECTOR);
        Coordinate4D columnVector = readCoordinate(item, PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_PIXEL_COLUMN_VECTOR);
        // One missing vector means no grid at all.
        if (origin == null || rowVector == null || columnVector == null) {
            return null;
        }
        // Only the exact text Y counts as calibrated; a missing or different value gives false.
        boolean calibrated = "Y".equals(PrivateElement.getPrivateString(item,
                PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_IS_CALIBRATED));
        return new ImageGridTransform(origin, rowVector, columnVector, calibrated);
    }

    private static Coordinate4D readCoordinate(DicomObject item, PrivateElementEntry entry) throws DicomException {
        // One reader for an element of NUMBER_OF_DIMENSIONS values, asked component by component
        // with index i.
        PrivateElement element = new PrivateElement(MARKUP_TRANSFER_SYNTAX, Coordinate4D.NUMBER_OF_DIMENSIONS);
        double[] values = new double[Coordinate4D.NUMBER_OF_DIMENSIONS];
        for (int i = 0; i < values.length; i++) {
            values[i] = element.getPrivateDouble(item, entry, i);
            // A component equal to Double.MAX_VALUE ends the read with null, which readImageGrid
            // turns into no grid.
            if (values[i] == Double.MAX_VALUE) {
                return null;
            }
        }
        return new Coordinate4D(values);
    }

    private String readFrameOfReference() {
        try {
            String uid = dicomObject.getS(FRAME_OF_REFERENCE_UID);
            return StringCheck.isStringBlank(uid) ? null : uid;
        } catch (DicomException e) {
            return null;
        }
    }

    /**
     * The referenced series that holds the first of the images; the first referenced series when
     * none does.
     */
    private String findSeries(List<ReferencedImageIdentifier> images) {
        // Only the first image decides; the other images are not checked.
        if (!images.isEmpty()) {
            for (String seriesUid : getReferencedSeriesInstanceUids()) {
                if (contains(getReferencedImageIdentifiers(seriesUid), images.get(0).getSopInstanceUid())) {
                    return seriesUid;
                }
            }
        }
        // This is also the answer for an empty list.
        return getSeriesUid();
    }

    private static boolean contains(List<ReferencedImageIdentifier> images, String sopInstanceUid) {
        for (ReferencedImageIdentifier image : images) {
            // Matching is by SOP instance UID alone, with exact string equality.
            if (image.getSopInstanceUid().equals(sopInstanceUid)) {
                return true;
            }
        }
        return false;
    }
}
