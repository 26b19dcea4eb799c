/*
 * Derives display settings from a DICOM presentation state for a set of referenced images: the
 * zoom, pan and aspect ratio of the displayed area, the pixel value mapping function and the
 * window level. These are computed once in the constructor, in a fixed order, and returned by
 * getters, while rotation, flip and inversion are read from the presentation object on each call.
 * Per-image values come from maps held by the presentation object, with a wildcard-frame key as
 * fallback. Images that disagree cause a setting to be dropped with a warning or rejected with a
 * DicomException. Private elements are read from a current entry first and a deprecated entry
 * second.
 */
package com.syrobex.lib.rendering.dicompr;

import DataStructures.Pair;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.dicomtools.PrivateElementEntry;
import com.syrobex.lib.imaging.VoiLutFunction;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.rendering.LookupTable;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction.FunctionType;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunctionFactory;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.tools.lib.math.DoubleRange;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Stream;

public class DisplayParametersExtractor {

    /**
     * Linear mapping used when the presentation state names no function, names a linear one, or
     * names a third-party table that is ignored.
     */
    private static final PixelDisplayValueMappingFunction DEFAULT_MAPPING_FUNCTION = PixelDisplayValueMappingFunctionFactory
            .createLinearFunction();

    /**
     * MessageFormat pattern; {0} is filled with the presentation state SOP instance UID.
     */
    static final String MISSING_PR_DISPLAYED_AREA_CORNERS = "DICOM PR object must contain displayed area corners - PR instance {0} ";
    /**
     * MessageFormat pattern; {0} is the private entry description and {1} the presentation state
     * SOP instance UID.
     */
    static final String MISSING_PR_OBJECT = "DICOM PR object must contain values for private tag {0} - PR instance {1}";

    private final ImmutableSet<SeriesImageIdentifier> mSeriesImageIdentifiers;
    private final PresentationStateObject mPresentationObject;
    private final ZoomFactorAndPanResult mZoomFactorAndPanResult;
    private final WindowLevel mWindowLevel;
    private final PixelDisplayValueMappingFunction mPixelDisplayValueMappingFunction;
    /**
     * True when the VOI LUT of the presentation state was set aside and the default linear mapping
     * was substituted.
     */
    private final boolean mIsVoiLutIgnored;

    public DisplayParametersExtractor(PresentationStateObject pObject, ImmutableSet<SeriesImageIdentifier> pSeries, Dimension pTargetDimension, DoubleRange pPixelRange,
                                      List<LookupTable> pLookupTables) throws DicomException {
        // Both fields must be assigned before computeZoomFactorAndPan, which reads them through
        // instance methods.
        mPresentationObject = pObject;
        mSeriesImageIdentifiers = pSeries;
        mZoomFactorAndPanResult = computeZoomFactorAndPan(pTargetDimension);
        Optional<PixelDisplayValueMappingFunction> function = computePixelDisplayValueMappingFunction(pObject, pSeries,
                                                                                                      pLookupTables, pPixelRange);
        // An empty result means a third-party tabular function was found; that case is recorded
        // here so callers can tell the substituted default from a real linear choice.
        mIsVoiLutIgnored = !function.isPresent();
        mPixelDisplayValueMappingFunction = function.orElse(DEFAULT_MAPPING_FUNCTION);
        // Runs after the mapping function is chosen because the window width and centre conversion
        // depends on its function type.
        mWindowLevel = computeWindowLevel(pObject, pSeries, pPixelRange,
                                          mPixelDisplayValueMappingFunction.getFunctionType());
    }

    public boolean isVoiLutIgnored() {
        return mIsVoiLutIgnored;
    }

    /**
     * Returns the value computed in the constructor; the declared DicomException is never thrown
     * here.
     */
    public ZoomFactorAndPanResult getZoomFactorAndPan() throws DicomException {
        return mZoomFactorAndPanResult;
    }

    /**
     * Falls back to ZoomFactorAndPanResult.DEFAULT (zoom 1, no pan, aspect 1) when no single
     * agreed pair of corners exists.
     */
    private ZoomFactorAndPanResult computeZoomFactorAndPan(Dimension pTargetDimension) throws DicomException {
        // The free-hand private rotation angle decides the source of the corners: standard
        // displayed-area elements when it is absent, private free-hand elements when it is
        // present.
        boolean standardRotationAngle = isStandardRotationAngle();
        Optional<Pair<Point2D, Point2D>> tlhcAndBlhc = getDisplayedAreaCorners(mSeriesImageIdentifiers,
                                                                                 mPresentationObject,
                                                                                 standardRotationAngle);
        double rotationAngleDegrees = getRotationAngleDegrees();
        return tlhcAndBlhc.map(c -> computeZoomFactorAndPan(pTargetDimension,
                                                            c.getFirst(), c.getSecond(), rotationAngleDegrees))
                          .orElse(ZoomFactorAndPanResult.DEFAULT);
    }

    /**
     * @param pStandardRotationAngle when true, we use displayed area selection sequence values, otherwise free hand
     *                               annotations
     */
    @VisibleForTesting
    static Optional<Pair<Point2D, Point2D>> getDisplayedAreaCorners(ImmutableSet<SeriesImageIdentifier> pImageIds, PresentationStateObject pPresentationObject,
                                                                    boolean pStandardRotationAngle) throws DicomException {

        // Images without a displayed-area item map to null and are filtered out, so they do not
        // count as a distinct corner pair.
        String prInstanceUid = pPresentationObject.getSopInstanceUid();
        int transferSyntax = pPresentationObject.getTransferSyntax();
        Stream<DicomObject> displayedAreas = pImageIds
                .stream()
                .map(fromSeriesImageIdentifierToDisplayedArea(pPresentationObject))
                .filter(Objects::nonNull);
        GetCornersFunction getCornersFunction = createGetCornersFunction(pStandardRotationAngle, prInstanceUid, transferSyntax);
        return findTLHCandBRHC(displayedAreas, getCornersFunction);
    }

    @VisibleForTesting
    static Optional<Pair<Point2D, Point2D>> findTLHCandBRHC(Stream<DicomObject> pImageIds, GetCornersFunction pGetCornersFunction) throws DicomException {
        // Lambdas in the stream cannot throw the checked DicomException, so failures are parked
        // here, the item becomes null and is filtered out, and the exception is rethrown once the
        // stream has been fully consumed; if several items fail, the last one stored wins.
        AtomicReference<DicomException> toThrow = new AtomicReference<>(null);
        Optional<Pair<Point2D, Point2D>> result = findTLHCandBRHC(pImageIds
                .map(fromDisplayedAreaToTLHCAndBRHC(pGetCornersFunction, toThrow))
                .filter(Objects::nonNull)
        );
        if (toThrow.get() != null) {
            throw toThrow.get();
        }
        return result;
    }

    @VisibleForTesting
    static Optional<Pair<Point2D, Point2D>> findTLHCandBRHC(Stream<Pair<Point2D, Point2D>> pStream) {
        // distinct() relies on Pair.equals, so images sharing identical corners collapse to one
        // entry; two images with different corners give length 2 and the zoom and pan are dropped.
        Pair[] distinct = pStream.distinct().toArray(Pair[]::new);
        if (distinct.length > 1) {
            DebugUtilities.printWarning("Multiple distinct DisplayedAreaSelectionSequence items, ignoring zoom and pan values.");
            return Optional.empty();
        } else if (distinct.length == 0) {
            return Optional.empty();
        } else {
            return Optional.of((Pair<Point2D, Point2D>) distinct[0]);
        }
    }

    @VisibleForTesting
    static Function<SeriesImageIdentifier, DicomObject> fromSeriesImageIdentifierToDisplayedArea(PresentationStateObject pPresentationObject) throws DicomException {
        // The map is fetched once, when the function is built, and then reused for each image
        // identifier.
        Map<SeriesImageIdentifier, DicomObject> displayedAreaSelectionItemMap = pPresentationObject.getDisplayedAreaSelectionItemMap();
        return imageId -> lookupImageElement(displayedAreaSelectionItemMap, imageId);
    }

    @VisibleForTesting
    static Function<DicomObject, Pair<Point2D, Point2D>> fromDisplayedAreaToTLHCAndBRHC(GetCornersFunction pGetCornersFunction,
                                                                                        AtomicReference<DicomException> pToThrow) {
        // A failing item returns null so the caller's nonNull filter drops it, while the exception
        // is kept in pToThrow for rethrowing.
        return displayedArea -> {
            try {
                return pGetCornersFunction.apply(displayedArea);
            } catch (DicomException e) {
                pToThrow.set(e);
                return null;
            }
        };
    }

    @VisibleForTesting
    static GetCornersFunction createGetCornersFunction(boolean pStandardRotationAngle, String pPrInstanceUid, int pTransferSyntax) {
        if (pStandardRotationAngle) {
            // Displayed area top left hand corner (1411) and bottom right hand corner (1412)
            return displayedArea -> new Pair<>(getDisplayedAreaCorner(displayedArea, 1411, pPrInstanceUid),
                                               getDisplayedAreaCorner(displayedArea, 1412, pPrInstanceUid));
        }

        // One PrivateElement helper is shared by both corner reads inside the returned function.
        PrivateElement privateElement = new PrivateElement(pTransferSyntax, 2);
        return displayedArea -> new Pair<>(getFreeHandDisplayedAreaCorner(privateElement, displayedArea, pPrInstanceUid,
                                                                          PrivateElement.IMS_IV_MARKUP_DISPLAYED_AREA_TLHC, PrivateElement.DEPRECATED_IMS_DISPLAYED_AREA_TLHC),
                                           getFreeHandDisplayedAreaCorner(privateElement, displayedArea, pPrInstanceUid,
                                                                          PrivateElement.IMS_IV_MARKUP_DISPLAYED_AREA_BRHC, PrivateElement.DEPRECATED_IMS_DISPLAYED_AREA_BRHC));
    }

    private boolean isStandardRotationAngle() throws DicomException {
        // True when neither the current nor the deprecated private rotation-angle entry holds a
        // value.
        return !getFreeHandRotationAngleDegrees().isPresent();
    }

    @VisibleForTesting
    static Point2D.Double getFreeHandDisplayedAreaCorner(PrivateElement pPrivateElement, DicomObject pDicom, String pPrId,
                                                         PrivateElementEntry pElementEntry, PrivateElementEntry pDeprecatedElementEntry) throws DicomException {
        // Index 0 is the x value and index 1 the y value of the private corner element.
        Optional<Double> optionalX = getDouble(pDicom, pPrivateElement, pElementEntry, pDeprecatedElementEntry, 0);
        Optional<Double> optionalY = getDouble(pDicom, pPrivateElement, pElementEntry, pDeprecatedElementEntry, 1);

        // Both coordinates are required; a half-filled corner fails the whole presentation state
        // rather than defaulting.
        if (!optionalX.isPresent() || !optionalY.isPresent()) {
            throw new DicomException(MessageFormat.format(MISSING_PR_OBJECT, pElementEntry.getDescription(), pPrId));
        }

        // Shifted by one like the standard corners, so a stored (1, 1) becomes (0, 0).
        return new Point2D.Double(optionalX.get() - 1, optionalY.get() - 1);
    }

    /**
     * Compute the zoom factor AND translation for display.
     *
     * @return ZoomFactorAndPanResult
     */
    @VisibleForTesting
    public static ZoomFactorAndPanResult computeZoomFactorAndPan(Dimension pTargetDimension, Point2D pTopLeftHandCorner,
                                                                 Point2D pBottomRightHandCorner, double pAngleDegrees) {
        // Compute the unrotated dimensions
        Dimension2D dimension = computeUnrotatedDimension(pTopLeftHandCorner, pBottomRightHandCorner,
                                                          pAngleDegrees);

        // Compute the scales
        double width = dimension.getWidth();
        // Width and height here are the extents after rotation, so a 90 degree rotation swaps
        // them.
        double height = dimension.getHeight();
        // Example: corners (0,0) and (255,127) at 0 degrees give width 256 and height 128, so the
        // aspect ratio is 2.0.
        double aspectRatio = width / height;
        ZoomFactorAndPanResult.Builder builder = new ZoomFactorAndPanResult.Builder();
        builder.setAspectRatio(aspectRatio);
        builder.setZoomFactor(getZoomFactor(pTargetDimension, width, height));
        // The pan uses the raw corners, not the rotated extents.
        builder.setPan(getPan(pTargetDimension, pTopLeftHandCorner, pBottomRightHandCorner));
        return builder.build();
    }

    /**
     * The angle parameter holds degrees, as computeZoomFactorAndPan passes them, and is converted
     * with Math.toRadians before rotating.
     */
    private static Dimension2D computeUnrotatedDimension(Point2D pTopLeftHandCorner, Point2D pBottomRightHandCorner, double pAngleRadians) {
        AffineTransform rotateTransform = new AffineTransform();
        rotateTransform.setToIdentity();
        rotateTransform.rotate(Math.toRadians(pAngleRadians));
        double[] dstPoints = new double[4];
        double[] srcPoints = new double[]{
                pTopLeftHandCorner.getX(), pTopLeftHandCorner.getY(),
                pBottomRightHandCorner.getX(), pBottomRightHandCorner.getY(),
        };
        // Rotates both corners about the origin; only the differences between the rotated points
        // matter, so the rotation centre does not affect the result.
        rotateTransform.transform(srcPoints, 0, dstPoints, 0, 2);
        // The +1 counts both end pixels. Example at 90 degrees: (0,0) stays (0,0) and (255,127)
        // becomes about (-127,255), giving width 128 and height 256.
        double rotatedWidth = 1.0 + Math.abs(dstPoints[2] - dstPoints[0]);
        double rotatedHeight = 1.0 + Math.abs(dstPoints[3] - dstPoints[1]);
        // Return an immutable rectangle-like object
        return createDimension2D(rotatedWidth, rotatedHeight);
    }

    private static Dimension2D createDimension2D(final double width, final double height) {
        // Anonymous read-only Dimension2D; setSize throws instead of changing the captured width
        // and height.
        return new Dimension2D() {

            @Override
            public double getWidth() {
                return width;
            }

            @Override
            public double getHeight() {
                return height;
            }

            @Override
            public void setSize(double pWidth, double pHeight) {
                throw new UnsupportedOperationException("This Dimension2d is not modifiable!");
            }

        };
    }

    @VisibleForTesting
    static Point2D getDisplayedAreaCorner(DicomObject pPr, int pTag, String pPrId) throws DicomException {
        // Integer.MAX_VALUE from getI is treated as the absent-value marker for either coordinate.
        int x = pPr.getI(pTag, 0);
        int y = pPr.getI(pTag, 1);
        if (x == Integer.MAX_VALUE || y == Integer.MAX_VALUE) {
            throw new DicomException(MessageFormat.format(MISSING_PR_DISPLAYED_AREA_CORNERS, pPrId));
        }
        // Shifted by one, so a stored corner (1, 1) becomes (0, 0), which matches the offsets used
        // by getPan.
        return new Point2D.Double(x - 1, y - 1);
    }

    /**
     * Compute the zoom factor.
     *
     * @return The zoom factor
     */
    private static double getZoomFactor(Dimension pTargetDimension, double imageWidth, double imageHeight) {
        double targetWidth = pTargetDimension.getWidth();
        double targetHeight = pTargetDimension.getHeight();
        // Example: a 512x512 target and a 256x128 area give xScale 2.0 and yScale 4.0.
        double xScale = targetWidth / imageWidth;
        double yScale = targetHeight / imageHeight;
        final double scale;
        // The larger of the two scales is kept, so in the example above the result is 4.0 and the
        // area fills the target along its shorter side.
        if (yScale > xScale) {
            scale = yScale;
        } else {
            scale = xScale;
        }
        return scale;
    }

    /**
     * Compute the translation for panning.
     *
     * @return The pan
     */
    private static double[] getPan(Dimension pTargetDimension, Point2D pTopLeftHandCorner, Point2D pBottomRightHandCorner) {
        double targetWidth = pTargetDimension.getWidth();
        double targetHeight = pTargetDimension.getHeight();
        // Moves the area centre onto the target centre. Example: a 512-wide target with x corners
        // 0 and 255 gives (511 - 0 - 255) / 2 = 128, shifting centre 127.5 onto 255.5.
        double x = ((targetWidth - 1.0) - pTopLeftHandCorner.getX() - pBottomRightHandCorner.getX()) / 2.0;
        double y = ((targetHeight - 1.0) - pTopLeftHandCorner.getY() - pBottomRightHandCorner.getY()) / 2.0;

        return new double[]{x, y};
    }

    public double getRotationAngleRadians() throws DicomException {
        double angle = getRotationAngleDegrees();
        return Math.toRadians(angle);
    }

    /**
     * Uses the private free-hand angle when either of its entries is present, otherwise the
     * standard angle from the presentation object, widened to double.
     */
    private double getRotationAngleDegrees() throws DicomException {
        // The private free hand rotation angle takes precedence over the standard one
        return getFreeHandRotationAngleDegrees()
                .orElse((double) mPresentationObject.getRotationAngleDegrees());
    }

    private Optional<Double> getFreeHandRotationAngleDegrees() throws DicomException {
        // The private rotation angle is read at index 0; the current entry is tried before the
        // deprecated one.
        return getDouble(mPresentationObject.getPrDicomObject(),
                         new PrivateElement(mPresentationObject.getTransferSyntax(), 1),
                         PrivateElement.IMS_IV_MARKUP_IMAGE_ROTATION_ANGLE,
                         PrivateElement.DEPRECATED_IMS_IMAGE_ROTATION_ANGLE, 0);
    }

    public boolean getHorizontalFlip() throws DicomException {
        return mPresentationObject.getHorizontalFlip();
    }

    /**
     * Get the window level configuration for display. The logic to compute the window level is:
     *
     * <ul>
     *     <li>If there's an IMS Tabular VOI LUT index, use that</li>
     *     <li>If the referenced softcopy VOI LUT items specify a single window, use that</li>
     *     <li>If there's multiple voi lut elements, just leave it full range and show a warning</li>
     *     <li>If there's no voi lut elements, leave it full range</li>
     * </ul>
     */
    public WindowLevel getWindowLevel() {
        return mWindowLevel;
    }

    /**
     * Order of precedence: a private tabular VOI LUT index wins, then a single window shared by
     * all referenced images, otherwise the full pixel range.
     */
    private static WindowLevel computeWindowLevel(PresentationStateObject pPresentation, ImmutableSet<SeriesImageIdentifier> pIds,
                                                  DoubleRange pRange, final FunctionType pFunction) throws DicomException {
        Map<SeriesImageIdentifier, DicomObject> items = pPresentation.getSoftcopyVoiLutItemMap();
        WindowLevel tabularVoiLutWindowLevel = computeImsTabularVoiLutWindowLevel(pPresentation, pRange);
        if (tabularVoiLutWindowLevel != null) {
            // tabularVoiLutWindowLevel is non-null only if there is a tabular VOI LUT index
            return tabularVoiLutWindowLevel;
        }
        // Double.MAX_VALUE is the "no window yet" marker, also returned by getDicomDouble for a
        // missing value.
        Double winWidth = Double.MAX_VALUE;
        Double winCentre = Double.MAX_VALUE;
        for (SeriesImageIdentifier seriesImageIdentifier : pIds) {
            DicomObject sv = lookupImageElement(items, seriesImageIdentifier);
            if (sv == null) {
                DebugUtilities.printDebug("Ignoring the fact that the presentation state does not reference image "
                                                  + seriesImageIdentifier);
                continue;
            }
            double svWinWidth = getWindowWidth(sv);
            double svWinCentre = getWindowCentre(sv);
            // The first image with a window seeds the values; an image with a missing value leaves
            // the marker, so the next image seeds again.
            if (winWidth.doubleValue() == Double.MAX_VALUE || winCentre.doubleValue() == Double.MAX_VALUE) {
                winWidth = svWinWidth;
                winCentre = svWinCentre;
            }
            // Any image whose width or centre differs from the seeded one cancels the window for
            // all images, for example centres 40 and 50 across two images.
            if (winWidth != svWinWidth || winCentre != svWinCentre) {
                DebugUtilities
                        .printWarning("Multiple distinct SoftcopyVoiLutSequence items, ignoring window level");
                winWidth = Double.MAX_VALUE;
                winCentre = Double.MAX_VALUE;
                break;
            }
        }
        // Reached when no image is referenced, none has a window, or images disagree; the full
        // input range is used instead.
        if (winCentre.doubleValue() == Double.MAX_VALUE || winWidth.doubleValue() == Double.MAX_VALUE) {
            DebugUtilities.printWarning("PR object does not specify a VOI LUT, or it specifies multiple values. Using full range"
                                                + " - PR instance " + pPresentation.getSopInstanceUid());
            return WindowLevel.createWindowLevelFromRange(pRange.getMinimum(), pRange.getMaximum());
        }

        // Compute window level for the specific pixel value function
        if (pFunction == FunctionType.TABULAR) {
            throw new DicomException("Unsupported PR with third-party VOI LUT table");
        }

        // Any function type other than LINEAR, after the TABULAR check above, is treated as
        // SIGMOID for the width and centre conversion.
        VoiLutFunction voiLutFunction = pFunction == FunctionType.LINEAR ? VoiLutFunction.LINEAR
                : VoiLutFunction.SIGMOID;
        // The DICOM width and centre are converted by WindowLevel for the chosen function before
        // building the result.
        double absoluteWidth = WindowLevel.convertFromDicomWindowWidth(winWidth, voiLutFunction);
        double absoluteCentre = WindowLevel.convertFromDicomWindowCentre(winCentre, voiLutFunction);
        return WindowLevel.createWindowLevelFromWidthCentre(absoluteWidth, absoluteCentre);
    }

    private static double getWindowWidth(DicomObject ins) {
        // A missing element gives null, which getDicomDouble turns into the Double.MAX_VALUE
        // marker; a stored value that is not a Float fails the cast.
        return getDicomDouble((Float) ins.get(488));
    }

    private static double getWindowCentre(DicomObject ins) {
        return getDicomDouble((Float) ins.get(487));
    }

    private static WindowLevel computeImsTabularVoiLutWindowLevel(PresentationStateObject pPresentation, DoubleRange pRange) throws DicomException {
        // First item of the private tabular VOI LUT sequence; null means the presentation state
        // has no such sequence.
        DicomObject imsTabularObject = pPresentation.getSequenceItem(1408, 0);
        if (imsTabularObject == null) {
            return null;
        }

        int transferSyntax = pPresentation.getTransferSyntax();


        // Get the VOI LUT index
        int lutIndex = VoiLutPrivateElementHelper.getVoiLutIndex(imsTabularObject, transferSyntax);
        // Integer.MAX_VALUE from the helper means the item holds no LUT index, so the standard VOI
        // LUT path is used.
        if (lutIndex == Integer.MAX_VALUE) {
            return null;
        }

        return computeWindowLevelForTabularVoiLut(imsTabularObject, transferSyntax, pRange);
    }

    private static WindowLevel computeWindowLevelForTabularVoiLut(DicomObject pImsTabularLut, int pTransferSyntax,
                                                                  DoubleRange pRange) throws DicomException {
        DoubleRange outputPixelValueRange = VoiLutPrivateElementHelper.getRealPixelValueRange(pImsTabularLut,
                                                                                              pTransferSyntax);
        DoubleRange wlRange = VoiLutPrivateElementHelper.getRealWindowLevelRange(pImsTabularLut, pTransferSyntax);

        // Maps positions in the LUT output range onto the input pixel range by the ratio of the
        // two widths.
        double factor = pRange.getWidth() / outputPixelValueRange.getWidth();

        double centre = pRange.getMinimum();
        double minOffset = outputPixelValueRange.getMinimum();

        // Example: input min 0 with width 4096, output min 0 with width 256, and a window range of
        // [64, 128] give factor 16, so the window becomes [1024, 2048].
        double winLow = centre + (wlRange.getMinimum() - minOffset) * factor;
        double winHigh = centre + (wlRange.getMaximum() - minOffset) * factor;
        DoubleRange startingPixelRange = new DoubleRange(winLow, winHigh);

        return WindowLevel.createWindowLevelFromRange(startingPixelRange.getMinimum(), startingPixelRange.getMaximum());
    }

    private static double getDicomDouble(Float pValue) {
        // Null means the element is absent; Double.MAX_VALUE is the shared absent marker tested in
        // computeWindowLevel.
        if (pValue == null) {
            return Double.MAX_VALUE;
        }
        return pValue.doubleValue();
    }

    /**
     * Get the function used for mapping pixel values.
     *
     * @return pixel value mapping function
     */
    public PixelDisplayValueMappingFunction getPixelDisplayValueMappingFunction() {
        return mPixelDisplayValueMappingFunction;
    }

    private static Optional<PixelDisplayValueMappingFunction> computePixelDisplayValueMappingFunction(PresentationStateObject pPresentation,
                                                                                                      ImmutableSet<SeriesImageIdentifier> pIds,
                                                                                                      List<LookupTable> pLutData, DoubleRange pPixelRange) throws DicomException {
        // A private tabular LUT index takes precedence over any function named in the softcopy VOI
        // LUT items.
        PixelDisplayValueMappingFunction imsPrivateTabularFunction = computeImsPrivateTabularFunction(pPresentation, pLutData,
                                                                                                       pPixelRange);
        if (imsPrivateTabularFunction != null) {
            return Optional.of(imsPrivateTabularFunction);
        }

        // Empty only when a third-party tabular function is found; that makes the constructor use
        // the default mapping and flag the VOI LUT as ignored.
        return computeMappingFunction(pPresentation, pIds);
    }

    private static Optional<PixelDisplayValueMappingFunction> computeMappingFunction(PresentationStateObject pPresentation, ImmutableSet<SeriesImageIdentifier> pIds)
            throws DicomException {
        ImmutableSet<FunctionType> functionTypes = extractFunctionTypes(pPresentation, pIds);

        // For example, one image naming LINEAR and another SIGMOID fails the whole presentation
        // state instead of picking one.
        if (functionTypes.size() > 1) {
            throw new DicomException("Unsupported PR: more than one function specified: " + functionTypes);
        }

        if (functionTypes.contains(FunctionType.TABULAR)) {
            DebugUtilities.printWarning(
                    "Third party " + FunctionType.TABULAR + " function found in third party presentation state, ignoring VOI LUT.");
            return Optional.empty();
        }

        // An empty set, such as when no image has a softcopy VOI LUT item, falls through to the
        // linear default below.
        if (functionTypes.contains(FunctionType.SIGMOID)) {
            return Optional.of(PixelDisplayValueMappingFunctionFactory.createSigmoidFunction());
        }

        // LINEAR as default or if a linear voi lut function is specified
        return Optional.of(DEFAULT_MAPPING_FUNCTION);
    }

    private static ImmutableSet<FunctionType> extractFunctionTypes(PresentationStateObject pPresentation, ImmutableSet<SeriesImageIdentifier> pIds)
            throws DicomException {
        try {
            Function<SeriesImageIdentifier, Optional<DicomObject>> softcopyVoiLutExtractor =
                    createSoftcopyVoiLutExtractor(pPresentation);

            // Images without an item or whose function is neither tabular, linear nor sigmoid add
            // nothing to the set, and duplicates collapse.
            return pIds.stream()
                       .map(softcopyVoiLutExtractor::apply)
                       .map(optional -> optional.flatMap(DisplayParametersExtractor::extractFunctionType))
                       .filter(Optional::isPresent)
                       .map(Optional::get)
                       .collect(CollectorsUtils.toImmutableSet());
        } catch (UncheckedDicomException e) {
            // Unwraps the checked DicomException that extractFunctionType wrapped to pass through
            // the stream.
            throw e.getCause();
        }
    }

    private static Function<SeriesImageIdentifier, Optional<DicomObject>> createSoftcopyVoiLutExtractor(PresentationStateObject pPresentation)
            throws DicomException {
        // The map is fetched once, outside the lambda, because getSoftcopyVoiLutItemMap can throw
        // a checked DicomException.
        Map<SeriesImageIdentifier, DicomObject> items = pPresentation.getSoftcopyVoiLutItemMap();

        return pImageId -> {
            DicomObject svVoiLut = lookupImageElement(items, pImageId);
            if (svVoiLut == null) {
                DebugUtilities.printDebug("Ignoring the fact that the presentation state does not reference image " + pImageId);
            }
            return Optional.ofNullable(svVoiLut);
        };
    }

    /*
     * Wraps checked exceptions into a local runtime exception so that this can be used in streams.
     */
    private static Optional<FunctionType> extractFunctionType(DicomObject pSlLutItems) throws UncheckedDicomException {
        // VOI LUT sequence (510) present means a tabular function
        if (pSlLutItems.get(510) != null) {
            // A stored VOI LUT sequence wins over any VOI LUT function element in the same item.
            return Optional.of(FunctionType.TABULAR);
        } else {
            try {
                // A function value that is neither LINEAR nor SIGMOID falls through to an empty
                // result.
                VoiLutFunction function = getVoiLutFunction(pSlLutItems);
                if (function == VoiLutFunction.LINEAR) {
                    return Optional.of(FunctionType.LINEAR);
                } else if (function == VoiLutFunction.SIGMOID) {
                    return Optional.of(FunctionType.SIGMOID);
                }
            } catch (DicomException e) {
                throw new UncheckedDicomException(e);
            }
        }

        return Optional.empty();
    }

    private static PixelDisplayValueMappingFunction computeImsPrivateTabularFunction(PresentationStateObject pPresentation,
                                                                                     List<LookupTable> pLutData, DoubleRange pRange)
            throws DicomException {
        // Get VOILUT IMS Tabular sequence
        DicomObject ims = pPresentation.getSequenceItem(1408, 0);
        // Null here, or a missing index below, means no private tabular function, and the caller
        // goes on to the softcopy VOI LUT items.
        if (ims == null) {
            return null;
        }
        int lutIndex = VoiLutPrivateElementHelper.getVoiLutIndex(ims, pPresentation.getTransferSyntax());
        if (lutIndex == Integer.MAX_VALUE) {
            return null;
        }
        // The index selects from the lookup tables supplied by the caller, so an index of 2 needs
        // at least three tables.
        if (pLutData.isEmpty() || pLutData.size() <= lutIndex) {
            throw new DicomException(
                    "Cannot handle PR object contains a VOI LUT index but the data is missing from referenced image: " + pPresentation
                            .getSopInstanceUid());
        }

        LookupTable table = pLutData.get(lutIndex);
        return PixelDisplayValueMappingFunctionFactory.createTabularFunction(table, lutIndex, pRange);
    }

    public boolean isInverted() throws DicomException {
        return mPresentationObject.isInverted();
    }

    private static VoiLutFunction getVoiLutFunction(DicomObject pImageObject) throws DicomException {
        // Reads the VOI LUT function string and maps it with VoiLutFunction.lookup.
        return VoiLutFunction.lookup(pImageObject.getS(CustomDDictEntries.VOI_LUT_FUNCTION.getKey()));
    }

    /**
     * Tries the exact image identifier first, then the same series and SOP instance with a
     * wildcard frame number, so an item for all frames matches a specific frame.
     */
    private static DicomObject lookupImageElement(Map<SeriesImageIdentifier, DicomObject> pMap, SeriesImageIdentifier pImageIdentifier) {
        DicomObject result = pMap.get(pImageIdentifier);
        if (result != null) {
            return result;
        }
        SeriesImageIdentifier withWildcard = SeriesImageIdentifier.createWithWildcardFrameNumber(pImageIdentifier.getSeriesInstanceUid(),
                                                                                                 pImageIdentifier.getSopInstanceUid());
        return pMap.get(withWildcard);
    }

    private static Optional<Double> getDouble(DicomObject pPrDicom, PrivateElement pElement, PrivateElementEntry pElementEntry,
                                              PrivateElementEntry pDeprecatedElementEntry, int pIndex) throws DicomException {
        // The current private entry is preferred; the deprecated entry is read only for its
        // fallback value.
        Double result = pElement.getPrivateDouble(pPrDicom, pElementEntry, pIndex);
        // The deprecated read is evaluated before orElse is called, so it runs, and may throw,
        // even when the current entry has a value.
        return PrivateElement.optionalOf(PrivateElement.optionalOf(result)
                                                       .orElse(pElement.getPrivateDouble(pPrDicom, pDeprecatedElementEntry, pIndex)));
    }

    @FunctionalInterface
    @VisibleForTesting
    interface GetCornersFunction {

        Pair<Point2D, Point2D> apply(DicomObject dicomObject) throws DicomException;
    }

    /**
     * Unchecked wrapper of a {@link DicomException}, for use when working in streams.
     */
    static class UncheckedDicomException extends RuntimeException {

        public UncheckedDicomException(DicomException pCause) {
            super(pCause);
        }

        @Override
        public synchronized DicomException getCause() {
            // The cast holds because the only constructor takes a DicomException as the cause.
            return (DicomException) super.getCause();
        }

    }

    /**
     * Zoom factor, pan (x, y) and screen aspect ratio of a displayed area. DEFAULT is no zoom, no
     * pan and square pixels.
     */
    public static final class ZoomFactorAndPanResult {
        /**
         * Built from the Builder defaults: zoom 1.0, pan (0, 0) and aspect ratio 1.0.
         */
        public static final ZoomFactorAndPanResult DEFAULT = new Builder().build();

        private final double mZoomFactor;
        private final double mPanX;
        private final double mPanY;
        private final double mAspectRatio;

        private ZoomFactorAndPanResult(double zoomFactor, double panX, double panY, double aspectRatio) {
            mZoomFactor = zoomFactor;
            mPanX = panX;
            mPanY = panY;
            mAspectRatio = aspectRatio;
        }

        public double getZoomFactor() {
            return mZoomFactor;
        }

        public double getPanX() {
            return mPanX;
        }

        public double getPanY() {
            return mPanY;
        }

        public double getAspectRatio() {
            return mAspectRatio;
        }

        @Override
        public String toString() {
            return "zoom " + mZoomFactor + ", pan (" + mPanX + ", " + mPanY + "), aspect " + mAspectRatio;
        }

        public static final class Builder {
            private double mZoomFactor = 1.0;
            private double mPanX = 0.0;
            private double mPanY = 0.0;
            private double mAspectRatio = 1.0;

            public Builder setZoomFactor(double zoomFactor) {
                mZoomFactor = zoomFactor;
                return this;
            }

            /** {x, y}. */
            public Builder setPan(double[] pan) {
                // Only the first two entries are read, as x and y; a shorter array throws
                // ArrayIndexOutOfBoundsException.
                mPanX = pan[0];
                mPanY = pan[1];
                return this;
            }

            public Builder setPan(double panX, double panY) {
                mPanX = panX;
                mPanY = panY;
                return this;
            }

            public Builder setAspectRatio(double aspectRatio) {
                mAspectRatio = aspectRatio;
                return this;
            }

            public ZoomFactorAndPanResult build() {
                return new ZoomFactorAndPanResult(mZoomFactor, mPanX, mPanY, mAspectRatio);
            }
        }
    }
}
