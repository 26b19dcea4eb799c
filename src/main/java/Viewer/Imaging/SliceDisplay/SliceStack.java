/*
 * Holds one image series as a viewable stack. It pairs the dataset with a slice navigator, a
 * display-parameter store, a measurement registry, overlays and a renderer factory, plus flags for
 * scrolling, overlays and interaction. The static create methods choose a setup by dataset type
 * (key images, Fovia volumes or plain series), point the navigator back at the new stack, and then
 * place the cursor from the layout's initial location. Callers read images through
 * getSortedImages, which returns either the series order or a lazily sorted stack. They can also
 * subscribe to observeChanges for sort and navigation events.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Event.PlainEvent;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.StackSorter;

import Viewer.Imaging.MeasurementTools.MeasurementRegistry;

import Viewer.KeyImage.ImageSnapshot;
import Viewer.KeyImage.KeyImageSeries;

import Viewer.Layout.SeriesViewDescription;

import Viewer.Util.ValueSource;
import Viewer.Util.WindowLevelHelper;

import Viewer.View3D.Fovia.FoviaRendererFactory;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageRenderListener;
import com.syrobex.lib.rendering.ImageRenderer;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;

import com.syrobex.viewer.dicomstorage.WorkstationConfig;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * A stack of images that know about their current display parameters and measurements
 */
public final class SliceStack {

    private final ImageDataset series;
    /**
     * Its context is this stack, set after construction by createInternal or by the copy
     * constructor.
     */
    private final SliceNavigator imageCursor;
    private final DisplayParametersStore displayParameterStore;
    private final MeasurementRegistry measurements;
    /**
     * Held by reference, so stacks made with copy() share the same map as the original.
     */
    private final Map<Object, ValueSource> overlays;
    private boolean interactive = true;
    private boolean scrollEnabled = true;
    private boolean overlayVisible = true;
    private StackSorter sortOrder = StackSorter.NATURAL_ORDER;
    /**
     * Cache for a non-natural sort order. An empty cache means it is not sorted yet, and
     * getSortedImages fills it.
     */
    private final ImageStack sortedImages = new ImageStack();
    /**
     * Fixed at creation: plain and key image stacks are sortable, Fovia stacks are not.
     */
    private final boolean sortable;
    private final ImageRendererFactory renderFactory;
    /**
     * A PublishSubject delivers only events raised after a subscriber joins, so earlier sort
     * changes are not replayed.
     */
    private final Subject<Object, Object> changes = PublishSubject.create();

    private SliceStack(ImageDataset series, DisplayParametersStore displayParameterStore,
                       SliceNavigator imageCursor, Map<Object, ValueSource> overlays,
                       ImageRendererFactory renderFactory, boolean sortable) {
        this.series = series;
        this.imageCursor = imageCursor;
        this.displayParameterStore = displayParameterStore;
        this.measurements = new MeasurementRegistry();
        this.overlays = overlays;
        this.renderFactory = renderFactory;
        this.sortable = sortable;
    }

    private SliceStack(SliceStack other) {
        // The display store and cursor are duplicated through their copy() methods, while the
        // series, overlays and renderer factory are shared with the original.
        this(other.getSeries(), other.getDisplayParameterStore().copy(),
             other.getImageCursor().copy(), other.overlays, other.renderFactory, other.sortable);
        getMeasurements().addAllFrom(other.getMeasurements());
        getImageCursor().setContext(ImageStack.ofStackOwner(this)); // the owner of the copy SliceStack must not be the original.
        // Non-sortable stacks keep NATURAL_ORDER, since setSortOrder would throw for them.
        if (sortable) {
            setSortOrder(other.sortOrder);
        }
    }

    /**
     * @deprecated do not use this method.
     */
    @Deprecated
    public final SliceStack copy() {
        return new SliceStack(this);
    }

    public final ImageRendererFactory getRenderFactory() {
        return renderFactory;
    }

    /**
     * Gets the sorted {@link ImageStack} if it is different from the natural order
     * @see #setSortOrder(StackSorter)
     */
    public ImageStack getSortedImages() {
        ImageStack seriesImages = series.getSliceDisplay();
        if (sortOrder == StackSorter.NATURAL_ORDER) {
            return seriesImages;
        }
        // The cache is rebuilt only when its size differs from the series. That happens after
        // setSortOrder clears it, or when the series gains or loses images. For example, with 40
        // slices and a cleared cache of size 0, the 40 ids are sorted and stored. The next call
        // with still 40 slices returns the cache untouched.
        if (sortedImages.size() != seriesImages.size()) {
            Comparator<ImageId> comparator = sortOrder.getComparator(getSeries());
            List<ImageId> list = seriesImages.getImages();
            Collections.sort(list, comparator);
            // The sorted list replaces the cache contents, so its size now matches the series.
            sortedImages.setImages(list);
        }
        return sortedImages;
    }

    /** @return <code>true</code> if this stack can be sorted */
    public boolean isSortable() {
        return sortable;
    }

    /**
     * Sort the stack with the given sort order
     * @throws UnsupportedOperationException if this stack is not sortable
     */
    public void setSortOrder(StackSorter sortOrder) {
        if (!sortable) {
            throw new UnsupportedOperationException("The stack is not sortable!");
        }
        this.sortOrder = sortOrder;
        sortedImages.clear(); // Get the images sorted next time getSortedImages() is called
        // The only setter that publishes to observeChanges(). Scroll, overlay and interactive
        // changes emit nothing.
        changes.onNext(new PlainEvent(this));
    }

    /** Tells the observers of {@link #observeChanges()} that the navigation of this stack changed */
    public void refreshNavigation() {
        // Emits the same PlainEvent type as a sort change, so subscribers cannot tell the two
        // apart.
        changes.onNext(new PlainEvent(this));
    }

    /** Gets the sort order of this stack, defaults to {@link StackSorter#NATURAL_ORDER} */
    public StackSorter getSortOrder() {
        return sortOrder;
    }

    public SliceNavigator getImageCursor() {
        return imageCursor;
    }

    public DisplayParametersStore getDisplayParameterStore() {
        return displayParameterStore;
    }

    public ImageDataset getSeries() {
        return series;
    }

    public final boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public final boolean canScroll() {
        ImageDataset series = getSeries();
        // All three must hold: images present, no animation, and the scroll flag on. An animated
        // series reports false even with scrolling enabled.
        return !series.isEmpty() && !series.isAnimated() && isScrollEnabled();
    }

    public final void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public final boolean isOverlayVisible() {
        return overlayVisible;
    }

    public final void setOverlayVisible(boolean overlayVisible) {
        this.overlayVisible = overlayVisible;
    }

    public final DisplayParameters getDisplayParameters(ImageId imageId) {
        return displayParameterStore.getParameters(imageId);
    }

    public final void setDisplayParameters(ImageId imageId, DisplayParameters parameters) {
        displayParameterStore.setParameters(imageId, parameters);
    }

    public MeasurementRegistry getMeasurements() {
        return measurements;
    }

    public final void resetDisplayParameters() {
        displayParameterStore.reset();
    }

    public final void applyDisplayParameters() {
        displayParameterStore.commit();
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public Map<Object, ValueSource> getOverlays() {
        return overlays;
    }

    public void applyKeyImageState(ImageId imageId, ImageSnapshot keyState) {
        // The snapshot's display parameters and measurement tools are both attached to this one
        // image id.
        setDisplayParameters(imageId, keyState.getDisplayParameters());
        getMeasurements().addTools(imageId, keyState.getMeasurements());
    }

    /** Creates an SliceStack instance for a {@link KeyImageSeries} or the given {@link ImageDataset} */
    public static SliceStack create(ImageDataset series, SeriesViewDescription viewDescription, Map<Object, ValueSource> overlays) {
        SliceStack stack;
        // KeyImageSeries is tested first. A dataset matching neither special type falls back to a
        // plain series stack.
        if (series instanceof KeyImageSeries) {
            stack = createForKeyImage((KeyImageSeries) series, overlays);
        }
        else if (series instanceof FoviaVolumeDataset) {
            stack = createForFovia((FoviaVolumeDataset) series, viewDescription, overlays);
        }
        else {
            stack = createForSeries(series, viewDescription, overlays);
        }
        // The cursor is placed only after the stack and navigator are wired, because the image
        // count comes from getSortedImages. At this point the order is still natural, so the count
        // is the series' own.
        stack.setInitialCursorLocation(viewDescription.getInitialCursorLocation());
        return stack;
    }

    public void setInitialCursorLocation(InitialCursorLocation location) {
        // The index comes from the layout location and the current image count, and the cursor is
        // then moved to that stack position.
        int imageIndex = InitialCursorLocation.getInitialImageIndex(location, getSortedImages().size());
        getImageCursor().moveTo(new StackPosition(imageIndex));
    }

    /** Creates an SliceStack instance for the given {@link ImageDataset} */
    public static SliceStack create(ImageDataset series, SeriesViewDescription viewDescription) {
        // Without overlays, an immutable empty map is passed, so getOverlays then returns a map
        // that cannot be modified.
        return create(series, viewDescription, Collections.<Object, ValueSource>emptyMap());
    }

    private static SliceStack createForKeyImage(KeyImageSeries series, Map<Object, ValueSource> overlays) {
        // Key image stacks start with DisplayParameters.NULL_INSTANCE as the store's default and a
        // clamped cursor at index 0.
        SliceStack stack = createInternal(series, new MapDisplayParameterStore(DisplayParameters.NULL_INSTANCE), new ClampedSliceNavigator(ImageStack.ofDataset(series), 0), overlays, createDefaultRenderFactory(), true);
        // Each key image's saved parameters and measurements are applied before
        // resetDisplayParameters is called.
        for (ImageId imageId : series.getImages()) {
            stack.applyKeyImageState(imageId, series.getImage(imageId));
        }
        stack.resetDisplayParameters();
        return stack;
    }

    private static SliceStack createForSeries(ImageDataset series, SeriesViewDescription viewDescription, Map<Object, ValueSource> overlays) {
        // A single parameter set, computed from the series' current image, seeds the store for the
        // whole series.
        DisplayParameters parameters = computeDisplayParameters(series, viewDescription);
        return createInternal(series, new DisplayParametersState(parameters), new ClampedSliceNavigator(ImageStack.ofDataset(series), 0), overlays, createDefaultRenderFactory(), true);
    }

    private static SliceStack createForFovia(FoviaVolumeDataset foviaDataset, SeriesViewDescription viewDescription, Map<Object, ValueSource> overlays) {
        DisplayParameters parameters = computeDisplayParameters(foviaDataset, viewDescription);
        // The navigator starts at the zero coordinate of the volume's frame of reference rather
        // than at a stack index.
        AbsoluteLocation location = new AbsoluteLocation(foviaDataset.getFrameOfReference(), Coordinate4D.ZERO_COORD);
        WorldReferenceSliceManager navigator = new WorldReferenceSliceManager(foviaDataset, ImageStack.ofDataset(foviaDataset), location);
        // Fovia stacks are not sortable and render through a FoviaRendererFactory bound to this
        // dataset.
        return createInternal(foviaDataset, new DisplayParametersState(parameters), navigator, overlays, new FoviaRendererFactory(foviaDataset), false);
    }

    private static SliceStack createInternal(ImageDataset series, DisplayParametersStore parameterStore, SliceNavigator sliceCursor, Map<Object, ValueSource> overlays, ImageRendererFactory renderFactory, boolean sortable) {
        SliceStack stack = new SliceStack(series, parameterStore, sliceCursor, overlays, renderFactory, sortable);
        // The navigator needs the finished stack as its context, so the context is set only after
        // the constructor returns.
        sliceCursor.setContext(ImageStack.ofStackOwner(stack));
        return stack;
    }

    private static DisplayParameters computeDisplayParameters(ImageDataset series, SeriesViewDescription viewDescription) {
        ImageId currentImage = series.getCurrentImage();
        // The window level and, on the next line, the colourmap are both derived from the series'
        // current image header.
        WindowLevel windowLevel = WindowLevelHelper.getWindowLevel(viewDescription, series, currentImage);
        ColourmapParameters colourmapParameters = RenderingDicomUtils.createColourmapParameters(series.getSeriesHeader().getValueAccessor(currentImage), windowLevel);
        // The high-bit-depth flag depends only on modality and workstation configuration, not on
        // the image data.
        colourmapParameters.setHighBitDepth(supportsHighBitDepth(series.getModality()));
        return viewDescription.createDisplayParameters(colourmapParameters);
    }

    private static boolean supportsHighBitDepth(Modality seriesModality) {
        // Both conditions must hold. An MG series with 12-bit display enabled gives true, while a
        // CT series, or an MG series with it disabled, gives false.
        return WorkstationConfig.getInstance().is12BitDisplayEnabled() && isDigitalRadiographyModality(seriesModality);
    }

    private static boolean isDigitalRadiographyModality(Modality modality) {
        return (Modality.CR == modality) ||
               (Modality.DX == modality) ||
               (Modality.MG == modality);
    }

    private static ImageRendererFactory createDefaultRenderFactory() {
        // A new factory is made for each stack. It builds plain ImageRenderers and always reports
        // itself available.
        return new ImageRendererFactory() {
            @Override
            public ImageRenderer createRenderer(ImageRendererDataProvider dataSource, ImageRenderListener parent) {
                return new ImageRenderer(dataSource, parent);
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        };
    }

    public Observable<?> observeChanges() {
        // asObservable hides the Subject, so subscribers can listen but cannot push events into
        // it.
        return changes.asObservable();
    }
}
