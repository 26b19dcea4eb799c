/*
 * Parses one DICOM presentation-state object into display settings and annotation objects for a
 * base image. The constructor wraps the dataset in a PresentationStateObject and uses
 * getManufacturerName to decide whether the object is third-party. It then rejects unsupported
 * size modes and pixel aspect ratios at once, so every constructed parser has passed those checks.
 * getDisplayParameters compares the modality LUT with the base image, hands the remaining work to
 * a DisplayParametersExtractor and packs the outcome with constraint flags. Annotations are read
 * through getDicomGraphicItems and getRenderableObjects; text objects are built once per parser
 * and cached.
 */
package com.syrobex.lib.rendering.dicompr;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.archimed.dicom.tools.Sequences;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.DicomConstants;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.FileMetaInformation;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.renderableobject.Ellipse;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.renderableobject.RenderableText;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;
import com.syrobex.lib.rendering.util.WindowLevelUtils;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class DicomPresentationStateParser {

    /**
     * Largest allowed distance of the vertical/horizontal quotient from 1.0 for a third-party
     * non-square ratio to be accepted; for example 21:20 gives 0.05 and passes, while 5:4 gives
     * 0.25 and fails.
     */
    private static final double PIXEL_ASPECT_RATIO_TOLERANCE = 0.1;

    /**
     * Scale applied to a text object's y before it is truncated to an int key in
     * getMapOnYPosition, so y values agreeing to four decimals share a row; for example 0.80001
     * and 0.80009 both map to key 8000.
     */
    public static final int MULTIPLICATION_FACTOR = 10000;

    private final DicomObject mDicomObject;
    private final PresentationStateObject mPresentationObject;
    /**
     * Text objects per item index of sequence 1381, built on first use by getTextObjects and
     * reused afterwards; null until that first call.
     */
    private Map<Integer, List<RenderableText>> mRenderableTextMap;
    /**
     * Drives most branches: extra size modes, near-square aspect ratios and a mismatched but
     * linear modality LUT are tolerated only when this is true.
     */
    private final boolean mIsThirdParty;
    /**
     * Absent unless a third-party object carries a non-square ratio within tolerance; passed
     * unchanged into every DisplayParametersParsingResult.
     */
    private Optional<PixelAspectRatio> mNonSquarePixelAspectRatio;

    /**
     * Field order matters: mIsThirdParty and mNonSquarePixelAspectRatio must be set before the
     * checks run, because the checks branch on the first and may overwrite the second. Throws
     * DicomException for an unsupported size mode or aspect ratio, so no parser exists for such
     * objects.
     */
    public DicomPresentationStateParser(DicomObject dicomObject, boolean fixPalettePrLut) throws DicomException {
        mDicomObject = dicomObject;
        mPresentationObject = new PresentationStateObject(dicomObject, fixPalettePrLut);
        // getManufacturerName may throw here, which ends construction before any check runs.
        mIsThirdParty = DicomPresentationStateParserUtilities.isThirdParty(getManufacturerName());
        mNonSquarePixelAspectRatio = Optional.absent();

        checkDicomPixelAspectRatio();
    }

    boolean isThirdParty() {
        return mIsThirdParty;
    }

    public String getSopInstanceUid() {
        return mPresentationObject.getSopInstanceUid();
    }

    public String getFirstReferencedSeriesInstanceUid() {
        return mPresentationObject.getFirstReferencedSeriesInstanceUid();
    }

    public List<String> getReferencedSeriesInstanceUids() {
        return mPresentationObject.getReferencedSeriesInstanceUids();
    }

    public ReferencedImageIdentifier getFirstReferencedImageIdentifier() {
        return mPresentationObject.getFirstReferencedImageIdentifier();
    }

    public List<ReferencedImageIdentifier> getReferencedImageIdentifiers(String seriesInstanceUid) {
        return mPresentationObject.getReferencedImageIdentifiers(seriesInstanceUid);
    }

    public String getCreatorName() {
        // Yields null when element 1407 is absent, otherwise the Person's string form; the cast
        // throws ClassCastException if the element holds another type.
        Person creatorName = (Person) mDicomObject.get(1407);
        if (creatorName == null) {
            return null;
        }

        return creatorName.toString();
    }

    public Date getCreationDate() {
        return DicomUtils.getDateTime(mDicomObject,
                1405, 1406);
    }

    public String getManufacturerName() throws DicomException {
        return mDicomObject.getS(84);
    }

    public int getInstanceNumber() throws DicomException {
        return mDicomObject.getI(430);
    }

    public String getSoftwareVersion() throws DicomException {
        return mDicomObject.getS(236);
    }

    /**
     * Size modes are checked before aspect ratios, so an object that fails both reports the size
     * mode error.
     */
    private void checkDicomPixelAspectRatio() throws DicomException {
        checkPresentationSizeMode();
        checkPixelAspectRatio();
    }

    private void checkPresentationSizeMode() throws DicomException {
        // Read once and passed to both checks; only one of the two does any work, chosen by
        // mIsThirdParty.
        Set<String> presentationSizeModes = getPresentationSizeModes();
        checkSyrobexPresentationSizeMode(presentationSizeModes);
        checkThirdPartyPresentationSizeMode(presentationSizeModes);
    }

    /**
     * Non-third-party objects may use only size modes contained in
     * DicomConstants.DICOM_SCALE_TO_FIT; any other mode throws, naming the PR instance UID.
     */
    private void checkSyrobexPresentationSizeMode(Set<String> presentationSizeModes) throws DicomException {
        if (mIsThirdParty) {
            return;
        }

        for (String presentationSizeMode : presentationSizeModes) {
            if (!DicomConstants.DICOM_SCALE_TO_FIT.contains(presentationSizeMode)) {
                throw new DicomException(
                        "Cannot handle presentation size mode " + presentationSizeMode +
                        " in Exampleco PR instance " + getPrInstanceUid());
            }
        }
    }

    /**
     * Third-party objects may also use MAGNIFY, matched ignoring case, and TRUE SIZE, matched
     * exactly as written.
     */
    private void checkThirdPartyPresentationSizeMode(Set<String> presentationSizeModes) throws DicomException {
        if (!mIsThirdParty) {
            return;
        }

        for (String presentationSizeMode : presentationSizeModes) {
            if (!DicomConstants.DICOM_SCALE_TO_FIT.contains(presentationSizeMode) &&
                    !"MAGNIFY".equalsIgnoreCase(presentationSizeMode) &&
                    !"TRUE SIZE".equals(presentationSizeMode)) {
                throw new DicomException(
                        "Cannot handle presentation size mode " + presentationSizeMode +
                        " in 3rd Party PR instance " + getPrInstanceUid());
            }
        }
    }

    /**
     * Collects the distinct size mode strings, one read of 1415 per item of sequence 1413, so
     * duplicates collapse in the set. Zero items yield an empty set, which passes both checks; a
     * blank value in any item throws at once.
     */
    private Set<String> getPresentationSizeModes() throws DicomException {
        Set<String> sizeModes = Sets.newHashSet();
        Sequences sequences = new Sequences(mDicomObject);
        int sequenceSize = mDicomObject.getSize(1413);

        for (int sequenceIndex = 0; sequenceIndex < sequenceSize; ++sequenceIndex) {
            String sizeMode = sequences.getS(1413,
                    sequenceIndex,
                    1415);
            if (StringCheck.isStringBlank(sizeMode)) {
                throw new DicomException(
                        "Cannot handle missing presentation size mode in PR instance " + getPrInstanceUid());
            }

            sizeModes.add(sizeMode);
        }

        return sizeModes;
    }

    /**
     * Every distinct ratio must pass, and the first failing one throws.
     */
    private void checkPixelAspectRatio() throws DicomException {
        for (PixelAspectRatio aspectRatio : getPixelAspectRatios()) {
            validatePixelAspectRatio(aspectRatio);
        }
    }

    /**
     * Square ratios pass silently. A non-square ratio throws for non-third-party objects, and for
     * third-party ones unless it is within tolerance. An accepted ratio is remembered; if several
     * are accepted, the last one the set yields is kept.
     */
    private void validatePixelAspectRatio(PixelAspectRatio aspectRatio) throws DicomException {
        if (aspectRatio.isSquare()) {
            return;
        }

        if (!mIsThirdParty || !isPixelAspectRatioInTolerance(aspectRatio)) {
            throw new DicomException("Can only handle 1:1 aspect ratio, got "
                    + aspectRatio.getAspectRatioVertical()
                    + ":"
                    + aspectRatio.getAspectRatioHorizontal()
                    + " in PR instance "
                    + getPrInstanceUid());
        }

        mNonSquarePixelAspectRatio = Optional.of(aspectRatio);
    }

    /**
     * Reads the two values of 1417 in each item of sequence 1413, index 0 as vertical and 1 as
     * horizontal, and dedupes them through PixelAspectRatio.equals, so items with equal ratios are
     * validated once.
     */
    private ImmutableSet<PixelAspectRatio> getPixelAspectRatios() throws DicomException {
        Set<PixelAspectRatio> allPixelAspectRatios = Sets.newHashSet();
        Sequences sequences = new Sequences(mDicomObject);
        int sequenceSize = mDicomObject.getSize(1413);

        for (int sequenceIndex = 0; sequenceIndex < sequenceSize; ++sequenceIndex) {
            int aspectRatioVertical = sequences.getI(1413,
                    sequenceIndex,
                    1417,
                    0 /*valueIndex*/);
            int aspectRatioHorizontal = sequences.getI(1413,
                    sequenceIndex,
                    1417,
                    1 /*valueIndex*/);
            allPixelAspectRatios.add(new PixelAspectRatio(aspectRatioVertical, aspectRatioHorizontal));
        }

        return ImmutableSet.copyOf(allPixelAspectRatios);
    }

    /**
     * A zero in either part fails before the division, which avoids dividing by zero. Otherwise
     * the vertical/horizontal quotient is compared to 1.0; for example 21:20 gives |1.05 - 1| =
     * 0.05, which is within PIXEL_ASPECT_RATIO_TOLERANCE.
     */
    private static boolean isPixelAspectRatioInTolerance(PixelAspectRatio pixelAspectRatio) {
        int aspectRatioVertical = pixelAspectRatio.getAspectRatioVertical();
        int aspectRatioHorizontal = pixelAspectRatio.getAspectRatioHorizontal();

        if (aspectRatioHorizontal == 0 || aspectRatioVertical == 0) {
            return false;
        }

        return Math.abs(((double) aspectRatioVertical / aspectRatioHorizontal) - 1.0) <= PIXEL_ASPECT_RATIO_TOLERANCE;
    }

    /**
     * Uses the base image itself as the only referenced image identifier.
     */
    public DisplayParametersParsingResult getDisplayParameters(ImageDicomValueAccessor baseImageValueAccessor)
            throws DicomException {
        return getDisplayParameters(baseImageValueAccessor,
                ImmutableSet.of(SeriesImageIdentifier.createFromDicomValueAccessor(baseImageValueAccessor)));
    }

    /**
     * When isModalityLutConsistent is false, non-third-party objects throw. Third-party ones
     * continue with the modality LUT flagged as ignored, but only if isLinearModalityLut holds;
     * otherwise they throw too. After that, an extractor built from the base image's size, real
     * pixel value range and VOI LUT list supplies the colourmap, zoom, pan, rotation and flip.
     */
    public DisplayParametersParsingResult getDisplayParameters(ImageDicomValueAccessor baseImageValueAccessor,
        ImmutableSet<SeriesImageIdentifier> baseImageIdentifiers) throws DicomException {
        DicomObjectValueAccessor prValueAccessor = new DicomObjectValueAccessor(mDicomObject);
        boolean isModalityLutMatching = ModalityLutTransformUtilities.isModalityLutConsistent(
                prValueAccessor, baseImageValueAccessor);
        boolean isModalityLutConsistent = ModalityLutTransformUtilities.isLinearModalityLut(prValueAccessor,
                baseImageValueAccessor);

        boolean isModalityLutIgnored = mIsThirdParty && !isModalityLutMatching;
        if (!mIsThirdParty && !isModalityLutMatching) {
            throw new DicomException(
                    "Cannot handle PR object when modality LUT differs from original - PR instance "
                            + getPrInstanceUid());
        }
        // Reached as ignored only by third-party objects whose modality LUT did not pass the first
        // check; isLinearModalityLut decides whether they proceed.
        if (isModalityLutIgnored && !isModalityLutConsistent) {
            throw new DicomException(
                    "Cannot handle 3rd Party PR object when modality LUT is not LINEAR and differs from original - PR instance "
                            + getPrInstanceUid());
        }

        DisplayParametersExtractor extractor =
            new DisplayParametersExtractor(mPresentationObject, baseImageIdentifiers,
                getImageDimension(baseImageValueAccessor),
                RenderingDicomUtils.getRealPixelValueRange(baseImageValueAccessor),
                RenderingDicomUtils.getVoiLookupTableList(baseImageValueAccessor));

        // The palette-colour window level adjustment runs before the colourmap is handed to
        // DisplayParameters.
        ColourmapParameters colourmapParameters = extractColourmapParameters(extractor);
        resetWindowLevelIfNeeded(baseImageValueAccessor, colourmapParameters);
        DisplayParameters displayParameters = new DisplayParameters(colourmapParameters);
        DisplayParametersExtractor.ZoomFactorAndPanResult zoomAndPan = extractor.getZoomFactorAndPan();
        displayParameters.setScreenAspectRatio(zoomAndPan.getAspectRatio());
        displayParameters.setRelativeZoomFactor(zoomAndPan.getZoomFactor());
        displayParameters.setPan(zoomAndPan.getPanX(), zoomAndPan.getPanY());
        displayParameters.setRotationAngle(extractor.getRotationAngleRadians());
        displayParameters.setFlipX(extractor.getHorizontalFlip());
        // The two size mode flags come from isSizeMode, which re-reads sequence 1413 on each call.
        return new DisplayParametersParsingResult(displayParameters, isModalityLutIgnored,
            extractor.isVoiLutIgnored(), isForcedScaleToFit(), isTrueSize(), mNonSquarePixelAspectRatio);
    }

    /**
     * Replaces the extracted window level with WindowLevelUtils.getPaletteColorWindowLevel only
     * when all three conditions hold: the base image is palette colour, the manufacturer and
     * software version lack palette support, and the pixels are not unsigned 8-bit. In every other
     * case the colourmap is left untouched.
     */
    private void resetWindowLevelIfNeeded(ImageDicomValueAccessor baseImageValueAccessor,
            ColourmapParameters colourmapParameters) throws DicomException {
        if (!ImagingDicomUtils.isPaletteColor(baseImageValueAccessor)) {
            return;
        }

        if (DicomPresentationStateParserUtilities.hasSupportForPaletteColor(getManufacturerName(), getSoftwareVersion())) {
            return;
        }

        if (PixelValueUtils.isUnsigned8Bit(baseImageValueAccessor)) {
            // an unsigned 8-bit PaletteColor image keeps its window level
            return;
        }

        // otherwise the PaletteColor window level is set explicitly
        WindowLevel windowLevel = WindowLevelUtils.getPaletteColorWindowLevel(baseImageValueAccessor);
        colourmapParameters.setRealWindowLevel(windowLevel);
    }

    private boolean isForcedScaleToFit() throws DicomException {
        return isSizeMode("MAGNIFY");
    }

    private boolean isTrueSize() throws DicomException {
        return isSizeMode("TRUE SIZE");
    }

    /**
     * Always false for non-third-party objects, so the MAGNIFY and TRUE SIZE flags only come from
     * third-party objects. Otherwise it is true when any item's size mode equals the expected
     * value, ignoring case.
     */
    private boolean isSizeMode(String expectedSizeMode) throws DicomException {
        if (!mIsThirdParty) {
            return false;
        }
        for (String sizeMode : getPresentationSizeModes()) {
            if (expectedSizeMode.equalsIgnoreCase(sizeMode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Window level, pixel display mapping function and invert flag all come from the same
     * extractor.
     */
    private static ColourmapParameters extractColourmapParameters(DisplayParametersExtractor extractor)
            throws DicomException {
        WindowLevel windowLevel = extractor.getWindowLevel();
        ColourmapParameters colourmapParameters = new ColourmapParameters(windowLevel);
        colourmapParameters.setPixelDisplayValueMappingFunction(extractor.getPixelDisplayValueMappingFunction());
        colourmapParameters.setInvert(extractor.isInverted());
        return colourmapParameters;
    }

    private static Dimension getImageDimension(DicomValueAccessor baseImageValueAccessor) {
        return new Dimension(ImagingDicomUtils.getImageWidth(baseImageValueAccessor),
                ImagingDicomUtils.getImageHeight(baseImageValueAccessor));
    }

    public DisplayShutter getDisplayShutter() {
        // Null when no shutter is found; the null check below keeps that case from being
        // dereferenced.
        DisplayShutter displayShutter = DisplayShutter.createDisplayShutter(mDicomObject);

        // a shutter without a presentation value gets 0
        if (displayShutter != null && displayShutter.getPresentationValue() == null) {
            displayShutter.setPresentationValue(0);
        }

        return displayShutter;
    }

    /**
     * Returns one item per graphic annotation, in sequence order, using the index i as the key for
     * its referenced images. ImmutableListMultimap.get yields an empty list, not null, for an
     * index with none. If any annotation names a layer that is absent from the graphic layer list,
     * the method throws and returns nothing.
     */
    public List<GraphicAnnotationItem> getDicomGraphicItems() throws DicomException {
        List<String> graphicLayers = mPresentationObject.readGraphicLayerSequenceLayers();
        List<String> graphicAnnotationLayers = mPresentationObject.readGraphicAnnotationSequenceLayers();
        ImmutableListMultimap<Integer, ReferencedImageIdentifier> imageIdentifiersMap =
            mPresentationObject.getGraphicAnnotationReferencedImageIdentifierMap();
        List<GraphicAnnotationItem> graphicAnnotationItems =
            new ArrayList<GraphicAnnotationItem>(graphicAnnotationLayers.size());

        for (int i = 0; i < graphicAnnotationLayers.size(); i++) {
            String graphicAnnotationLayer = graphicAnnotationLayers.get(i);
            // Exact, case-sensitive string match against the declared layer names.
            if (!graphicLayers.contains(graphicAnnotationLayer)) {
                throw new DicomException("Unknown graphic layer " + graphicAnnotationLayer
                        + " in PR object " + getPrInstanceUid());
            }

            graphicAnnotationItems.add(
                    new GraphicAnnotationItem(graphicAnnotationLayer, i, imageIdentifiersMap.get(i)));
        }
        return graphicAnnotationItems;
    }

    /**
     * Builds the text map for every item on the first call; later calls reuse it whatever
     * itemIndex is. An index without an item in sequence 1381 gets null from the map.
     */
    private List<RenderableText> getTextObjects(int itemIndex) throws DicomException {
        if (mRenderableTextMap == null) {
            mRenderableTextMap = getRenderableTextMap(mDicomObject);
        }
        return mRenderableTextMap.get(itemIndex);
    }

    /**
     * Reads text per item of sequence 1381, keyed 0 to size - 1. One line gap is measured from the
     * south-west text of all items together and then applied to the south-west text of every item.
     * With fewer than two distinct rows, the map is returned as read.
     */
    private static Map<Integer, List<RenderableText>> getRenderableTextMap(DicomObject rootDataset)
            throws DicomException {
        Map<Integer, List<RenderableText>> renderableTextMapPerLayer = Maps.newHashMap();

        int nbGraphicLayers = rootDataset.getSize(1381);
        for (int layerIdx = 0; layerIdx < nbGraphicLayers; ++layerIdx) {
            List<RenderableText> layerRenderableTextObjects = getLayerRenderableTextObjects(rootDataset, layerIdx);
            renderableTextMapPerLayer.put(layerIdx, layerRenderableTextObjects);
        }

        Double lineGap = computeLineGap(CollectionUtilities.flatten(renderableTextMapPerLayer.values()));
        if (lineGap != null) {
            return mutateRenderableTextWithLineGap(renderableTextMapPerLayer, lineGap);
        } else {
            return renderableTextMapPerLayer;
        }
    }

    /**
     * Null results from RenderableText.readFromDicom are dropped, so a list may be shorter than
     * the item count of 1387, or empty.
     */
    private static List<RenderableText> getLayerRenderableTextObjects(DicomObject rootDataset, int itemIndex)
            throws DicomException {
        Sequences sequences = new Sequences(rootDataset);
        int nbTextAnnotations = sequences.getSize(1381,
                itemIndex,
                1387);
        List<RenderableText> layerRenderableTextObjects = new ArrayList<RenderableText>();
        for (int itemJdx = 0; itemJdx < nbTextAnnotations; ++itemJdx) {
            RenderableText renderableTextObject = RenderableText.readFromDicom(rootDataset, itemIndex, itemJdx);
            if (renderableTextObject != null) {
                layerRenderableTextObjects.add(renderableTextObject);
            }
        }
        return layerRenderableTextObjects;
    }

    /**
     * Builds a new map with new lists instead of changing the given one; text objects that do not
     * match are carried over as the same instances.
     */
    private static Map<Integer, List<RenderableText>> mutateRenderableTextWithLineGap(
            Map<Integer, List<RenderableText>> renderableTextMapPerLayer, double lineGap) {
        Map<Integer, List<RenderableText>> mutatedRenderableTextMapPerLayer = new HashMap<Integer, List<RenderableText>>();

        // Uses the same south-west test as computeLineGap, so only the text the gap was measured
        // on receives it.
        Transformer transformer = createSWRenderableTextTransformer(getSWRenderableTextPredicate(), lineGap);

        for (Integer layerId : renderableTextMapPerLayer.keySet()) {
            List<RenderableText> copiedObjects =
                CollectionUtilities.collect(renderableTextMapPerLayer.get(layerId), transformer);
            mutatedRenderableTextMapPerLayer.put(layerId, copiedObjects);
        }

        return mutatedRenderableTextMapPerLayer;
    }

    private static Transformer createSWRenderableTextTransformer(final Predicate swRenderableTextPredicate,
            final double lineGap) {
        // copies matching text objects with the line gap, others are kept as they are
        return new Transformer() {
            @Override
            public Object transform(Object input) {
                RenderableText renderableTextObject = (RenderableText) input;
                if (swRenderableTextPredicate.evaluate(renderableTextObject)) {
                    return copyRenderableText(renderableTextObject, lineGap);
                }
                return renderableTextObject;
            }
        };
    }

    /**
     * Keeps the position, the slice-coordinates flag and the text, replacing only the line gap;
     * the given object is left as it was.
     */
    static RenderableText copyRenderableText(RenderableText renderableTextObject, double lineGap) {
        return new RenderableText(renderableTextObject.getPosition(),
                                  renderableTextObject.isSliceCoordinates(),
                                  renderableTextObject.getText(),
                                  Double.valueOf(lineGap));
    }

    /**
     * Reads each item of 1388 under item itemIndex of 1381 and dispatches on its type string at
     * 1396. ELLIPSE and CIRCLE both go through Ellipse.readFromDicom. Any other value, including a
     * missing one, throws and discards the objects read so far.
     */
    private List<RenderableObject> getGraphicObjects(int itemIndex) throws DicomException {
        final Sequences sequences = new Sequences(mDicomObject);
        final int nbGraphicObjects = sequences.getSize(1381, itemIndex,
                1388);
        final List<RenderableObject> renderableObjects = new ArrayList<RenderableObject>();

        for (int itemJdx = 0; itemJdx < nbGraphicObjects; ++itemJdx) {
            final String renderableObjectType = sequences.getS(1381,
                    itemIndex,
                    1388,
                    itemJdx,
                    1396);

            if ("POLYLINE".equals(renderableObjectType)) {
                renderableObjects.add(Polyline.readFromDicom(mDicomObject, itemIndex, itemJdx));
            } else if ("ELLIPSE".equals(renderableObjectType)) {
                renderableObjects.add(Ellipse.readFromDicom(mDicomObject, itemIndex, itemJdx));
            } else if ("CIRCLE".equals(renderableObjectType)) {
                renderableObjects.add(Ellipse.readFromDicom(mDicomObject, itemIndex, itemJdx));
            } else {
                throw new DicomException(
                        "Unsupported graphic annotation " + renderableObjectType +
                        " in PR object " + getPrInstanceUid());
            }
        }
        return renderableObjects;
    }

    /**
     * Text objects come first in the returned list and graphic objects after them; the call may
     * fill the text cache as a side effect.
     */
    public List<RenderableObject> getRenderableObjects(int itemIndex) throws DicomException {
        List<RenderableObject> layerRenderableObjects = new ArrayList<RenderableObject>();

        layerRenderableObjects.addAll(getTextObjects(itemIndex));
        layerRenderableObjects.addAll(getGraphicObjects(itemIndex));

        return layerRenderableObjects;
    }

    public String getPrInstanceUid() throws DicomException {
        return mDicomObject.getS(63);
    }

    public int getTransferSyntax() throws DicomException {
        return FileMetaInformation.getTransferSyntax(mDicomObject);
    }

    public DicomObject getGraphicItem(int itemIndex) {
        return (DicomObject) mDicomObject.get(1381, itemIndex);
    }

    /**
     * Returns null when the south-west text spans fewer than two distinct rows, including when
     * there is none. Otherwise it returns the gap between the two rows with the smallest y,
     * computed by getLineGap.
     */
    static Double computeLineGap(List<RenderableText> renderableTextObjects) {
        Predicate swRenderableTextPredicate = getSWRenderableTextPredicate();

        List<RenderableText> swTextObjects =
            CollectionUtilities.filter(renderableTextObjects, swRenderableTextPredicate);

        TreeMap<Integer, List<RenderableText>> yPositionMap = getMapOnYPosition(swTextObjects);
        if (yPositionMap.size() < 2) {
            return null;
        } else {
            return getLineGap(yPositionMap);
        }
    }

    /**
     * Needs at least two keys, which computeLineGap ensures. Uses the exact y of the first object
     * in each of the two lowest rows rather than the scaled keys; for example, rows at y 0.80 and
     * 0.85 have keys 8000 and 8500 and give a gap of about 0.05.
     */
    static double getLineGap(TreeMap<Integer, List<RenderableText>> yPositionMap) {
        Integer firstKey = yPositionMap.firstKey();
        Integer secondKey = yPositionMap.higherKey(firstKey);
        double firstY = yPositionMap.get(firstKey).get(0).getPosition().getY();
        return yPositionMap.get(secondKey).get(0).getPosition().getY() - firstY;
    }

    /**
     * Groups text objects by y scaled with MULTIPLICATION_FACTOR and truncated toward zero. The
     * TreeMap orders rows by ascending y, and each row keeps input order.
     */
    public static TreeMap<Integer, List<RenderableText>> getMapOnYPosition(List<RenderableText> textObjects) {
        TreeMap<Integer, List<RenderableText>>  yPositionMap = new TreeMap<Integer, List<RenderableText>>();
        for (RenderableText textObject : textObjects) {
            Integer position = (int) (textObject.getPosition().getY() * MULTIPLICATION_FACTOR);
            if (!yPositionMap.containsKey(position)) {
                yPositionMap.put(position, new ArrayList<RenderableText>());
            }
            yPositionMap.get(position).add(textObject);
        }
        return yPositionMap;
    }

    public static Predicate getSWRenderableTextPredicate() {
        // matches text objects positioned in the south-west quadrant; other objects never match
        return new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                return object instanceof RenderableText && isSWQuadrant(((RenderableText) object).getPosition());
            }
        };
    }

    /**
     * Both bounds are strict, so a point with x or y exactly 0.5 is outside the quadrant.
     */
    static boolean isSWQuadrant(Point2D displayedAreaBottomRightHandCorner) {
        return displayedAreaBottomRightHandCorner.getX() < 0.5
                && displayedAreaBottomRightHandCorner.getY() > 0.5;
    }

    /**
     * A Presentation Pixel Aspect Ratio: vertical to horizontal pixel size.
     */
    public static final class PixelAspectRatio {
        /**
         * Parts are stored as read and not reduced, so 2:2 and 1:1 are unequal objects although
         * both are square.
         */
        private final int mAspectRatioVertical;
        private final int mAspectRatioHorizontal;

        public PixelAspectRatio(int aspectRatioVertical, int aspectRatioHorizontal) {
            mAspectRatioVertical = aspectRatioVertical;
            mAspectRatioHorizontal = aspectRatioHorizontal;
        }

        public int getAspectRatioVertical() {
            return mAspectRatioVertical;
        }

        public int getAspectRatioHorizontal() {
            return mAspectRatioHorizontal;
        }

        /** Equal, non-zero parts. */
        public boolean isSquare() {
            // 0:0 counts as not square, so validatePixelAspectRatio passes it on to the tolerance
            // check, which rejects zeros.
            return mAspectRatioVertical == mAspectRatioHorizontal && mAspectRatioVertical != 0;
        }

        @Override
        public boolean equals(Object obj) {
            // A null argument fails the instanceof test and gives false.
            if (!(obj instanceof PixelAspectRatio)) {
                return false;
            }
            PixelAspectRatio other = (PixelAspectRatio) obj;
            return mAspectRatioVertical == other.mAspectRatioVertical
                && mAspectRatioHorizontal == other.mAspectRatioHorizontal;
        }

        @Override
        public int hashCode() {
            // Uses the same two parts as equals, keeping the two consistent; for example 1:1
            // hashes to 32.
            return mAspectRatioVertical * 31 + mAspectRatioHorizontal;
        }

        @Override
        public String toString() {
            return mAspectRatioVertical + ":" + mAspectRatioHorizontal;
        }
    }
}
