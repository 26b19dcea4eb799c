/*
 * Draws one slice of a SliceStack into a Graphics2D and then layers overlays on top: scale rulers,
 * objects from renderable providers, measurement tools and indicator overlays. An ImageRenderer
 * does the pixel work and calls back through an ImageRenderListener at the start and end of each
 * pass. Each render stores the returned ImageRenderParameters, which decide whether the slice
 * counts as parallel to the dataset image and which image, converter and display parameters the
 * getters report. A SliceSource, chosen once at construction, turns the stack cursor plus a fixed
 * offset into positions and image ids, either with or without that cached render state. Zoom, pan,
 * flip, rotation and aspect setters all write through the source's display parameters, and most
 * image getters first check hasValidImage and fall back to null-object instances.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.StringPad;

import Viewer.Gui.ViewingArea.NullViewedStatusManager;
import Viewer.Gui.ViewingArea.StatusUpdatable;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageFlags;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.Dataset.ImageValueMap;
import Viewer.Imaging.Dataset.MessageDataset;
import Viewer.Imaging.Dataset.NoCalibrationStore;
import Viewer.Imaging.Dataset.PreviewDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.MeasurementTools.MeasurementToolSet;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.IndicatorDescriptor;
import Viewer.Util.Log;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import MelvaVo.ScaleRulerOverlay;

import com.google.common.collect.ImmutableList;
import com.syrobex.dcmtojpeg.lib.ScaleRuler.Axis;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.UndersamplingUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.VectorOrientation;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageRenderListener;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.ImageRenderParameters.RenderingMode;
import com.syrobex.lib.rendering.ImageRenderer;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.lib.rendering.NullImageParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SliceRenderer {
    /**
     * Equals cos(0.0) = 1.0; passed to VectorOrientation.isParallel when the rendered plane's
     * normal is compared with the dataset image's normal.
     */
    private static final double PARALLEL_TOLERANCE = Math.cos(0.0);

    /**
     * Fractions handed to the overlay's horizontalMargin and verticalMargin to size the two rulers
     * in drawScaleRulers.
     */
    private static final double VERTICAL_RULER_PERCENT = -0.2;
    private static final double HORIZONTAL_RULER_PERCENT = 0.05;
    /**
     * Opacity given to both rulers when they are first created.
     */
    private static final double RULER_OPACITY = 0.6;

    final SliceStack dataset;
    /**
     * Fixed distance from the stack cursor to this renderer's slice, added to the cursor's current
     * index by both slice sources; it is 0 for a FoviaVolumeDataset series.
     */
    final int stackPositionOffset;
    /**
     * Built as new ArrayLists from the constructor arguments, so later changes to the caller's
     * lists do not reach this renderer.
     */
    private final List<RenderableObjectProvider> renderableProviders;
    private final List<OverlayProvider> overlayProviders;
    /**
     * Null until setOverlay or copyOverlayFrom supplies one; render and drawScaleRulers read it
     * whenever overlays are drawn.
     */
    private Overlay overlay = null;
    private boolean overlayVisible = true;
    /**
     * Area passed to the last render call; the scale rulers are bounded by it.
     */
    private Rectangle displayArea = new Rectangle();
    private int viewIndex = 0;
    /**
     * Both rulers are created lazily on the first drawScaleRulers call and reused afterwards.
     */
    private ScaleRulerOverlay horizontalRuler;
    private ScaleRulerOverlay verticalRuler;

    /**
     * Default size used until renderSlice or setPanelSize replaces it.
     */
    private Dimension panelSize = new Dimension(1000, 1000);
    private final MeasurementToolSet measurementManager;

    final ImageRenderer imageRenderer;
    private final SliceSource sliceSource;
    /**
     * Optional; needRenderPass callbacks from the image renderer are dropped while it is null.
     */
    RenderRequestListener renderRequestListener;

    private boolean undersamplingEnabled = false;
    private final StatusUpdatable viewedStatusManager;
    /**
     * These three fields are refreshed from the dataset at the start of every render pass that has
     * a valid image; viewedStatusEnabled then selects which viewed event updateViewedStatus fires.
     */
    private double pixelSpacingX = 0.0;
    private double pixelSpacingY = 0.0;
    private boolean viewedStatusEnabled = false;
    /**
     * Null until the first renderSlice or createRenderParameters call; the current slice source
     * falls back to cursor-derived values while it is null.
     */
    ImageRenderParameters renderParameters; // Current render state.
    /**
     * Starts true, so before the first non-synchronous render the cached render parameters are
     * trusted and overlays are drawn.
     */
    private boolean imageParallelToSlice = true;

    public SliceRenderer(SliceStack dataset, StackPosition position) {
        this(dataset, position, ImmutableList.of(), ImmutableList.of(), NullViewedStatusManager.INSTANCE);
    }

    /**
     * Order matters here: the offset must be known before a slice source can map the cursor, and
     * the image renderer is created with a data provider and listener that wrap this instance
     * before the slice source and measurement tools exist.
     */
    public SliceRenderer(SliceStack dataset, StackPosition position, List<RenderableObjectProvider> renderables,
            List<OverlayProvider> overlays, StatusUpdatable statusManager) {
        this.dataset = dataset;
        this.viewedStatusManager = statusManager;
        // A Fovia volume always tracks the cursor directly; other series keep the gap between the
        // requested position and the cursor as it stands at construction.
        stackPositionOffset = dataset.getSeries() instanceof FoviaVolumeDataset ? 0 : position.distanceTo(dataset
                .getImageCursor().getCurrentIndex());
        renderableProviders = new ArrayList<>(renderables);
        overlayProviders = new ArrayList<>(overlays);
        imageRenderer = dataset.getRenderFactory().createRenderer(new SliceRendererDataProvider(this), createRenderListener());
        // When the render factory reports itself available, the cursor-following secondary source
        // is used; otherwise the current source is used, which prefers the last rendered image.
        sliceSource = createSliceSource(dataset.getRenderFactory().isAvailable());
        measurementManager = new MeasurementToolSet(dataset.getMeasurements(), this);
    }

    @Deprecated
    public SliceRenderer(SliceRenderer source) {
        this(source.getDataset().copy(), source.getCurrentSliceLocation(), source.renderableProviders,
                source.overlayProviders, NullViewedStatusManager.INSTANCE);
        copyOverlayFrom(source);
        viewIndex = source.viewIndex;
        overlayVisible = source.overlayVisible;
        setScreenAspectRatio(source.getScreenAspectRatio());
    }

    /**
     * Copies the source's overlay, rebound to this renderer; the current overlay is left unchanged
     * when the source has none.
     */
    public void copyOverlayFrom(SliceRenderer source) {
        Overlay sourceOverlay = source.getOverlay();
        if (sourceOverlay != null) {
            overlay = Overlay.copyWithRenderer(sourceOverlay, this);
        }
    }

    public void setOverlay(Overlay newOverlay) {
        overlay = newOverlay;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public void setOverlayVisible(boolean visible) {
        overlayVisible = visible;
    }

    public boolean getOverlayVisible() {
        return overlayVisible;
    }

    public SliceStack getDataset() {
        return dataset;
    }

    /**
     * Reports the rendered image's parameters where the slice source keeps them apart; the setters
     * write through getSliceDisplayParameters instead.
     */
    public DisplayParameters getDisplayParameters() {
        return sliceSource.getRenderedDisplayParameters();
    }

    public ImageDataset getImageDataset() {
        return dataset.getSeries();
    }

    /**
     * Falls back to DatasetDefaults when the stack cannot scroll or the rendered slice position
     * lies outside the sorted images.
     */
    public ImageDataset getCurrentImageDataset() {
        return hasValidImage() ? getImageDataset().forImage(getCurrentImageId()) : DatasetDefaults.getInstance();
    }

    public MeasurementToolSet getMeasurementManager() {
        return measurementManager;
    }

    public void setPanelSize(Dimension panelSize) {
        // Stores a copy so later changes to the caller's Dimension do not affect this renderer;
        // getPanelSize also returns a copy.
        this.panelSize = new Dimension(panelSize);
    }

    public Dimension getPanelSize() {
        return new Dimension(panelSize);
    }

    public double getScreenAspectRatio() {
        return getDisplayParameters().getScreenAspectRatio();
    }

    public void setScreenAspectRatio(double screenAspectRatio) {
        getSliceDisplayParameters().setScreenAspectRatio(screenAspectRatio);
    }

    /**
     * Builds a new context on each call from the image parameters, the rendered slice-to-screen
     * converter, the selected flag and the Y scale, so it reflects the state at call time.
     */
    public SliceViewContext getScreenMapper() {
        return new SliceViewContext(getImageParameters(), getSliceToScreenConverter(), isCurrentImageSelected(),
                getCurrentImageScaleY());
    }

    public ImageParameters getImageParameters() {
        return hasValidImage() ? getImageDataset().getImageParameters(getCurrentImageId()) : NullImageParameters
                .getInstance();
    }

    public ImageValueMap getSliceImageData() {
        return hasValidImage() ? getCurrentImageDataset().getImageValues() : NoCalibrationStore.getInstance();
    }

    public boolean isCurrentImageFlagged() {
        return hasValidImage() && getCurrentImageDataset().hasCalibration(getCurrentResolvedImageId());
    }

    public boolean isCurrentImageSelected() {
        return hasValidImage() && getCurrentImageDataset().isCalibrated(getCurrentResolvedImageId());
    }

    private boolean isSecondarySliceFlagged() {
        return hasValidSecondaryImage() && getCurrentImageDataset().isCalibrated(getSecondaryImageId());
    }

    /**
     * Both scale getters return 1 when there is no valid image, so callers can multiply by them
     * without checking.
     */
    public double getCurrentImageScaleX() {
        return hasValidImage() ? getCurrentImageDataset().getCalibratedValue(getCurrentResolvedImageId()) : 1;
    }

    public double getCurrentImageScaleY() {
        return hasValidImage() ? getCurrentImageDataset().getScalingFactor(getCurrentResolvedImageId()) : 1;
    }

    /**
     * Uses the current image's dataset but looks up the scaling factor under the secondary image
     * id.
     */
    public double getSecondaryImageScaleY() {
        return hasValidSecondaryImage() ? getCurrentImageDataset().getScalingFactor(getSecondaryImageId()) : 1;
    }

    /**
     * Ignored when there is no valid image; otherwise the value is stored under the mapped image
     * id.
     */
    public final void setCurrentImageValue(double value) {
        if (hasValidImage()) {
            getSliceImageData().setValue(getCurrentResolvedImageId(), value);
        }
    }

    public VolumeImageBuffer getCurrentRenderState() {
        return hasValidImage() ? getRenderState(getCurrentImageId()) : VolumeImageBuffer.NULL_BUFFER;
    }

    /**
     * Looks up the state with the unmapped source image id; getRenderState maps it.
     */
    public VolumeImageBuffer getSecondaryRenderState() {
        return hasValidSecondaryImage() ? getRenderState(getSourceImageId()) : VolumeImageBuffer.NULL_BUFFER;
    }

    /**
     * Selects the per-image dataset with the original id, then reads the buffer under the id that
     * the dataset maps it to.
     */
    private VolumeImageBuffer getRenderState(ImageId originalImageId) {
        ImageDataset dataset = getImageDataset();
        return dataset.forImage(originalImageId).getImageState(dataset.mapImage(originalImageId));
    }

    /**
     * Maps the image centre from pixel coordinates to world space; a 512x256 image gives the pixel
     * point (256.0, 128.0) before mapping.
     */
    public AbsoluteLocation getCurrentAbsoluteLocation() {
        ImageParameters imageParameters = getImageParameters();
        Point2D.Double imageCentre = new Point2D.Double(imageParameters.getWidth() / 2.0, imageParameters.getHeight() / 2.0);
        return new AbsoluteLocation(imageParameters.getFrameOfReference(), getScreenMapper().sliceToWorld(imageCentre));
    }

    public AbsoluteLocation getSecondaryAbsoluteLocation() {
        ImageParameters imageParameters = getSecondaryImageParameters();
        Point2D.Double imageCentre = new Point2D.Double(imageParameters.getWidth() / 2.0, imageParameters.getHeight() / 2.0);
        return new AbsoluteLocation(imageParameters.getFrameOfReference(), getSecondaryScreenMapper().sliceToWorld(
                imageCentre));
    }

    public StackPosition getCurrentSliceLocation() {
        return sliceSource.getRenderedSliceLocation();
    }

    public ImageId getCurrentImageId() {
        return sliceSource.getRenderedImageId();
    }

    /**
     * Translates the rendered image id through the dataset's mapImage; the per-image value and
     * calibration lookups use this mapped id.
     */
    public ImageId getCurrentResolvedImageId() {
        return getImageDataset().mapImage(getCurrentImageId());
    }

    public int getStackPositionOffset() {
        return stackPositionOffset;
    }

    public void setUndersamplingEnabled(boolean enable) {
        undersamplingEnabled = enable;
    }

    public boolean isUndersamplingEnabled() {
        return undersamplingEnabled;
    }

    /**
     * Returns 1 when undersampling is off; otherwise UndersamplingUtils works out the factor from
     * the image size and the MAX_UNDERSAMPLING_PIXELS cap.
     */
    public int computeUndersamplingFactor() {
        if (!undersamplingEnabled) {
            return 1;
        }

        ImageParameters imageParams = getImageParameters();
        return UndersamplingUtils.computeUndersamplingFactor(
            imageParams.getWidth(),
            imageParams.getHeight(),
            MAX_UNDERSAMPLING_PIXELS);
    }

    /**
     * @return A BoundedPlane describing the current image slice.
     */
    public BoundedPlane getImagePlane() {
        return getImageParameters().getImagePlane();
    }

    public boolean isRenderingPipelineModified() {
        return imageRenderer.isRenderingPipelineModified();
    }

    /**
     * Invalidates the image.
     * 
     * @see #isRenderingPipelineModified
     */
    public void markSourceImageModified() {
        imageRenderer.setSourceImageModified();
    }

    public double getAbsoluteZoomFactor() {
        return RenderingUtils.getAbsoluteZoomFactor(getSliceToScreenConverter());
    }

    /**
     * @return The zoom factor used to render the cached image.
     */
    public double getRenderedAbsoluteZoom() {
        // Uses the converter stored with the last render only while the slice is parallel and a
        // render has happened; otherwise it returns the live absolute zoom.
        return (!isImageParallelToSlice() || renderParameters == null) ? getAbsoluteZoomFactor()
                : RenderingUtils.getAbsoluteZoomFactor(renderParameters.getSliceToScreenConverter());
    }

    public void setAbsoluteZoomFactor(double absoluteZoomFactor) {
        // Scales the relative zoom by target over current absolute zoom, treating absolute zoom as
        // proportional to relative zoom: current absolute 2.0, relative 1.5 and target 4.0 give
        // relative 3.0. The current absolute zoom must be non-zero.
        setRelativeZoomFactor(absoluteZoomFactor * getRelativeZoomFactor() / getAbsoluteZoomFactor());
    }

    public double getNormalizedZoomFactor() {
        ImageParameters imageParams = getImageParameters();
        // Divides by the geometric mean of the pixel dimensions: an absolute zoom of 4.0 with
        // pixels of 0.5 by 2.0 gives 4.0 / sqrt(1.0) = 4.0.
        return getAbsoluteZoomFactor() / Math.sqrt(imageParams.getPixelWidth() * imageParams.getPixelHeight());
    }

    public void setNormalizedZoomFactor(double normalizedZoomFactor) {
        // Same proportional scaling as setAbsoluteZoomFactor, measured in normalized units; the
        // current normalized zoom must be non-zero.
        setRelativeZoomFactor(normalizedZoomFactor * getRelativeZoomFactor() / getNormalizedZoomFactor());
    }

    public double getRelativeZoomFactor() {
        return getDisplayParameters().getRelativeZoomFactor();
    }

    public void setRelativeZoomFactor(double relativeZoomFactor) {
        getSliceDisplayParameters().setRelativeZoomFactor(relativeZoomFactor);
    }

    public void setPan(double xOffset, double yOffset) {
        getSliceDisplayParameters().setPan(xOffset, yOffset);
    }

    public double getPanX2() {
        return getDisplayParameters().getPanX();
    }

    public double getPanY2() {
        return getDisplayParameters().getPanY();
    }

    /**
     * Reads the flip from the rendered display parameters and writes the inverse to the slice
     * display parameters; these can be different objects while a render is cached.
     */
    public void toggleFlipX() {
        setFlipX2(!isFlipX());
    }

    public void toggleFlipY() {
        setFlipY2(!isFlipY());
    }

    public boolean isFlipX() {
        return getDisplayParameters().getFlipX();
    }

    public boolean isFlipY() {
        return getDisplayParameters().getFlipY();
    }

    public void setFlipX2(boolean enabled) {
        getSliceDisplayParameters().setFlipX(enabled);
    }

    public void setFlipY2(boolean enabled) {
        getSliceDisplayParameters().setFlipY(enabled);
    }

    public void setRotationAngle(double rotationAngle) {
        getSliceDisplayParameters().setRotationAngle(rotationAngle);
    }

    /**
     * Adds to the angle read from the rendered display parameters, so repeated calls accumulate:
     * 30 plus a delta of 15 gives 45.
     */
    public void rotateBy(double rotationDelta) {
        setRotationAngle(getRotationAngle() + rotationDelta);
    }

    public double getRotationAngle() {
        return getDisplayParameters().getRotationAngle();
    }

    public double getPixelSpacingX() {
        return pixelSpacingX;
    }

    /**
     * Package-private setters, called by the render listener at the start of each pass.
     */
    void setPixelSpacingX(double pixelSpacingX) {
        this.pixelSpacingX = pixelSpacingX;
    }

    public double getPixelSpacingY() {
        return pixelSpacingY;
    }

    void setPixelSpacingY(double pixelSpacingY) {
        this.pixelSpacingY = pixelSpacingY;
    }

    public boolean isViewedStatusEnabled() {
        return viewedStatusEnabled;
    }

    void setViewedStatusEnabled(boolean viewedStatusEnabled) {
        this.viewedStatusEnabled = viewedStatusEnabled;
    }

    /**
     * Each of these three methods only switches the renderer's interpolation mode; the new mode
     * applies to later render passes.
     */
    public void setInterpolationFast() {
        imageRenderer.setInterpolation(Interpolation.FAST);
    }

    public void setInterpolationMediumFast() {
        imageRenderer.setInterpolation(Interpolation.MEDIUM_FAST);
    }

    public void setInterpolationNormal() {
        imageRenderer.setInterpolation(Interpolation.NORMAL);
    }

    SliceToScreenConverter getSliceToScreenConverter() {
        return sliceSource.getRenderedSliceToScreenConverter();
    }

    public boolean hasValidImage() {
        return hasValidImageFor(false);
    }

    /**
     * A slice is valid only when the stack can scroll and the position lies inside the sorted
     * images; the secondary check uses the source's plain slice location and the primary check the
     * rendered one.
     */
    private boolean hasValidImageFor(boolean isSecondary1) {
        return dataset.canScroll() && isSliceInDataset(isSecondary1);
    }

    private boolean isSliceInDataset(boolean isSecondary1) {
        StackPosition loc = isSecondary1 ? sliceSource.getSliceLocation() : sliceSource.getRenderedSliceLocation();
        return dataset.getSortedImages().isValidPosition(loc);
    }

    /**
     * @return true if the underlying dataset is animated.
     */
    public boolean hasImageDatasetFlag() {
        return getImageDataset().isAnimated();
    }

    /**
     * Overlays are needed for a valid secondary slice, an animated dataset or a MessageDataset,
     * even when the primary image is invalid.
     */
    public boolean needsOverlayRendering() {
        return hasValidSecondaryImage() || hasImageDatasetFlag() || isMultiFrameDataset();
    }

    private boolean isMultiFrameDataset() {
        return getImageDataset() instanceof MessageDataset;
    }

    /**
     * Draws the slice, or a black background when the stack's overlay flag is off, and then draws
     * overlays only if the rendered plane is parallel to the dataset image. The overlay must
     * already be set, because it is used without a null check.
     */
    public void render(Graphics2D g, Dimension dim, Rectangle displayArea1, boolean isRulerTextWhite, boolean controlsOnly) {

        // Stored before drawing so drawScaleRulers bounds the rulers by this call's area.
        this.displayArea = displayArea1;

        if (dataset.isOverlayVisible()) {
            try {
                renderSlice(g, dim);
            } catch (OutOfMemoryError e) {
                Log.logException("Out of memory trying to render " + this, e);
            }
        } else {
            fillBackground(g, displayArea1);
        }

        // A rendered plane tilted away from the dataset image would put overlays in the wrong
        // place, so nothing is drawn on top of it.
        if (!isImageParallelToSlice()) {
            return;
        }

        Overlay viewerToolManager = getOverlay();
        viewerToolManager.updateFont(g, overlayVisible);
        // Antialiasing is turned off on the main graphics before any overlay drawing; the vector
        // copy is created afterwards.
        RenderingUtils.setAntialiasing(g, false);
        RenderingUtils.setTextAntialiasing(g, false);

        if (hasValidImage()) {
            collectOverlayState();
            // Separate graphics for vector drawing, disposed in the finally block even if a
            // renderable or a tool throws.
            Graphics2D vectorG = RenderingUtils.createVectorRenderingGraphics(g);
            if (controlsOnly) {
                // The rulers are drawn on the main graphics, and only when controlsOnly is set.
                drawScaleRulers(g);
            }
            try {
                drawRenderableObjects(vectorG);
                getMeasurementManager().paintTools(vectorG);
            } finally {
                vectorG.dispose();
            }
            viewerToolManager.setIndicators(collectOverlayItems());
            viewerToolManager.paint(g, isRulerTextWhite);
        } else if (hasImageDatasetFlag() || isMultiFrameDataset()) {
            // Animated and MessageDataset series without a valid image get only the overlay,
            // painted with the text-white flag set.
            viewerToolManager.paint(g, true);
        }
    }

    /**
     * Gives every overlay provider, then every renderable provider, the same freshly built map on
     * each render.
     */
    private void collectOverlayState() {
        Map<Object, Object> args = new HashMap<>();
        for (OverlayStateContributor provider : overlayProviders) {
            provider.addToState(args);
        }
        for (OverlayStateContributor provider : renderableProviders) {
            provider.addToState(args);
        }
    }

    /**
     * Asks each overlay provider for this renderer's indicators and joins them in provider order;
     * with no providers the result is an empty list.
     */
    private List<IndicatorDescriptor> collectOverlayItems() {
        List<IndicatorDescriptor> allIndicators = new ArrayList<>();
        for (OverlayProvider overlayProvider : overlayProviders) {
            for (IndicatorDescriptor indicator : overlayProvider.createRenderableOverlays(this)) {
                allIndicators.add(indicator);
            }
        }
        return allIndicators;
    }

    /**
     * Draws each provider's renderables in provider order, building a new screen mapper for every
     * object.
     */
    private void drawRenderableObjects(Graphics2D g) {
        for (RenderableObjectProvider provider : renderableProviders) {
            for (RenderableObject renderable : provider.getRenderables(this)) {
                renderable.draw(g, getScreenMapper().getConverter());
            }
        }
    }

    /**
     * The rulers are created once with the overlay's text colour; colour, margin and bounds are
     * reset on every call, so later changes to the overlay or the display area carry through.
     */
    private void drawScaleRulers(Graphics2D g) {
        Color rulerColor = getOverlay().getTextColor();
        if (horizontalRuler == null) {
            horizontalRuler = new ScaleRulerOverlay(Axis.HORIZONTAL, rulerColor, RULER_OPACITY);
        }
        if (verticalRuler == null) {
            verticalRuler = new ScaleRulerOverlay(Axis.VERTICAL, rulerColor, RULER_OPACITY);
        }
        AnchorPoint positionAnchor = OverlayLayoutUtil.anchorPointOf(getDisplayParameters());
        SliceViewContext mapper = getScreenMapper();

        // Margins are rounded and never below 3 pixels: a margin of 40.4 gives 40, and one of 1.2
        // gives 3.
        int horizontalSize = (int) Math.max(3, Math.round(getOverlay().verticalMargin(HORIZONTAL_RULER_PERCENT)));
        horizontalRuler.setMargin(horizontalSize);
        horizontalRuler.setColor(rulerColor);
        horizontalRuler.setBounds(displayArea);
        // Each ruler stays off the side the display anchor points to: the horizontal ruler goes at
        // the bottom unless anchored Bottom, and the vertical ruler at the left unless anchored
        // Left.
        horizontalRuler.setHorizontalRulerAtBottom(positionAnchor != AnchorPoint.Bottom);
        horizontalRuler.paintOverlay(g, mapper);

        int verticalSize = (int) Math.max(3, Math.round(getOverlay().horizontalMargin(VERTICAL_RULER_PERCENT)));
        verticalRuler.setMargin(verticalSize);
        verticalRuler.setColor(rulerColor);
        verticalRuler.setBounds(displayArea);
        verticalRuler.setVerticalRulerAtLeft(positionAnchor != AnchorPoint.Left);
        verticalRuler.paintOverlay(g, mapper);
    }

    /**
     * Refreshes renderParameters without drawing, so the getters can see new render state before
     * the next renderSlice.
     */
    public void createRenderParameters() {
        this.renderParameters = imageRenderer.createImageRenderParameters();
    }

    /**
     * Order matters: the render stores new parameters, the parallel check reads them, and the
     * viewed status then uses the image those parameters report.
     */
    public void renderSlice(Graphics2D g, Dimension newSize) {
        setPanelSize(newSize);
        renderParameters = imageRenderer.render(g);
        updateImageParallelToSlice();
        updateViewedStatus();
    }

    private void updateViewedStatus() {
        // Acts only when the status manager asks for an update and the image is valid; a disabled
        // viewed status fires a not-viewed event on every such pass.
        if (viewedStatusManager.updateStatus() && hasValidImage()) {
            if (!isViewedStatusEnabled()) {
                getImageDataset().getListeners().fireImageViewed(getCurrentImageId(), false);
            } else {
                ImageFlags flags = getImageDataset().getImageState(getCurrentImageId()).getImageFlags();
                // The flag stops repeats: once it is set, later passes for the same image fire
                // nothing.
                if (!flags.getFlag(FlagType.VIEWED_STATUS)) {
                    flags.setFlag(FlagType.VIEWED_STATUS, true);
                    getImageDataset().checkViewedComplete();
                    getImageDataset().getListeners().fireImageViewed(getCurrentImageId(), true);
                }
            }
        }
    }

    public void closeRenderer() {
        imageRenderer.close();
    }

    @Override
    public String toString() {
        return getClass().getName() + '@' + hashCode() + ": seriesUid [" + getImageDataset().getSeriesHeader().getSeriesInstanceUid() + "]"
                + "  volumeIndex [" + getImageDataset().getIndex() + "]" + "  imageId [" + getCurrentImageId() + ']';
    }

    /**
     * Builds a one-line description from the series header: series UID, the image's SOP instance
     * UID and its frame number.
     */
    public String describeImage() {
        StringBuilder result = new StringBuilder();
        ImageId imageId = getCurrentImageId();
        SeriesHeader seriesHeader = getImageDataset().getSeriesHeader();
        int frameNumber = SeriesHeaderUtils.getFrameNumber(seriesHeader, imageId);
        result.append("seriesUid:" + seriesHeader.getSeriesInstanceUid()) //
                .append(" image SOP instance:") //
                .append(seriesHeader.getImageSopInstanceUid(imageId)) //
                .append(" frameNumber:") //
                .append(frameNumber);
        return result.toString();
    }

    public int getViewIndex() {
        return viewIndex;
    }

    public void setViewIndex(int newViewIndex) {
        viewIndex = newViewIndex;
    }

    public Rectangle getDisplayArea() {
        return displayArea;
    }

    public void setDisplayArea(Rectangle newDisplayArea) {
        displayArea = newDisplayArea;
    }

    public void releaseRenderer() {
        imageRenderer.release();
    }

    /**
     * The listener readies the current buffer and per-image values before each pass, saves any
     * preview state and restores it after the pass, and forwards render requests to
     * renderRequestListener.
     */
    private ImageRenderListener createRenderListener() {
        return new ImageRenderListener() {

            // Shadows the renderer's dataset field inside this listener; it holds the preview
            // saved in beginRenderPass only until endRenderPass restores it.
            private PreviewDataset dataset;
            private Object seriesValue;

            @Override
            public void beginRenderPass() {
                VolumeImageBuffer currentImage = getCurrentRenderState();
                // Called even without a valid image, in which case getCurrentRenderState has
                // returned VolumeImageBuffer.NULL_BUFFER.
                currentImage.onLoad();
                if (hasValidImage()) {
                    ImageDataset imageDataset = getImageDataset();
                    ImageId imageId = getCurrentImageId();
                    setPixelSpacingX(imageDataset.getImageCompletion(imageId));
                    setPixelSpacingY(imageDataset.getImageValue(imageId));
                    setViewedStatusEnabled(imageDataset.isImageLoaded(imageId));
                }
                // Saves the preview's state so that endRenderPass can restore it after the pass; a
                // null preview leaves nothing to restore.
                PreviewDataset previewDataset = currentImage.getPreview();
                if (previewDataset != null) {
                    seriesValue = previewDataset.getState();
                    dataset = previewDataset;
                }
            }

            @Override
            public void endRenderPass() {
                // Clearing the reference stops a later pass without a preview from restoring stale
                // state.
                if (dataset != null) {
                    dataset.restoreState(seriesValue);
                    dataset = null;
                }
            }

            @Override
            public void needRenderPass() {
                if (renderRequestListener == null) {
                    return;
                }
                renderRequestListener.requestRenderPass();
            }
        };
    }

    public Coordinate4D getWorldCoordinate(Point2D pixel) {
        return imageRenderer.getWorldCoordinate(pixel);
    }

    public void setRenderRequestListener(RenderRequestListener newRenderRequestListener) {
        renderRequestListener = newRenderRequestListener;
    }

    public ImageRenderParameters getRenderParameters() {
        return renderParameters;
    }

    /**
     * Writes diagnostic lines at the given indent, then dumps the measurement tools one level
     * deeper.
     */
    public void dump(PrintStream out, int indentLevel) {
        String indent = StringPad.getIndentSpaces(indentLevel);
        out.println(indent + this + " identity hash: " + Integer.toHexString(System.identityHashCode(this)));
        out.println(indent + "DisplayedDataset: " + dataset);
        out.println(indent + "Stack position offset: " + getStackPositionOffset());
        out.println(indent + "Has valid image: " + hasValidImage());
        out.println(indent + "Colourmap: " + getDisplayParameters().getColourmapParameters());
        out.println(indent + "Panel size: " + getPanelSize());
        out.println(indent + "Screen aspect ratio: " + getScreenAspectRatio());
        out.println(indent + "Relative zoom: " + getRelativeZoomFactor());
        getMeasurementManager().dump(out, indentLevel + 1);
    }

    /**
     * Calculate whether a slice is being rendered parallel after the base image has been rendered. If it isn't, then we shouldn't draw any indicators.
     */
    public final void updateImageParallelToSlice() {
        // There is nothing to compare before the first render.
        if (renderParameters == null) {
            return;
        }

        // Synchronous rendering keeps the previous parallel state.
        if (renderParameters.getRenderingMode() == RenderingMode.SYNCHRONOUS) {
            return;
        }

        // Compares the last rendered plane with the dataset's current image; the result then gates
        // overlays and the use of cached render state.
        imageParallelToSlice = isImageParallel(renderParameters, getImageDataset());
    }

    public final boolean isImageParallelToSlice() {
        return imageParallelToSlice;
    }

    public ImageRenderParameters getRenderParametersForSlice() {
        return renderParameters;
    }

    /**
     * Fills the whole area with black; render uses it when the stack's overlay flag is off.
     */
    public static void fillBackground(Graphics2D g, Rectangle displayArea) {
        g.setColor(Color.BLACK);
        g.fillRect(displayArea.x, displayArea.y, displayArea.width, displayArea.height);
    }

    /**
     * Takes the normal of the rendered image plane and the normal of the dataset's current image
     * and tests them with PARALLEL_TOLERANCE.
     */
    private static boolean isImageParallel(ImageRenderParameters renderParameters, ImageDataset dataset) {
        Coordinate4D renderNorm = renderParameters.getImageParameters().getNormalVector();
        Coordinate4D datasetNorm = dataset.getImageParameters(dataset.getCurrentImage()).getNormalVector();
        return VectorOrientation.isParallel(PARALLEL_TOLERANCE, renderNorm, datasetNorm);
    }

    /**
     * Unmapped id of the image at the source's plain slice location; getSecondaryImageId maps it.
     */
    ImageId getSourceImageId() {
        return dataset.getSortedImages().getImageAt(sliceSource.getSliceLocation());
    }

    public boolean hasValidSecondaryImage() {
        return hasValidImageFor(true);
    }

    public BoundedPlane getSecondaryImagePlane() {
        return getSecondaryImageParameters().getImagePlane();
    }

    /**
     * Like getScreenMapper, but built from the secondary image parameters, converter, flag and Y
     * scale.
     */
    public SliceViewContext getSecondaryScreenMapper() {
        return new SliceViewContext(getSecondaryImageParameters(), getSecondarySliceToScreenConverter(),
                isSecondarySliceFlagged(), getSecondaryImageScaleY());
    }

    private SliceToScreenConverter getSecondarySliceToScreenConverter() {
        return sliceSource.getSliceToScreenConverterFor();
    }

    public StackPosition getSecondarySliceLocation() {
        return sliceSource.getSliceLocation();
    }

    public ImageParameters getSecondaryImageParameters() {
        return hasValidSecondaryImage() ? getImageDataset().getImageParameters(getSourceImageId()) : NullImageParameters
                .getInstance();
    }

    public DisplayParameters getSliceDisplayParameters() {
        return sliceSource.getDisplayParameters();
    }

    public ImageId getSecondaryImageId() {
        return getImageDataset().mapImage(getSourceImageId());
    }

    /**
     * true selects the cursor-following secondary source, and false the current source that
     * prefers cached render state.
     */
    private SliceSource createSliceSource(boolean isSecondary1) {
        return isSecondary1 ? createSecondarySliceSource() : createCurrentSliceSource();
    }

    /**
     * Gives cursor-derived positions and ids, while the rendered getters prefer the image and
     * converter stored with the last render as long as the plane is parallel.
     */
    private SliceSource createCurrentSliceSource() {
        return new SliceSource() {

            @Override
            public StackPosition getSliceLocation() {
                // Recomputed on every call from the cursor's index shifted by stackPositionOffset,
                // so it follows cursor moves.
                return dataset.getImageCursor().getCurrentIndex().offset(stackPositionOffset);
            }

            @Override
            public ImageId getImageId() {
                return dataset.getSortedImages().getImageAt(getSliceLocation());
            }

            @Override
            public StackPosition getRenderedSliceLocation() {
                // Falls back to the cursor position before the first render, for a tilted plane,
                // or when the render carried no image id; otherwise it reports where the rendered
                // image sits in the sorted stack, so overlays match the screen after the cursor
                // has moved on.
                return renderParameters == null || !isImageParallelToSlice() || renderParameters.getImageId() == null ? getSliceLocation() : dataset
                        .getSortedImages().getPosition(getRenderedImageId());
            }

            @Override
            public ImageId getRenderedImageId() {

                return renderParameters == null || !isImageParallelToSlice() || renderParameters.getImageId() == null ? getImageId()
                        : renderParameters.getImageId();

            }

            @Override
            public SliceToScreenConverter getSliceToScreenConverterFor() {
                // Builds fresh render parameters from the renderer on every call to obtain the
                // converter for the live state.
                return imageRenderer.createImageRenderParameters().getSliceToScreenConverter();
            }

            @Override
            public SliceToScreenConverter getRenderedSliceToScreenConverter() {
                return renderParameters == null || !isImageParallelToSlice() ? getSliceToScreenConverterFor() : renderParameters.getSliceToScreenConverter();
            }

            @Override
            public DisplayParameters getRenderedDisplayParameters() {
                return renderParameters == null || !isImageParallelToSlice() ? getDisplayParameters() : renderParameters.getDisplayParameters();
            }

            @Override
            public DisplayParameters getDisplayParameters() {
                // Returns the per-image display parameters for the cursor's image when the
                // secondary check passes, and DisplayParameters.NULL_INSTANCE otherwise.
                return hasValidSecondaryImage() ? dataset.getDisplayParameters(getImageId()) : DisplayParameters.NULL_INSTANCE;
            }
        };
    }

    /**
     * Every getter follows the cursor and none reads the cached renderParameters; the plain
     * getters delegate to the rendered ones.
     */
    private SliceSource createSecondarySliceSource() {
        return new SliceSource() {

            @Override
            public StackPosition getSliceLocation() {
                return getRenderedSliceLocation();
            }

            @Override
            public ImageId getImageId() {
                return getRenderedImageId();
            }

            @Override
            public StackPosition getRenderedSliceLocation() {
                return dataset.getImageCursor().getCurrentIndex().offset(stackPositionOffset);
            }

            @Override
            public ImageId getRenderedImageId() {
                return dataset.getSortedImages().getImageAt(getRenderedSliceLocation());
            }

            @Override
            public SliceToScreenConverter getSliceToScreenConverterFor() {
                return getRenderedSliceToScreenConverter();
            }

            @Override
            public SliceToScreenConverter getRenderedSliceToScreenConverter() {
                // Built fresh from the renderer on each call, like the current source's
                // getSliceToScreenConverterFor.
                return imageRenderer.createImageRenderParameters().getSliceToScreenConverter();
            }

            @Override
            public DisplayParameters getRenderedDisplayParameters() {
                // Guarded by hasValidImage, so an invalid slice yields
                // DisplayParameters.NULL_INSTANCE.
                return hasValidImage() ? dataset.getDisplayParameters(getRenderedImageId())
                        : DisplayParameters.NULL_INSTANCE;
            }

            @Override
            public DisplayParameters getDisplayParameters() {
                return getRenderedDisplayParameters();
            }
        };
    }

    /**
     * 256*256 = 65536, the pixel limit that computeUndersamplingFactor passes to
     * UndersamplingUtils.
     */
    private static final double MAX_UNDERSAMPLING_PIXELS = 256.0*256.0;

}
