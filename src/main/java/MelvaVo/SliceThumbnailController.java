/*
 * Renders thumbnails of one slice of an image dataset and pushes them to a ThumbnailListener. It
 * builds an offscreen SliceRenderer with a fixed single-cell layout taken from the colour-map
 * settings, and it registers a ThumbnailUpdateListener on the dataset. It re-renders when the
 * current image changes, when the renderer asks for a render pass, or when the slice index moves.
 * Image-count changes and dataset refreshes only republish paging settings. Rendering and
 * descriptor building must run on the event dispatch thread, and dispose undoes the registration
 * and closes the renderer.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolSet;
import Viewer.Imaging.SliceDisplay.RenderRequestListener;
import Viewer.Imaging.SliceDisplay.SliceNavigator;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.KeyImage.ImageSnapshot;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.WindowLevelPreset;
import Viewer.Util.WindowLevelSpec;
import Viewer.View3D.Fovia.FoviaViewHelper;

import XmlSchema.ViewerLayoutProtocol.DragInterpolation;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;
import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.PagingSettings;
import com.syrobex.viewer.thumbnails.provider.RenderedThumbnail;
import com.syrobex.viewer.thumbnails.provider.Thumbnail;
import com.syrobex.viewer.thumbnails.provider.ThumbnailBuilder;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor.ThumbnailType;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptorBuilder;
import com.syrobex.viewer.thumbnails.provider.ThumbnailListener;
import com.syrobex.viewer.thumbnails.provider.ThumbnailUtils;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class SliceThumbnailController {

    /**
     * Name given to the explicit window-level preset built when the settings carry a window level.
     */
    private static final String PRESET_KEY = "PRESET";
    /**
     * Output size used only for Fovia datasets; other datasets render at their undersampled image
     * size.
     */
    private static final Dimension THUMBNAIL_SIZE = new Dimension(256, 256);
    private final ImageKey thumbnailTarget;
    final SliceRenderer sliceDisplay;
    private final ThumbnailUpdateListener listener;
    private final ThumbnailListener thumbnailCallback;
    /**
     * Last image id seen by onImagesChanged. It is null when the renderer had no valid image at
     * construction, and it is used to tell an image switch from a count change.
     */
    private ImageId currentImageId;
    /**
     * Image count at the last check; a change only triggers publishThumbnail, not a re-render.
     */
    private int imageCount;

    public SliceThumbnailController(ImageKey target, ImageDataset dataset, Optional<ImageId> imageId,
            ColourMapSettings colourMapSettings, ThumbnailListener callback) {
        this.thumbnailTarget = Preconditions.checkNotNull(target);
        thumbnailCallback = Preconditions.checkNotNull(callback);
        // The renderer must exist before createListener, because that method reads the dataset
        // through sliceDisplay.
        sliceDisplay = createSliceDisplay(dataset, colourMapSettings);
        listener = createListener();
        dataset.getListeners().addListener(listener);
        sliceDisplay.setUndersamplingEnabled(true);
        sliceDisplay.setRenderRequestListener(createSliceListener());
        // With no image id, the cursor stays where the new stack placed it.
        if (imageId.isPresent()) {
            selectImage(imageId.get());
        }
        // Captured after the initial selection, so the first onImagesChanged compares against the
        // selected image.
        currentImageId = sliceDisplay.hasValidImage() ? sliceDisplay.getCurrentImageId() : null;
        imageCount = getImageCount();
    }

    /**
     * A read-only dataset is treated as a key image series. The wrapped listener copies key image
     * state into the renderer before the base listener runs.
     */
    private ThumbnailUpdateListener createListener() {
        SliceChangeListener baseListener = createBaseListener();
        if (getDataset().isReadOnly()) {
            return new ThumbnailUpdateListener(createWrappedListener(baseListener));
        }
        return new ThumbnailUpdateListener(baseListener);
    }

    private SliceChangeListener createBaseListener() {
        return new SliceChangeListener() {
            @Override
            public void onImageChanged(ImageId id) {
                // A null id counts as current. Any other id must equal the renderer's current
                // image after that image is mapped through its dataset.
                if (!isCurrentImage(id)) {
                    return;
                }
                sliceDisplay.markSourceImageModified();
                refreshThumbnail();
            }

            private boolean isCurrentImage(ImageId id) {
                return (id == null || id.equals(getCurrentImage()));
            }
            
            private ImageId getCurrentImage() {
                // With no valid image this returns null, so only a null event id then matches.
                if (!sliceDisplay.hasValidImage()) {
                    return null;
                }
                ImageId id = sliceDisplay.getCurrentImageId();
                return sliceDisplay.getCurrentImageDataset().mapImage(id);
            }

            @Override
            public void onRefresh() {
                // A dataset refresh republishes paging settings without rendering.
                publishThumbnail();
            }
        };
    }

    private SliceChangeListener createWrappedListener(final SliceChangeListener wrapped) {
        return new SliceChangeListener() {

            @Override
            public void onImageChanged(ImageId id) {
                // Installed only for read-only datasets, so the cast to KeyImageSeries holds here.
                KeyImageSeries series = (KeyImageSeries) getDataset();
                sliceDisplay.getDataset().applyKeyImageState(id, series.getImage(id));
                wrapped.onImageChanged(id);
            }

            @Override
            public void onRefresh() {
                wrapped.onRefresh();
            }
        };
    }

    private RenderRequestListener createSliceListener() {
        return new RenderRequestListener() {
            @Override
            public void requestRenderPass() {
                // Render requests are queued on the AWT event queue, because refreshThumbnail
                // leads to createThumbnail, which insists on the event dispatch thread.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        refreshThumbnail();
                    }
                });
            }
        };
    }

    private static SliceRenderer createSliceDisplay(ImageDataset dataset, ColourMapSettings colourMapSettings) {
        Preconditions.checkNotNull(dataset);
        Preconditions.checkNotNull(colourMapSettings);
        SeriesViewDescription layout = createLayout(colourMapSettings);
        SliceStack stack = SliceStack.create(dataset, layout);
        StackPosition startPosition = stack.getImageCursor().getCurrentIndex();
        // The renderer starts at whatever index the new stack's cursor holds.
        return new SliceRenderer(stack, startPosition);
    }

    /**
     * Fixed thumbnail layout: one centred 1x1 cell with no pan and fast drag interpolation, with
     * the overlay, orientation, reference lines and 3D cursor all off. Only the window level and
     * the colour map mode come from the settings.
     */
    private static SeriesViewDescription createLayout(ColourMapSettings colourMapSettings) {
        SeriesViewDescription description = new SeriesViewDescription(new PresetCollector());
        applyWindowLevel(colourMapSettings.getOptions(), description);
        description.setPanX(0.0);
        description.setPanY(0.0);
        description.setAnchorPoint(AnchorPoint.Center);
        description.setColourMapMode(colourMapSettings.getColourMapMode());
        description.setInitialCursorLocation(InitialCursorLocation.MIDDLE);
        description.setDragInterpolation(DragInterpolation.FAST);
        description.setGridDimensions(1, 1);
        description.setShowOverlay(false);
        description.setShowOrientation(false);
        description.setReferenceLinesEnabled(false);
        description.setShow3DCursor(false);
        return description;
    }

    private static void applyWindowLevel(WindowLevelSpec spec, SeriesViewDescription description) {
        // An explicit window level wins. Otherwise a setting name is required, because
        // Optional.get throws when it is absent, and a fallback name is applied only when present.
        if (spec.getWindowLevel().isPresent()) {
            description.setWindowLevel(new WindowLevelPreset(PRESET_KEY, spec.getWindowLevel().get()));
        } else {
            description.setWindowLevelSetting(WindowLevelSetting.getInstance(spec.getSettingName().get()));
            Optional<String> fallbackSetting = spec.getFallbackSettingName();
            if (fallbackSetting.isPresent()) {
                description.setFallbackWindowLevelSetting(WindowLevelSetting.getInstance(fallbackSetting.get()));
            }
        }
    }

    private void selectImage(ImageId id) {
        SliceNavigator cursor = sliceDisplay.getDataset().getImageCursor();
        // If the id is not in the list, indexOf yields -1 and that position is passed to moveTo as
        // is.
        int index = getDataset().getImages().indexOf(id);
        StackPosition p = new StackPosition(index);
        cursor.moveTo(p);
    }

    /**
     * Returns absent when there is no valid image or the current image is not yet positioned.
     * Otherwise it renders the slice and attaches the descriptor, paging info, image transform,
     * measurement graphics and slice thickness.
     */
    public Optional<Thumbnail> createThumbnail() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (!sliceDisplay.hasValidImage()) {
            return Optional.absent();
        }
        if (!isCurrentImageValid()) {
            return Optional.absent();
        }
        RenderedThumbnail rendered = renderThumbnail();
        ThumbnailBuilder builder = new ThumbnailBuilder();
        builder.setDescriptor(createDescriptor());
        builder.setBitmapInfo(ThumbnailDescriptorFactory.fromDataset(getDataset()));
        builder.setImage(rendered.getImage(), rendered.getTransform());
        builder.setRenderableObjects(collectRenderables());
        builder.setScale(getSliceThickness(sliceDisplay.getCurrentImageId()));
        return Optional.of(builder.build());
    }

    private boolean isCurrentImageValid() {
        return getDataset().getImageState(sliceDisplay.getCurrentImageId()).isPositioned();
    }

    /**
     * Reloads the measurement set before reading it. Only completed tools contribute graphics,
     * which are built with the renderer's screen mapper and then passed through
     * filterSliceCoordinates.
     */
    private ImmutableList<RenderableObject> collectRenderables() {
        ImmutableList.Builder<RenderableObject> builder = ImmutableList.builder();
        MeasurementToolSet tools = sliceDisplay.getMeasurementManager();
        tools.reload();
        for (MeasurementTool tool : tools.getCompletedTools()) {
            builder.addAll(tool.createGraphic(null, sliceDisplay.getScreenMapper()).getObjects());
        }
        return ThumbnailUtils.filterSliceCoordinates(builder.build());
    }

    private double getSliceThickness(ImageId id) {
        // -1.0 is passed as the default thickness.
        return ImagingDicomUtils.getSliceThickness(getValueAccessor(id), -1.0);
    }

    /**
     * Built from the header of the dataset's current image: modality, thumbnail type, a
     * mammography view computed over all images, and a label that falls back to empty.
     */
    public ThumbnailDescriptor createDescriptor() {
        EventQueueUtilities.ensureEventDispatcherThread();
        ThumbnailDescriptorBuilder builder = new ThumbnailDescriptorBuilder(thumbnailTarget);
        ImageDicomValueAccessor accessor = getValueAccessor(getDataset().getCurrentImage());
        builder.setModality(getModality(accessor));
        builder.setThumbnailType(getThumbnailType(getDataset(), accessor));
        builder.setMammographyView(getMammographyView(getDataset()));
        builder.setLabel(ThumbnailDescriptorFactory.getTagValueOrEmpty(accessor));
        return builder.build();
    }
    
    private ImageDicomValueAccessor getValueAccessor(ImageId id) {
        return getDataset().getSeriesHeader().getValueAccessor(id);
    }

    private static Modality getModality(ImageDicomValueAccessor accessor) {
        return Modality.getInstance(accessor.getElementValueString(81, null));
    }

    private static ThumbnailType getThumbnailType(ImageDataset dataset, ImageDicomValueAccessor accessor) {
        // Checks run in priority order. A cine image stays CINE_LOOP even in a read-only dataset;
        // after that, read-only means KEY_IMAGES, and a Fovia dataset means REFORMAT.
        if (ImagingDicomUtils.isCine(accessor)) {
            return ThumbnailType.CINE_LOOP;
        } else if (dataset.isReadOnly()) {
            return ThumbnailType.KEY_IMAGES;
        } else if (FoviaViewHelper.isFoviaDataset(dataset)) {
            return ThumbnailType.REFORMAT;
        } else {
            return ThumbnailType.DEFAULT;
        }
    }

    private static MammographyView getMammographyView(ImageDataset dataset) {
        return ThumbnailDescriptorFactory.getMammographyView(dataset.getSeriesHeader(),
                ImmutableList.copyOf(dataset.getImages()));
    }

    /**
     * Moves relative to the current position, then moves again to the renderer's stack position
     * offset. It re-renders only if the secondary slice location differs from the location
     * captured before the move.
     */
    public void setSliceIndex(int index) {
        SliceNavigator cursor = sliceDisplay.getDataset().getImageCursor();
        StackPosition previous = sliceDisplay.getCurrentSliceLocation();
        cursor.moveBy(index, true);
        cursor.moveTo(new StackPosition(sliceDisplay.getStackPositionOffset()));
        if (!sliceDisplay.getSecondarySliceLocation().equals(previous)) {
            refreshThumbnail();
        }
    }

    /**
     * Always re-renders, even when the cursor was already in the middle.
     */
    public void resetCursor() {
        sliceDisplay.getDataset().setInitialCursorLocation(InitialCursorLocation.MIDDLE);
        refreshThumbnail();
    }

    private int getImageCount() {
        return getDataset().getImageCount();
    }

    /**
     * Renders into a fresh image of the thumbnail size. The transform is absent when the renderer
     * returns no render parameters.
     */
    private RenderedThumbnail renderThumbnail() {
        Dimension size = getThumbnailSize();
        BufferedImage image = new BufferedImage(size.width, size.height, getImageType());
        ImageRenderParameters parameters = renderToImage(size, image);
        return new RenderedThumbnail(image, getTransform(parameters));
    }

    private int getImageType() {
        int nComponents = sliceDisplay.getImageParameters().getNumberOfComponents();
        // A palette image counts as three components whatever its stored count; for example, a
        // 1-component palette image is typed as 3.
        if (sliceDisplay.getImageDataset().hasPalette(sliceDisplay.getCurrentImageId())) {
            nComponents = 3;
        }
        return ThumbnailUtils.componentCount(nComponents);
    }

    private Dimension getThumbnailSize() {
        if (FoviaViewHelper.isFoviaDataset(getDataset())) {
            return THUMBNAIL_SIZE;
        } else {
            return computeScaledSize();
        }
    }

    /**
     * Integer division by the undersampling factor; for example, a 512x400 image with factor 3
     * gives 170x133.
     */
    private Dimension computeScaledSize() {
        int factor = sliceDisplay.computeUndersamplingFactor();
        ImageParameters parameters = sliceDisplay.getImageParameters();
        int scaledWidth = parameters.getWidth() / factor;
        int scaledHeight = parameters.getHeight() / factor;
        return new Dimension(scaledWidth, scaledHeight);
    }

    private ImageRenderParameters renderToImage(Dimension size, BufferedImage image) {
        Graphics2D graphics = null;
        // The graphics context is disposed even if rendering throws. Render parameters are read
        // only after a successful render.
        try {
            graphics = image.createGraphics();
            sliceDisplay.renderSlice(graphics, size);
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }
        }
        return sliceDisplay.getRenderParameters();
    }

    private static Optional<AffineTransform> getTransform(ImageRenderParameters parameters) {
        if (parameters == null) {
            return Optional.absent();
        }
        return Optional.of(parameters.getSliceToScreenConverter().getSliceToScreenTransform());
    }

    public void onImagesChanged(ImmutableList<String> imageIds) {
        EventQueueUtilities.ensureEventDispatcherThread();
        ImageDataset dataset = getDataset();
        // Key images listed for a read-only dataset are applied before the change checks, so a
        // re-render sees their new state.
        if (dataset.isReadOnly()) {
            applyKeyImages((KeyImageSeries) dataset, imageIds);
        }
        if (!sliceDisplay.hasValidImage()) {
            return;
        }
        // A switch of current image re-renders, while the same image with a new count only
        // republishes paging settings; if neither changed, nothing is sent. A null stored id never
        // equals a valid current id, so the first call after an empty start re-renders.
        if (!sliceDisplay.getCurrentImageId().equals(currentImageId)) {
            currentImageId = sliceDisplay.getCurrentImageId();
            refreshThumbnail();
        } else {
            int count = getImageCount();
            if (count != imageCount) {
                imageCount = count;
                publishThumbnail();
            }
        }
    }

    private void applyKeyImages(KeyImageSeries series, ImmutableList<String> imageIds) {
        SeriesHeader header = series.getSeriesHeader();
        for (String imageIdStr : imageIds) {
            ImageId id = header.findImageId(imageIdStr, -1);
            ImageSnapshot snapshot = series.getImage(id);
            sliceDisplay.getDataset().applyKeyImageState(id, snapshot);
        }
    }

    /**
     * Sends a thumbnail only when createThumbnail produced one; an absent result sends nothing.
     */
    final void refreshThumbnail() {
        Optional<Thumbnail> thumbnail = createThumbnail();
        if (thumbnail.isPresent()) {
            thumbnailCallback.onThumbnailReady(thumbnail.get());
        }
    }

    /**
     * Sends the target's paging settings without rendering.
     */
    final void publishThumbnail() {
        PagingSettings pagingSettings = ThumbnailDescriptorFactory.fromDataset(getDataset());
        thumbnailCallback.onImageUpdated(thumbnailTarget, pagingSettings);
    }

    /**
     * Cancels first, so callbacks already queued become no-ops, then unregisters and closes the
     * renderer. Must run on the event dispatch thread, because cancel checks this.
     */
    public void dispose() {
        listener.cancel();
        getDataset().getListeners().removeListener(listener);
        sliceDisplay.closeRenderer();
    }

    /**
     * The dataset is always read through the renderer rather than kept as a field.
     */
    final ImageDataset getDataset() {
        return sliceDisplay.getImageDataset();
    }

    private SliceRenderer getSliceDisplay() {
        return sliceDisplay;
    }
    
}
