/*
 * Presents a volume held by a FoviaSourceDataset as an ImageDataset whose images are rendered. It
 * forwards update, error and completely-viewed events from the source to its own listeners, builds
 * image parameters from the LocalSeries volume, and hands out image buffers from a
 * FoviaRenderCache that getRenderCache rebuilds whenever the cache reports that settings have
 * changed. The render settings live here: the filter type, MPR_AVERAGE by default, and the
 * transfer function; each setter fires an image update event so views ask for images again, which
 * is when the cache's compatibility is checked. create builds the LocalSeries and reads it through
 * a delegating reader whose factory yields this class.
 */
package Viewer.View3D.Fovia;

import MelvaVo.LocalSeries;
import MelvaVo.ResliceGeometry;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.AbstractFactorySeriesReader;
import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.DatasetFactory;
import Viewer.Imaging.Dataset.DatasetListener;
import Viewer.Imaging.Dataset.DefaultCalibration;
import Viewer.Imaging.Dataset.DelegatingSeriesReader;
import Viewer.Imaging.Dataset.DisplayState;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Imaging.Dataset.VolumeDescriptor;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.Dataset.VolumeImageManager;
import Viewer.StudyInfo.SeriesSet;
import Viewer.Util.DicomPixelUtils;
import Viewer.Util.WindowLevelHelper;
import Viewer.Util.WindowLevelPreset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.util.WindowLevelUtils;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.io.PrintStream;

public class FoviaVolumeDataset extends ImageDataset {
    /**
     * Supplies the data context, display state, window level presets and scale factor; this
     * dataset registers itself as its listener.
     */
    private final FoviaSourceDataset source2;
    
    /**
     * Null until the first image is requested and again after activate.
     */
    private FoviaRenderCache renderCache;

    private VolumeRenderParameters.FilterType filterType = VolumeRenderParameters.FilterType.MPR_AVERAGE;
    /**
     * Package-visible so FoviaRenderDataProvider can read it on each call; null until
     * setTransferFunction is called.
     */
    View3DTransferFunction transferFunction;
    /**
     * Filled by the first getWindowLevel that finds no tabular VOI LUT, then reused for every
     * image.
     */
    private WindowLevel defaultWindowLevel = null;
    private final RenderSession renderSession = new RenderSession();

    /**
     * Create and register as listener to the source dataset so that we can forward events.
     */
    FoviaVolumeDataset(AbstractSeriesDataset dataset, FoviaSourceDataset source) {
        super(0, dataset, new DefaultCalibration());
        this.source2 = source;
        
        // Enabled here for the lifetime of this dataset and released again in activate.
        source2.getSource().enable();
        source2.getListeners().addListener(new DatasetListener() {

            @Override
            public void updateImage(ImageUpdateEvent event) {
                // A new empty event is fired rather than the source's event, so its details are
                // not passed on.
                getListeners().fireImageUpdateEvent(new ImageUpdateEvent());
            }

            @Override
            public void readerError(Throwable t) {
                getListeners().fireReaderError(t);
            }

            @Override
            public void datasetCompletelyViewed() {
                getListeners().fireDatasetCompletelyViewed();
            }

            @Override
            public void datasetExpectedImagesReceivedStatusChanged() {
                // Do nothing.
            }

            @Override
            public void imageViewed(ImageId imageId, boolean viewed) {
                // Do nothing.
            }
        });
    }

    // ======================================
    // ImageDataset implementation
    // ======================================
    @Override
    protected VolumeDescriptor createParameters() {
        // create display only operates on the underlying series.
        return new ResliceGeometry((LocalSeries) getSeriesHeader());
    }

    @Override
    public double getAverageScaleFactor() {
        return source2.getAverageScaleFactor();
    }

    /**
     * On first use the cache is created. When settings have changed since it was built, the old
     * cache is refreshed, which closes its renderer, before a new one replaces it, so no renderer
     * is left open; a compatible cache is returned unchanged.
     */
    private VolumeImageManager getRenderCache() {
        if (renderCache == null) {
            renderCache = new FoviaRenderCache(this);
        } else if (!renderCache.isCompatible()) {
            renderCache.refresh();
            renderCache = new FoviaRenderCache(this);
        }
        return renderCache;
    }

    /**
     * Drops the cache together with its renderer and releases the source before the base
     * activation; the next image request builds a new cache.
     */
    @Override
    public void activate() {
        if (renderCache != null) {
            renderCache.refresh();
            renderCache = null;
        }
        source2.getSource().release();
        super.activate();
    }

    @Override
    public int getImageCount() {
        return getVolume().getNumberOfImages();
    }

    @Override
    public ImageParameters getImageParameters(ImageId image) {
        // Index 2 of the volume's voxel spacing, the same value for every image.
        double sliceThickness = getVolume().getVoxelSpacing()[2];
        return new FoviaImageParameters(SeriesHeaderUtils.getImageGrid(getVolume(), image),
                                        DicomPixelUtils.getPixelValueRangeInfo(getSeriesHeader(), image),
                                        sliceThickness,
                                        this);
    }

    @Override
    public VolumeImageBuffer getImageState(ImageId image) {
        // When the source has a display state, it overwrites the buffer's display state on every
        // request.
        VolumeImageBuffer state = getRenderCache().getImageState(image);
        DisplayState displayState = source2.getVolumeParams();
        if (displayState != null) {
            state.getDisplayState().copyFrom(displayState);
        }
        return state;
    }

    @Override
    public void dump(PrintStream out, int level) {
    }

    // ======================================
    // FoviaVolumeDataset other methods.
    // ======================================
    public LocalSeries getVolume() {
        return (LocalSeries) getSeriesHeader();
    }

    public double getSlabThickness() {
        return getVolume().getSlabThickness();
    }

    public static FoviaVolumeDataset create(SeriesSet seriesSet, final FoviaSourceDataset source, String studyKey, String seriesKey, SeriesSource seriesSource) {
        // The series uses the source's pixel range shifted by its pixel shift and the same
        // pixel-to-normalized transform that the render cache gives its renderer.
        LocalSeries series = new LocalSeries(source, studyKey, seriesKey, source.getShiftedRange(source.getFoviaPixelShift()), source.createPixelToNormalizedTransform());
        DatasetFactory factory = new DatasetFactory() {

            @Override
            public ImageDataset create(DirectoryLock directoryLock, AbstractSeriesDataset dataset) {
                return new FoviaVolumeDataset(dataset, source);
            }
        };
        // The cast relies on the reader returning the dataset made by the factory above.
        return (FoviaVolumeDataset) AbstractFactorySeriesReader.readSeriesReader(seriesSet, new DelegatingSeriesReader(series, source.getSource(), factory), seriesSource);
    }

    public FoviaSourceDataset getSourceDataset() {
        return source2;
    }

    public RenderSession getRenderSession() {
        return renderSession;
    }

    @Override
    public WindowLevelPreset[] getWindowLevels(ImageId image) {
        return WindowLevelHelper.createWindowLevelPresets(source2.getSeriesHeader(), source2.getImages());
    }

    /**
     * Parallel projection is turned on only for VIEW3D_PARALLEL. Switching between an MPR type and
     * a VIEW3D type also changes the component count between 1 and 3, so the next getRenderCache
     * finds the old cache incompatible.
     */
    public void setFilterType(VolumeRenderParameters.FilterType filterType) {
        this.filterType = filterType;
        getVolume().setParallel(filterType == VolumeRenderParameters.FilterType.VIEW3D_PARALLEL);
        getListeners().fireImageUpdateEvent(new ImageUpdateEvent());
    }

    final FilterType getFilterType() {
        return filterType;
    }

    public VolumeRenderDataProvider<ImageParameters> createRenderDataProvider() {
        return new FoviaRenderDataProvider(this);
    }

    // check filter type rather than number of components to see if this is
    // a three dimensional volume. MPR cases needs to be processed as a single
    // component in order to implement windowing.
    int getComponentCount() {
        return isThreeDimensional() ? 3 : 1;
    }

    private boolean isThreeDimensional() {
        return getFilterType() == VolumeRenderParameters.FilterType.VIEW3D_PARALLEL
                        || getFilterType() == VolumeRenderParameters.FilterType.VIEW3D_PERSPECTIVE;
    }

    /**
     * Stores a copy, so later changes to the caller's object don't reach the rendering until set
     * again; a null argument throws NullPointerException.
     */
    public void setTransferFunction(View3DTransferFunction transferFunction) {
        this.transferFunction = transferFunction.copy();
        getListeners().fireImageUpdateEvent(new ImageUpdateEvent());
    }

    /**
     * Changes the stored function in place, so setTransferFunction must have been called first.
     * The render cache compares its own copy against this function on the next request.
     */
    public void scaleTransferFunction(double scale, double translate) {
        transferFunction.scaleTransferFunction(scale, translate);
        getListeners().fireImageUpdateEvent(new ImageUpdateEvent());
    }

    /**
     * A tabular VOI LUT on the requested image takes precedence; otherwise the median of the
     * window levels of all the dataset's images is used, computed once and shared.
     */
    @Override
    public WindowLevel getWindowLevel(ImageId imageId) {
        // check for tabular VOI LUT
        WindowLevel result = WindowLevelUtils.getTabularVoiLutWindowLevel(getSeriesHeader().getValueAccessor(imageId));
        if (result != null) {
            return result;
        }
        if (defaultWindowLevel == null) {
            defaultWindowLevel = WindowLevelUtils.computeMedianDicomWindowLevel(SeriesHeaderUtils.createDicomValueAccessors(getSeriesHeader(), getImages()));
        }
        return defaultWindowLevel;
    }

    /**
     * Goes through getRenderCache, so an incompatible cache is replaced before its buffer flags
     * are cleared, then resets the completely-viewed state.
     */
    public void refreshRendering() {
        ((FoviaRenderCache) getRenderCache()).invalidate();
        resetViewedComplete();
    }

    /**
     * Keeps the dataset, and the rendering of its views, from being released between an acquire
     * and its release: each acquire holds a view reference of its series, which the last release
     * lets go.
     */
    public final class RenderSession {
        public void acquire() {
            getStudySeries().addViewReference();
        }

        public void release() {
            getStudySeries().releaseViewReference();
        }
    }
}
