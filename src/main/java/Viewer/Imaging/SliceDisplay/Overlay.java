/*
 * Draws the text and indicator layer over a rendered slice: annotation text in the corners,
 * measurement rows, indicator squares, an optional note, error or message text, and orientation
 * labels. paint re-reads settings from the OverlayContext only when its StateTracker reports a
 * change, builds one OverlayGroup per layout origin, fills those groups from the cached annotation
 * lists and the measurement renderer, and hands them to OverlayLayoutUtil for drawing. updateFont
 * should run before paint, because charWidth and charHeight, which every margin and line spacing
 * is derived from, are set only there. During painting the hit-test maps are rebuilt, and later
 * hover and tooltip queries read them.
 */
package Viewer.Imaging.SliceDisplay;

import DataStructures.CollectionUtilities;
import DataStructures.StateTracker;
import DataStructures.StateWatcher;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.DatasetUtils;
import Viewer.Imaging.Dataset.ErrorDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageFlags;
import Viewer.Imaging.Dataset.MessageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.CachedOverlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.CharacterOverlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.FlagOverlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.IndicatorDescriptor;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.LossyCompressionOverlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.MissingImagesOverlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.OverlayHint;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.PresentationStateWarningOverlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.ProgressArcOverlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.RegistrationDataOverlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.RenderableOverlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.SquareFrameOverlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.TooltipProvider;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.StudyRelation;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;
import Viewer.Util.ValueSource;

import com.archimed.dicom.DDict;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.ViewPortFontScaler;
import com.syrobex.viewer.deidentification.DeIdentificationConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.ArrayUtils;

/**
 * The overlay on top of the rendered image.
 */
public class Overlay {

    /**
     * Gap, in units of charWidth, between the display edge and the left-hand orientation label.
     */
    private static final double TEXT_INSET_RATIO = 0.2;
    public static final double MARGIN_RATIO = 0.015; // of width or height
    private static final double TITLE_OFFSET_RATIO = 1.1; // of em widths and heights
    public static final Object COLOR_KEY = new Object();
    private static final double LINE_SPACING_RATIO = 0.7; // of em height
    /**
     * Elements that populateRows drops only when it is called with filter set to false, which is
     * the path drawCenteredText takes for a recoverable error.
     */
    private static final Collection<OverlayAnnotation> EXCLUDED_ELEMENTS = new ArrayList<>();

    static {
        EXCLUDED_ELEMENTS.add(OverlayElements.compressionElement);
        EXCLUDED_ELEMENTS.add(OverlayElements.imageSizeElement);
        EXCLUDED_ELEMENTS.add(OverlayElements.zoomFactorElement);
    }

    private final SliceRenderer renderer;
    private final MeasurementOverlayRenderer layoutRenderer;
    /**
     * Compares the context's StateTracker against the version last seen, so refreshIfChanged can
     * skip re-reading context settings when nothing has changed.
     */
    private final StateWatcher stateWatcher;
    private final OverlayContext context;

    private Font font;
    private double fontScale;
    /**
     * Height of the widest glyph box of the current font, in pixels; line spacing, indicator size
     * and vertical margins all scale from it.
     */
    double charHeight;
    private double charWidth;

    private final StudyOverlayState studyState;

    // cached state
    private boolean deIdentified;
    /**
     * Copies of context settings, refreshed together by updateCachedSettings whenever the state
     * tracker changes.
     */
    private int decimalPlaces;
    private Color backgroundColor;
    private Color foregroundColor;
    private int fontSize;
    private String unitLabel;
    private List<OverlayAnnotation> upperAnnotations;
    private List<OverlayAnnotation> lowerAnnotations;
    private List<OverlayAnnotation> sideAnnotations;
    private String note = null;
    private DateFormat dateFormat = new SimpleDateFormat();
    private DateFormat timeFormat = new SimpleDateFormat();

    /**
     * Hit-test rectangles keyed by annotation element or tooltip provider. paint clears them at
     * its start, so lookups only ever see bounds from the most recent frame.
     */
    final Map<OverlayAnnotation, Rectangle> elementBounds = Maps.newHashMap();
    /**
     * Read first by getTooltipAt, so an element's own text takes priority over any overlay tooltip
     * at the same point.
     */
    final Map<OverlayAnnotation, Rectangle> clickableBounds = Maps.newHashMap();
    final Map<TooltipProvider, Rectangle> tooltipBounds = Maps.newHashMap();
    OverlayAnnotation hoveredElement = null;

    private OrientationIndicatorMode orientationMode = OrientationIndicatorMode.OFF;

    /**
     * Renderable overlays in order; copyWithRenderer hands the same array to the copy, while
     * addOverlay replaces this field with a new array.
     */
    RenderableOverlay[] overlays;

    private final Map<Object, ValueSource<?>> valueSources = Maps.newHashMap();

    private List<IndicatorDescriptor> indicators = Collections.emptyList();

    public Overlay(SliceRenderer renderer, OverlayContext context, boolean showOrientationAndLogo,
            StudyOverlayState studyState) {
        this(renderer, context, showOrientationAndLogo, studyState, createDefaultOverlays());
    }

    /**
     * orientationMode stays OFF unless showOrientationAndLogo is set; WITH_DICOM_HEADER then shows
     * labels only while the overlay text is visible.
     */
    private Overlay(SliceRenderer renderer, OverlayContext context, boolean showOrientationAndLogo,
            StudyOverlayState studyState, RenderableOverlay[] overlays) {

        if (showOrientationAndLogo) {
            orientationMode = OrientationIndicatorMode.WITH_DICOM_HEADER;
        }

        this.renderer = renderer;
        this.context = context;
        this.studyState = studyState;

        stateWatcher = new StateWatcher(context.getStateTracker());
        // The measurement renderer gets this instance, so it sees the same font metrics and
        // display bounds as the rest of the overlay.
        layoutRenderer = new MeasurementOverlayRenderer(this, context.getUnitSetting());
        this.overlays = overlays;
        initialize();
    }

    /**
     * Minimal instance with no renderer or context; charWidth is fixed at 7 because updateFont,
     * which would normally set it, needs a renderer.
     */
    protected Overlay() {
        stateWatcher = new StateWatcher(new StateTracker());
        // Marks the watcher current, so a first refreshIfChanged does not reach
        // updateCachedSettings, which reads the context that is null here.
        stateWatcher.update();
        context = null;
        layoutRenderer = null;
        renderer = null;
        charWidth = 7;
        studyState = StudyOverlayState.DEFAULT;
    }

    /**
     * The copy shares context, study state and the overlays array, and keeps orientation on or off
     * and the de-identified flag. Because isOrientationVisible is true for both ALWAYS and
     * WITH_DICOM_HEADER, an ALWAYS source becomes WITH_DICOM_HEADER. Note, indicators, value
     * sources and hover state start fresh.
     */
    public static Overlay copyWithRenderer(Overlay oldOverlay, SliceRenderer renderer) {
        Overlay overlay = new Overlay(renderer, oldOverlay.getContext(), oldOverlay.isOrientationVisible(),
                oldOverlay.studyState, oldOverlay.overlays);
        overlay.setDeIdentified(oldOverlay.deIdentified);
        return overlay;
    }

    /**
     * Builds the default overlay list in the order given. Only the first three are wrapped in
     * CachedOverlay.
     */
    private static RenderableOverlay[] createDefaultOverlays() {
        List<RenderableOverlay> list = Lists.newArrayList();
        list.add(new CachedOverlay(new ProgressArcOverlay()));
        list.add(new CachedOverlay(new LossyCompressionOverlay()));
        list.add(new CachedOverlay(new SquareFrameOverlay() {
            @Override
            public boolean isApplicable(Overlay overlay) {
                // view index 2 paints its own frame in paint()
                if (overlay.getRenderer().getViewIndex() == 2) {
                    return false;
                } else {
                    return super.isApplicable(overlay);
                }
            }
        }));
        list.add(new FlagOverlay(ImageFlags.FlagType.KEY_IMAGE, "K"));
        list.add(new FlagOverlay(ImageFlags.FlagType.TEACHING_CASE, "T"));
        list.add(createSharedPositionsOverlay());
        list.add(createPresentationOverlay());
        list.add(new MissingImagesOverlay());
        list.add(new PresentationStateWarningOverlay());
        list.add(new RegistrationDataOverlay());
        return list.toArray(new RenderableOverlay[list.size()]);
    }

    static CharacterOverlay createSharedPositionsOverlay() {
        return new CharacterOverlay("C") {
            // Holds the answer per overlay instance; since copyWithRenderer shares this instance,
            // copies reuse the first computed value.
            private Boolean cachedApplicable = null;

            @Override
            public boolean isApplicable(Overlay overlay) {
                if (cachedApplicable == null) {
                    ImageDataset dataset = overlay.getDataset();
                    // Nothing is cached while the placeholder dataset is shown, so the check runs
                    // again once a real dataset arrives.
                    if (dataset == DatasetDefaults.getInstance()) {
                        return false;
                    } else {
                        cachedApplicable = DatasetUtils.hasSharedPositions(dataset);
                    }
                }
                return cachedApplicable;
            }

            @Override
            public String getTooltip() {
                return null;
            }
        };
    }

    static CharacterOverlay createPresentationOverlay() {
        return new CharacterOverlay("P") {
            @Override
            public boolean isApplicable(Overlay overlay) {
                // Shown whenever the shared StudyOverlayState is enabled, regardless of the image.
                return overlay.getStudyState().isEnabled();
            }
        };
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Run by the full constructor only after renderer, context and studyState are set, because
     * updateCachedSettings reads the context and the series header through the renderer.
     */
    private void initialize() {
        updateCachedSettings();

        fontScale = 1;
        upperAnnotations = Lists.newArrayList();
        lowerAnnotations = Lists.newArrayList();
        sideAnnotations = Lists.newArrayList();
    }

    StudyOverlayState getStudyState() {
        return studyState;
    }

    OverlayContext getContext() {
        return context;
    }

    public void setDeIdentified(boolean deIdentified) {
        this.deIdentified = deIdentified;
    }

    /**
     * Returns null when the renderer has no valid image or the current dataset has no series.
     * Lookup of the series happens before the validity check, so getCurrentImageDataset must not
     * fail on its own.
     */
    public SeriesHeader getSeriesHeader() {
        final Series ss = renderer.getCurrentImageDataset().getStudySeries();
        if (renderer.hasValidImage() && ss != null) {
            return ss.getHeader();
        }
        return null;
    }

    final ImageDataset getDataset() {
        return renderer.getImageDataset();
    }

    final ImageId getCurrentImageId() {
        return renderer.getCurrentImageId();
    }

    public SliceRenderer getRenderer() {
        return renderer;
    }

    final ImageDataset getCurrentDataset() {
        return renderer.getCurrentImageDataset();
    }

    final ImageId getMappedImageId() {
        return getDataset().mapImage(getCurrentImageId());
    }

    public boolean isOrientationVisible() {
        return orientationMode != OrientationIndicatorMode.OFF;
    }

    public void showOrientationAlways() {
        orientationMode = OrientationIndicatorMode.ALWAYS;
    }

    public boolean isModalitySupported() {
        return context.supportsModality(getLogicalModality());
    }

    /**
     * A null date becomes an empty string rather than an exception, so missing header dates render
     * as blank text.
     */
    String formatDate(Date date) {
        return date != null ? dateFormat.format(date) : "";
    }

    String formatTime(Date date) {
        return date != null ? timeFormat.format(date) : "";
    }

    /**
     * Falls back to UNKNOWN without a series header; otherwise the series' modality string goes
     * through Modality and the registry to pick the logical modality, which in turn selects the
     * annotation lists.
     */
    private LogicalModality getLogicalModality() {
        if (getSeriesHeader() == null) {
            return LogicalModality.UNKNOWN;
        }
        Modality modality = Modality.getInstance(getSeriesHeader().getSeriesModality());
        return ModalityRegistry.getInstance().findByModality(modality);
    }

    /**
     * Update comes before updateCachedSettings so the watcher records the version that the cached
     * values now reflect.
     */
    private void refreshIfChanged() {
        if (!stateWatcher.hasChanged()) {
            return;
        }
        stateWatcher.update();
        updateCachedSettings();
    }

    /**
     * The three annotation lists depend on the modality of the series shown at the moment of
     * refresh.
     */
    private void updateCachedSettings() {
        decimalPlaces = context.getDecimalPlaces();

        backgroundColor = context.getBackgroundColor();
        foregroundColor = context.getForegroundColor();
        fontSize = context.getFontSize();
        unitLabel = context.getUnitLabel();
        upperAnnotations = context.getUpperAnnotations(getLogicalModality());
        lowerAnnotations = context.getLowerAnnotations(getLogicalModality());
        sideAnnotations = context.getSideAnnotations(getLogicalModality());
        dateFormat = context.getDateFormat();
        timeFormat = context.getTimeFormat();
    }

    public MeasurementOverlayRenderer getLayoutRenderer() {
        return layoutRenderer;
    }

    /**
     * Order matters here: cached settings first, then cleared hit maps, then the note. An error
     * dataset shows its message and, if recoverable, filtered annotation rows. A message dataset
     * shows only its text. Nothing more is drawn without a valid image.
     */
    public void paint(Graphics2D g, boolean overlayVisible) {
        refreshIfChanged();

        elementBounds.clear();
        clickableBounds.clear();
        tooltipBounds.clear();

        g.setPaint(backgroundColor);
        drawNote(g);

        if (renderer.hasImageDatasetFlag()) {
            // The cast relies on hasImageDatasetFlag being true only when the dataset is an
            // ErrorDataset.
            ErrorDataset errorDataset = (ErrorDataset) getDataset();
            drawCenteredText(g, errorDataset.getErrorMessage(), errorDataset.isRecoverable());
            return;
        } else if (getDataset() instanceof MessageDataset) {
            drawCenteredText(g, ((MessageDataset) getDataset()).getMessageName(), false);
            return;
        } else if (!renderer.hasValidImage()) {
            return;
        }

        // Each OverlayHint position indexes into this list, so the order in createCornerOrigins
        // decides where every hint ends up.
        List<OverlayGroup> rows = createRows();

        if (overlayVisible) {
            populateRows(rows, true);
            addIndicatorRenderables(rows);
        } else {
            // With the overlay hidden, only the indicator row and registered indicators remain, in
            // the lower-right group.
            rows.get(OverlayHint.OVERLAY_ROW_LOWER_RIGHT.getPosition()).addItem(new IndicatorRow(this));
            addIndicatorRenderables(rows);
        }

        setBottomRowMeasurements(g, rows);

        OverlayLayoutUtil.drawGroups(g, rows);

        // This view draws its square frame here instead of through the overlay list, inset by the
        // same distance on both axes.
        if (getRenderer().getViewIndex() == 2) {
            double leftInset = getLeftInset();
            double topInset = getTopInset();

            (new SquareFrameOverlay()).paint(this, g, leftInset, topInset);
        }

        // Orientation labels appear only for the Center anchor, and then either always or, in
        // WITH_DICOM_HEADER mode, only while overlayVisible.
        if ((orientationMode == OrientationIndicatorMode.ALWAYS || (
                orientationMode == OrientationIndicatorMode.WITH_DICOM_HEADER && overlayVisible)) && AnchorPoint.Center
                == renderer.getDisplayParameters().getAnchorPoint()) {
            drawOrientationLabels(g);
        }

        // Resets the paint to the background colour, as set before drawNote, so callers drawing
        // afterwards start from the same state.
        g.setPaint(backgroundColor);
    }

    /**
     * Measurement rows go lower-left for a centred image and lower-right for any other anchor,
     * keeping them off the side the image is pinned to.
     */
    private void setBottomRowMeasurements(Graphics2D g, List<OverlayGroup> rows) {
        List<OverlayItem> measurementRows = layoutRenderer.buildRows(g);
        if (getRenderer().getDisplayParameters().getAnchorPoint() == AnchorPoint.Center) {
            rows.get(OverlayHint.OVERLAY_ROW_LOWER_LEFT.getPosition()).addItems(measurementRows);
        } else {
            rows.get(OverlayHint.OVERLAY_ROW_LOWER_RIGHT.getPosition()).addItems(measurementRows);
        }
    }

    /**
     * One empty group per origin from createCornerOrigins: four for the normal anchors, three for
     * rotated ones.
     */
    private List<OverlayGroup> createRows() {
        List<OverlayGroup> rows = Lists.newArrayList();
        for (OverlayOrigin origin : createCornerOrigins()) {
            rows.add(new OverlayGroup(origin, new ArrayList<OverlayItem>()));
        }
        return rows;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Example: charHeight 20 gives a spacing of 14 pixels.
     */
    public double getLineSpacing() {
        return LINE_SPACING_RATIO * charHeight;
    }

    /**
     * The side of one indicator square in the indicator row: the line spacing.
     */
    public double getSize() {
        return getLineSpacing();
    }

    Color getTextColor() {
        return foregroundColor;
    }

    /**
     * True when the overlay is set to leave out elements that have no value rather than show "-".
     */
    boolean isHidingEmptyValues() {
        return !context.isAnnotationVisible();
    }

    /**
     * True once the current image is completely loaded.
     */
    public boolean isFullyLoaded() {
        // Tests the renderer's horizontal pixel spacing against 1.0.
        return renderer.getPixelSpacingX() >= 1.0;
    }

    /**
     * leftEdge(0) is the display x plus 1.5% of its width; for a 200-pixel-wide area at x 0 that
     * is 3, so the 5-pixel floor applies.
     */
    public double getLeftInset() {
        return Math.max(leftEdge(0), 5);
    }

    public double getTopInset() {
        return getLeftInset();
    }

    /**
     * Null becomes an empty list; the argument is copied into an unmodifiable list, so later
     * changes by the caller do not affect painting.
     */
    public void setIndicators(List<IndicatorDescriptor> indicators) {
        if (indicators == null) {
            indicators = Collections.emptyList();
        }
        this.indicators = Collections.unmodifiableList(new ArrayList<IndicatorDescriptor>(indicators));
    }

    /**
     * Upper elements go top-left and side elements lower-right. Lower elements go top-right for a
     * centred image and top-left otherwise. filter false strips EXCLUDED_ELEMENTS;
     * de-identification then strips the confidential elements from all three lists.
     */
    private void populateRows(List<OverlayGroup> rows, boolean filter) {
        Collection<OverlayAnnotation> upper = upperAnnotations;
        Collection<OverlayAnnotation> lower = lowerAnnotations;
        Collection<OverlayAnnotation> side = sideAnnotations;

        if (!filter) {
            upper = withoutElements(upper, EXCLUDED_ELEMENTS);
            lower = withoutElements(lower, EXCLUDED_ELEMENTS);
            side = withoutElements(side, EXCLUDED_ELEMENTS);
        }

        if (deIdentified) {
            upper = withoutElements(upper, DeIdentificationConstants.CONFIDENTIAL_DICOM_OVERLAY_ELEMENTS);
            lower = withoutElements(lower, DeIdentificationConstants.CONFIDENTIAL_DICOM_OVERLAY_ELEMENTS);
            side = withoutElements(side, DeIdentificationConstants.CONFIDENTIAL_DICOM_OVERLAY_ELEMENTS);
        }

        rows.get(OverlayHint.OVERLAY_ROW_TOP_LEFT.getPosition()).addItems(toTextItems(upper));
        rows.get(OverlayHint.OVERLAY_ROW_LOWER_RIGHT.getPosition()).addItems(toTextItems(side));
        if (getRenderer().getDisplayParameters().getAnchorPoint() == AnchorPoint.Center) {
            rows.get(OverlayHint.OVERLAY_ROW_TOP_RIGHT.getPosition()).addItems(toTextItems(lower));
        } else {
            rows.get(OverlayHint.OVERLAY_ROW_TOP_LEFT.getPosition()).addItems(toTextItems(lower));
        }

        if (!(getDataset() instanceof ErrorDataset)) {
            // Inserted at index 0 so the indicator row comes before the side annotations in the
            // lower-right group; error datasets get no indicator row.
            rows.get(OverlayHint.OVERLAY_ROW_LOWER_RIGHT.getPosition()).insertItem(0, new IndicatorRow(this));
        }
    }

    private void addIndicatorRenderables(List<OverlayGroup> rows) {
        OverlayLayoutUtil.addRenderables(rows, this.indicators);
    }

    /**
     * Each OverlayOrigin takes an x, a y and two direction signs. Top-left (1, 1) and bottom-right
     * (-1, -1) mirror each other. For rotated anchors three origins lie along the side opposite
     * the anchor, and the middle one uses sign 0 on the axis along that side.
     */
    private List<OverlayOrigin> createCornerOrigins() {
        List<OverlayOrigin> locations = Lists.newArrayList();
        DisplayParameters params = getRenderer().getDisplayParameters();
        AnchorPoint anchorPoint = params.getAnchorPoint();
        Set<AnchorPoint> normalAnchorPoints =
                CollectionUtilities.finalSet(
                        AnchorPoint.BottomLeft, AnchorPoint.BottomRight, AnchorPoint.TopLeft, AnchorPoint.TopRight,
                        AnchorPoint.Center
                );

        // special handling for normal orientations
        if (normalAnchorPoints.contains(anchorPoint)) {

            // top left
            locations.add(new OverlayOrigin(leftEdge(0), topEdge(0), 1, 1));

            // top right
            locations.add(new OverlayOrigin(rightEdge(0), topEdge(0), -1, 1));

            // bottom right
            locations.add(new OverlayOrigin(rightEdge(0), bottomEdge(0), -1, -1));

            // bottom left
            locations.add(new OverlayOrigin(leftEdge(0), bottomEdge(0), 1, -1));

            // All five normal anchors share the same four corners, so the Center anchor also lays
            // out in the corners.
            return locations;
        }

        AnchorPoint rotatedAnchorPoint = OverlayLayoutUtil.anchorPointOf(params);
        if (rotatedAnchorPoint == AnchorPoint.Left) {
            locations.add(new OverlayOrigin(rightEdge(0), topEdge(0), -1, 1));
            // For a display area at y 0 and height 400, bottomEdge(0) is 400 − 6 = 394, so this
            // origin sits at y 197.
            locations.add(new OverlayOrigin(rightEdge(0), bottomEdge(0) / 2, -1, 0));
            locations.add(new OverlayOrigin(rightEdge(0), bottomEdge(0), -1, -1));
        } else if (rotatedAnchorPoint == AnchorPoint.Right) {
            locations.add(new OverlayOrigin(leftEdge(0), topEdge(0), 1, 1));
            locations.add(new OverlayOrigin(leftEdge(0), bottomEdge(0) / 2, 1, 0));
            locations.add(new OverlayOrigin(leftEdge(0), bottomEdge(0), 1, -1));
        } else if (rotatedAnchorPoint == AnchorPoint.Bottom) {
            locations.add(new OverlayOrigin(leftEdge(0), topEdge(0), 1, 1));
            locations.add(new OverlayOrigin(rightEdge(0) / 2, topEdge(0), 0, 1));
            locations.add(new OverlayOrigin(rightEdge(0), topEdge(0), -1, 1));
        } else if (rotatedAnchorPoint == AnchorPoint.Top) {
            locations.add(new OverlayOrigin(leftEdge(0), bottomEdge(0), 1, -1));
            locations.add(new OverlayOrigin(rightEdge(0) / 2, bottomEdge(0), 0, -1));
            locations.add(new OverlayOrigin(rightEdge(0), bottomEdge(0), -1, -1));
        } else {
            // Any anchor that is neither normal nor mapped to Left, Right, Bottom or Top stops
            // painting with an exception.
            throw new IllegalStateException("Unsupported transformed anchor point " + rotatedAnchorPoint);
        }

        return locations;
    }

    private List<OverlayItem> toTextItems(Collection<OverlayAnnotation> sources) {
        return sources.stream()
                .map((source) -> new OverlayTextItem(this, source))
                .collect(Collectors.toList());
    }

    /**
     * Works on a copy, so the cached annotation lists are never changed; removeAll removes every
     * occurrence of each excluded element.
     */
    private static List<OverlayAnnotation> withoutElements(Collection<OverlayAnnotation> elements,
            Collection<OverlayAnnotation> exclude) {

        List<OverlayAnnotation> filtered = Lists.newArrayList(elements);
        filtered.removeAll(exclude);
        return filtered;
    }

    /**
     * CURRENT always hides the element. DIFFERENT_PATIENT shows everything when unitLabel equals
     * "All Overlays", otherwise only the tag-147 element and study-level date and time elements.
     * NEW_ACCESSION and OTHER show study-level elements, plus, under "All Overlays", any element
     * not in isExtendedElement. All other relations hide.
     */
    boolean isElementVisible(OverlayAnnotation element) {
        StudyRelation studyType = getStudyState().getStudyInfo();
        if (studyType == StudyRelation.CURRENT) {
            return false;
        }

        if (studyType == StudyRelation.DIFFERENT_PATIENT) {
            if ("All Overlays".equals(unitLabel)) {
                return true;
            } else if (isTag147Element(element) || isStudyLevelElement(element)) {
                return true;
            }
        } else if (studyType == StudyRelation.NEW_ACCESSION || studyType == StudyRelation.OTHER) {
            if (isStudyLevelElement(element)) {
                return true;
            } else if ("All Overlays".equals(unitLabel) && !isExtendedElement(element)) {
                return true;
            }
        }

        return false;
    }

    boolean isMismatchElementVisible(OverlayAnnotation element) {
        Series s = getCurrentDataset().getStudySeries();
        if (s == null) {
            return false;
        }

        // && binds before ||, so each mismatch flag is paired only with its own element check; a
        // missing series shows neither.
        return s.hasMismatchedAccession() && isTag77Element(element)
                || s.hasMismatchedPatientId() && isTag148Element(element);
    }

    /**
     * Compared by identity with the element found under the dictionary description, so a
     * description with no registered element never matches.
     */
    private static boolean isTag147Element(OverlayAnnotation element) {
        return element == OverlayElements.findElement(DDict.getDescription(0x93));
    }

    private static boolean isTag77Element(OverlayAnnotation element) {
        return element == OverlayElements.findElement(DDict.getDescription(0x4d));
    }

    private static boolean isTag148Element(OverlayAnnotation element) {
        return element == OverlayElements.findElement(DDict.getDescription(0x94));
    }

    private static boolean isExtendedElement(OverlayAnnotation element) {
        return isTag147Element(element)
                || element == OverlayElements.findElement(DDict.getDescription(0x94))
                || element == OverlayElements.findElement(DDict.getDescription(0x9f))
                || element == OverlayElements.findElement(DDict.getDescription(0xb1))
                || element == OverlayElements.findElement(DDict.getDescription(0x9a))
                || element == OverlayElements.patientBirthdateElement
                || element == OverlayElements.patientInfoElement;
    }

    private static boolean isStudyLevelElement(OverlayAnnotation element) {
        return element == OverlayElements.seriesDateElement
                || element == OverlayElements.seriesTimeElement
                || element == OverlayElements.seriesDateTimeElement
                || element == OverlayElements.studyDateElement
                || element == OverlayElements.studyTimeElement
                || element == OverlayElements.studyDateTimeElement
                || element == OverlayElements.acquisitionDateTimeElement
                || element == OverlayElements.acquisitionDateElement
                || element == OverlayElements.acquisitionTimeElement;
    }

    /**
     * Wrapped text fills the display size. Rows are added only for recoverable errors, using the
     * unfiltered path so the excluded elements are dropped.
     */
    private void drawCenteredText(Graphics2D g, String text, boolean showRows) {
        OverlayLayoutUtil.drawWrappedText(g, getDisplayBounds().getSize(), text);
        if (showRows) {
            List<OverlayGroup> rows = createRows();
            populateRows(rows, false);
            OverlayLayoutUtil.drawGroups(g, rows);
        }
    }

    private void drawNote(Graphics2D g) {
        if (note == null) {
            return;
        }
        // x is half the width without the display's x offset; y is topEdge(1.1) with upward
        // alignment. With height 400 and charHeight 20: 6 + 22 = 28.
        OverlayLayoutUtil.drawText(g, new OverlayOrigin(getBoundsWidth() / 2, topEdge(TITLE_OFFSET_RATIO), 0, -1),
                note);
    }

    /**
     * Skipped when the image grid's orientation is unknown. The label from one screen pixel
     * rightward (negate false) goes at the left edge and its negated form at the right edge; the
     * downward label goes at the top edge and its negated form at the bottom.
     */
    private void drawOrientationLabels(Graphics2D g2) {
        ImageId currentImageId = getMappedImageId();
        if (!getCurrentDataset().getImageParameters(currentImageId).getImageGrid().isOrientationKnown()) {
            return;
        }
        Coordinate4D right = worldDisplacement(getScreenMapper(), new Point2D.Double(1, 0));
        Coordinate4D down = worldDisplacement(getScreenMapper(), new Point2D.Double(0, 1));

        String textRight = OverlayLayoutUtil.getOrientationLabel(right, false);
        String textLeft = OverlayLayoutUtil.getOrientationLabel(right, true);
        String textBottom = OverlayLayoutUtil.getOrientationLabel(down, false);
        String textTop = OverlayLayoutUtil.getOrientationLabel(down, true);

        g2.setPaint(foregroundColor);

        OverlayLayoutUtil.drawText(g2, new OverlayOrigin(getDisplayBounds().getX() + TEXT_INSET_RATIO * charWidth,
                getDisplayBounds().getY() + getBoundsHeight() / 2, 1, 0), textRight);

        OverlayLayoutUtil.drawText(g2, new OverlayOrigin(getDisplayBounds().getX() + getBoundsWidth() / 2,
                getDisplayBounds().getY() + getDisplayBounds().getHeight(), 0, -1), textTop);

        OverlayLayoutUtil.drawText(g2,
                new OverlayOrigin(rightEdge(0), getDisplayBounds().getY() + getBoundsHeight() / 2, -1, 0),
                textLeft);

        OverlayLayoutUtil.drawText(g2,
                new OverlayOrigin(getDisplayBounds().getX() + getBoundsWidth() / 2, topEdge(0), 0, 1), textBottom);
    }

    /**
     * Example: width 800 and charWidth 7 give 12 pixels with no extra margin and 19 with an extra
     * margin of 1.
     */
    double horizontalMargin(double additionalMargin) {
        return MARGIN_RATIO * getDisplayBounds().getWidth() + additionalMargin * charWidth;
    }

    double verticalMargin(double additionalMargin) {
        return MARGIN_RATIO * getDisplayBounds().getHeight() + additionalMargin * charHeight;
    }

    /**
     * Returns charWidth × (1 + charCount); for charCount 2 and charWidth 7 that is 21.
     */
    double scaledCharWidth(double charCount) {
        return charWidth + charCount * charWidth;
    }

    double scaledCharHeight(double charCount) {
        return charHeight + charCount * charHeight;
    }

    double leftEdge(double additionalMargin) {
        return getDisplayBounds().getX() + horizontalMargin(additionalMargin);
    }

    double rightEdge(double additionalMargin) {
        Rectangle displayBounds = getDisplayBounds();
        return displayBounds.getX() + displayBounds.getWidth() - horizontalMargin(additionalMargin);
    }

    private double topEdge(double additionalMargin) {
        return getDisplayBounds().getY() + verticalMargin(additionalMargin);
    }

    /**
     * An all-zero display area counts as unset and is replaced by the panel size placed at the
     * origin.
     */
    protected Rectangle getDisplayBounds() {
        Rectangle value = renderer.getDisplayArea();
        if (new Rectangle().equals(value)) {
            return new Rectangle(renderer.getPanelSize());
        } else {
            return value;
        }
    }

    double bottomEdge(double additionalMargin) {
        Rectangle displayBounds = getDisplayBounds();
        return displayBounds.getY() + displayBounds.getHeight() - verticalMargin(additionalMargin);
    }

    private SliceViewContext getScreenMapper() {
        return renderer.getScreenMapper();
    }

    /**
     * Maps the screen origin and the end point to world space and subtracts them, giving the world
     * direction one screen step covers; minusEquals changes the end point's coordinate in place.
     */
    private static Coordinate4D worldDisplacement(SliceViewContext mapper, Point2D endPoint) {
        Coordinate4D origin = mapper.screenToWorld(new Point2D.Double(0, 0));
        Coordinate4D point = mapper.screenToWorld(endPoint);
        point.minusEquals(origin);
        return point;
    }

    /**
     * Decimal places are captured before the refresh because a changed value changes the scaler's
     * output even when the scale does not. The font and char metrics are rebuilt only when scale
     * or decimal places change; otherwise the existing font is reused, or the scaler's unscaled
     * font on first use.
     */
    public void updateFont(Graphics2D g, boolean fitToSize) {
        int oldDecimalPlaces = decimalPlaces;

        refreshIfChanged();

        // The configured size is first scaled by the graphics context's resolution hint, then
        // fitted to the display bounds.
        int scaledFontSize = ScaleFactor.getRenderingHint(g).scaleIntegerFontSize(fontSize);
        ViewPortFontScaler fontScaler = new ViewPortFontScaler(
                getDisplayBounds().getSize(), decimalPlaces, scaledFontSize);
        double newFontScale = fontScaler.getFontScale(fitToSize);

        if (newFontScale != fontScale || oldDecimalPlaces != decimalPlaces) {
            font = fontScaler.getScaledFont(newFontScale);
            g.setFont(font);

            fontScale = newFontScale;
            charWidth = font.getMaxCharBounds(g.getFontRenderContext()).getWidth();
            charHeight = font.getMaxCharBounds(g.getFontRenderContext()).getHeight();
        } else {
            if (font == null) {
                font = fontScaler.getOriginalFont();
            }
            g.setFont(font);
        }
    }

    private double getBoundsWidth() {
        return getDisplayBounds().getWidth();
    }

    private double getBoundsHeight() {
        return getDisplayBounds().getHeight();
    }

    /**
     * When the tool reports that it allows selection, the combined bounds of all measurement rows
     * are returned; otherwise only that tool's own bounds.
     */
    public Rectangle getMeasurementBounds(Graphics2D g, MeasurementTool measurement) {
        if (measurement.allowsSelection(false)) {
            return layoutRenderer.combinedBounds(g);
        } else {
            return layoutRenderer.boundsOf(g, measurement);
        }
    }

    double getPixelSpacingY() {
        return renderer.getPixelSpacingY();
    }

    List<MeasurementTool> getMeasurements() {
        return renderer.getMeasurementManager().getCompletedTools();
    }

    double getRenderedZoom() {
        return renderer.getRenderedAbsoluteZoom();
    }

    /**
     * Uses the slice-specific render parameters when present, and the renderer's general display
     * parameters otherwise.
     */
    WindowLevel getWindowLevel() {
        ImageRenderParameters renderParams = renderer.getRenderParametersForSlice();
        return renderParams == null ?
                renderer.getDisplayParameters().getColourmapParameters().getRealWindowLevel() :
                renderParams.getDisplayParameters().getColourmapParameters().getRealWindowLevel();
    }

    public boolean isMeasurementEnabled() {
        return context.isMeasurementEnabled();
    }

    public void addOverlay(RenderableOverlay overlay) {
        // ArrayUtils.add returns a new array, so an overlay copied earlier keeps the old array and
        // does not get this entry.
        this.overlays = (RenderableOverlay[]) ArrayUtils.add(this.overlays, overlay);
    }

    public <T> void putValueSource(Object key, ValueSource<T> valueSource) {
        valueSources.put(key, valueSource);
    }

    /**
     * The cast is unchecked: asking for a different T than was stored fails with
     * ClassCastException only where the value is used.
     */
    @SuppressWarnings("unchecked")
    public <T> ValueSource<T> getValueSource(Object key) {
        return (ValueSource<T>) valueSources.get(key);
    }

    /**
     * Black when no source is registered under COLOR_KEY or it has no value yet; a non-Color value
     * throws.
     */
    public final Color getCustomColor() {
        ValueSource<?> valueSource = getValueSource(COLOR_KEY);
        if (valueSource != null && valueSource.isValueAvailable()) {
            Object value = valueSource.getValue();
            if (value instanceof Color) {
                return (Color) value;
            } else {
                throw new IllegalStateException();
            }
        } else {
            return Color.BLACK;
        }
    }

    /**
     * Blank text measures 0×0. Otherwise width is string width plus 1 plus the bounds' x offset,
     * and height is the font's maximum glyph height plus 1, so every line has the same height
     * whatever its characters.
     */
    static Dimension2D measureText(Graphics2D g, String text) {
        if (StringCheck.isStringBlank(text)) {
            return new Dimension(0, 0);
        }
        Font font = g.getFont();
        FontRenderContext frc = g.getFontRenderContext();

        double charHeight = font.getMaxCharBounds(frc).getHeight();
        Rectangle2D bounds = font.getStringBounds(text, frc);
        double width = bounds.getWidth() + 1 + bounds.getX();
        double height = charHeight + 1;
        return OverlayLayoutUtil.dimensionOf(width, height);
    }

    /**
     * Element text under the point wins over overlay tooltips; null when neither matches.
     */
    public String getTooltipAt(Point p) {
        OverlayAnnotation descriptor = findElementIn(clickableBounds, p);
        if (descriptor != null) {
            return descriptor.getTextAt(this, p);
        }

        TooltipProvider overlay = findTooltipOverlay(p);
        if (overlay != null) {
            return overlay.getTooltip();
        }

        return null;
    }

    /**
     * HashMap iteration order is unspecified, so when rectangles overlap either provider may be
     * returned.
     */
    private TooltipProvider findTooltipOverlay(Point p) {
        for (TooltipProvider overlay : tooltipBounds.keySet()) {
            if (tooltipBounds.get(overlay).contains(p)) {
                return overlay;
            }
        }
        return null;
    }

    /**
     * Returns the rectangle that has to be repainted because of the hover.
     */
    public Rectangle updateHoveredElement(Point2D p) {
        OverlayAnnotation oldHover = hoveredElement;
        hoveredElement = findElementAt(p);
        return unionBounds(oldHover, hoveredElement);
    }

    private Rectangle unionBounds(OverlayAnnotation oldDescriptor, OverlayAnnotation newDescriptor) {
        Rectangle oldBounds = oldDescriptor == null ? null : elementBounds.get(oldDescriptor);
        Rectangle newBounds = newDescriptor == null ? null : elementBounds.get(newDescriptor);

        if (oldBounds == null) {
            return newBounds;
        } else if (newBounds == null) {
            return oldBounds;
        } else {
            return oldBounds.union(newBounds);
        }
    }

    public OverlayAnnotation findElementAt(Point2D p) {
        return findElementIn(elementBounds, p);
    }

    /**
     * Returns the first key, in unspecified map order, whose rectangle contains p, or null if none
     * does.
     */
    private static OverlayAnnotation findElementIn(Map<OverlayAnnotation, Rectangle> bounds, Point2D p) {
        for (OverlayAnnotation descriptor : bounds.keySet()) {
            if (bounds.get(descriptor).contains(p)) {
                return descriptor;
            }
        }
        return null;
    }

    /**
     * Resets the hovered element, returning the bounds of the previously hovered element.
     */
    public Rectangle clearHoveredElement() {
        if (hoveredElement == null) {
            return null;
        } else {
            OverlayAnnotation descriptor = hoveredElement;
            hoveredElement = null;
            return elementBounds.get(descriptor);
        }
    }

}
