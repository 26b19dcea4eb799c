/*
 * Abstract view of one indexed dataset inside an AbstractSeriesDataset source, from which the
 * series header, image ids and current image all come, while subclasses supply the image count,
 * per-image parameters and per-image state buffers. Per-image completion, loaded flag, value,
 * score and weight are read from each buffer's display state and fall back to 0, false or -1 when
 * a subclass returns no buffer. Several helper objects are created on first access and then kept.
 * Calibrated value changes, the updates-enabled flag and the viewed-complete state are reported
 * through the dataset's own event dispatcher.
 */
package Viewer.Imaging.Dataset;

import MelvaVo.BitmapOverlayManager;
import MelvaVo.InMemoryBitmapOverlayManager;

import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesKey;
import Viewer.Util.DicomPixelUtils;
import Viewer.Util.WindowLevelHelper;
import Viewer.Util.WindowLevelPreset;

import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.ImageDicomCalibrationInfo;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SampleSource;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.VoxelToWorldTransform;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.PaletteColor;

import java.io.PrintStream;
import java.util.Collection;
import java.util.List;

public abstract class ImageDataset
{
    /**
     * Position of this dataset in its source; given to the source on activation and used to pick
     * the current image.
     */
    private final int index;
    private final AbstractSeriesDataset source;
    /**
     * Latched true by checkViewedComplete; only resetViewedComplete clears it.
     */
    private boolean viewedComplete = false;
    private Series studySeries = null;
    /**
     * Volatile so the change made by activate is seen by threads reading isActive without locking.
     */
    private volatile boolean active = false;
    private final DatasetEventDispatcher listeners = new DatasetEventDispatcher();
    /**
     * Created on first getParameters call through the overridable createParameters and kept for
     * every later call.
     */
    private VolumeDescriptor parameters = null;
    private BitmapOverlayManager displayCache = null;
    private BoundingBoxCache renderState = null;
    private LongListIndex auxiliary = null;
    /**
     * Holds the wrapping map, so every set or remove through getImageValues also fires an image
     * update.
     */
    private final ImageValueMap imageValues;
    private PaletteCache paletteCache;
    private boolean updatesEnabled = true;

    /**
     * The caller's map still holds the data; writes made straight to it skip the update events
     * that the wrapper fires.
     */
    protected ImageDataset(int index, AbstractSeriesDataset source, final ImageValueMap imageValues)
    {
        this.index = index;
        this.source = source;
        this.imageValues = wrapImageValues(imageValues);
    }

    // Wraps the map so that every change notifies the listeners
    private ImageValueMap wrapImageValues(final ImageValueMap baseMap)
    {
        final ImageValueMap tracker = new ImageValueMap()
        {
            @Override
            public void setValue(ImageId id, double value)
            {
                // The base map is written before the event, so listeners reading the value see the
                // new one.
                baseMap.setValue(id, value);
                getListeners().fireImageUpdate(id);
            }

            @Override
            public double getValue(ImageId id)
            {
                return baseMap.getValue(id);
            }

            @Override
            public boolean hasValue(ImageId id)
            {
                return baseMap.hasValue(id);
            }

            @Override
            public void removeValue(ImageId id)
            {
                baseMap.removeValue(id);
                getListeners().fireImageUpdate(id);
            }
        };
        return tracker;
    }

    /**
     * Default builds the spatial grid set from the series header and the image list as they are at
     * first call.
     */
    protected VolumeDescriptor createParameters()
    {
        return SpatialGridSet.create(getSeriesHeader(), getImages());
    }

    protected final VolumeDescriptor getParameters()
    {
        if (this.parameters == null)
        {
            this.parameters = createParameters();
        }
        return this.parameters;
    }

    protected BitmapOverlayManager createDisplay()
    {
        return new InMemoryBitmapOverlayManager();
    }

    /**
     * createDisplay runs on the first call and again only if it returned null.
     */
    public final BitmapOverlayManager getDisplay()
    {
        if (this.displayCache == null)
        {
            this.displayCache = createDisplay();
        }
        return this.displayCache;
    }

    public BoundingBoxCache getRenderState()
    {
        if (this.renderState == null)
        {
            this.renderState = new BoundingBoxCache();
        }
        return this.renderState;
    }

    public final LongListIndex getAuxiliary()
    {
        if (this.auxiliary == null)
        {
            this.auxiliary = new LongListIndex();
        }
        return this.auxiliary;
    }

    /**
     * Both delegate to the cached parameters, so the first call of either may trigger
     * createParameters.
     */
    public ImageStack getSliceDisplay()
    {
        return getParameters().getSliceDisplay();
    }

    public VoxelToWorldTransform getVoxelToWorld()
    {
        return getParameters().getVoxelToWorld();
    }

    /**
     * Marks the dataset active, tells the source which index finished loading, then drops every
     * registered listener, so listeners added before activation get no later events.
     */
    public void activate()
    {
        this.active = true;
        this.source.onDatasetLoaded(index);
        this.getListeners().clearListeners();
    }

    public final boolean isActive()
    {
        return this.active;
    }

    /**
     * Relies on the subclass's getImageCount, not on getImages.
     */
    public final boolean isEmpty()
    {
        return this.getImageCount() == 0;
    }

    public boolean isAnimated()
    {
        return false;
    }

    public boolean isReadOnly()
    {
        return false;
    }

    /**
     * @return Series associated with this dataset, or null until it is set
     *         using {@link #setStudySeries(Series)}
     */
    public final Series getStudySeries()
    {
        return studySeries;
    }

    /**
     * @return dispatcher that notifies the listeners of dataset events
     */
    public DatasetEventDispatcher getListeners()
    {
        return this.listeners;
    }

    /**
     * A second call throws IllegalStateException even for the same series, and that check runs
     * first, so null passed after a series is set also gives IllegalStateException.
     */
    public final void setStudySeries(Series series)
    {
        if (this.studySeries != null)
        {
            throw new IllegalStateException("The Dataset Series can only be " + "set once.");
        }
        else if (series == null)
        {
            throw new NullPointerException("Cannot set null Series");
        }
        else
        {
            this.studySeries = series;
        }
    }

    public SeriesHeader getSeriesHeader()
    {
        return source.getSeriesHeader();
    }

    /**
     * Asks the source on every call using a new SeriesKey built from this dataset; the list is not
     * cached here.
     */
    public final List<ImageId> getImages()
    {
        return this.source.getImageIdsForKey(this.getSeriesKey());
    }

    public ImageId getCurrentImage()
    {
        return source.getAnyImageId(this.getIndex());
    }

    /**
     * Reads the isReversed flag of the parameters, building them on first call.
     */
    public final boolean isReady()
    {
        return this.getParameters().isReversed(); // Not thread safe if
                                                  // multiple threads
                                                  // attempting to initialize
                                                  // parameters
    }

    public int getIndex()
    {
        return this.index;
    }

    public final SeriesKey getSeriesKey()
    {
        return new SeriesKey(this);
    }

    public abstract int getImageCount();

    /**
     * @param image
     *            the image whose parameters are wanted
     * @return dataset from which to ask image parameters; this dataset by
     *         default
     */
    public ImageDataset forImage(ImageId image)
    {
        return this; // default one-to-one mapping
    }

    /**
     * Maps an image to the image it was based upon; by default it just
     * returns the same id.
     * 
     * @param id
     *            the image to map
     * @return id of image it was based upon
     */
    public ImageId mapImage(ImageId id)
    {
        return id;
    }

    public abstract ImageParameters getImageParameters(ImageId imageId);

    public final ImageValueMap getImageValues()
    {
        return imageValues;
    }

    public FrameOfReference getFrameOfReference()
    {
        return SeriesHeaderUtils.getFrameOfReference(getSeriesHeader());
    }

    public abstract VolumeImageBuffer getImageState(ImageId imageId);

    public SampleSource getSampleSource(ImageId image, long multisampleId)
    {
        VolumeImageBuffer imageState = getImageState(image);
        return imageState.getSampleSource(multisampleId);
    }

    /**
     * Completion is the display state's X position; 0 when the subclass has no buffer for the id.
     */
    public final double getImageCompletion(ImageId imageId)
    {
        VolumeImageBuffer imageState = getImageState(imageId);
        return imageState == null ? 0 : imageState.getDisplayState().getPositionX();
    }

    /**
     * Complete once completion reaches 1.0; a missing buffer gives 0 and so is never complete.
     */
    public final boolean isImageComplete(ImageId imageId)
    {
        return getImageCompletion(imageId) >= 1.0;
    }

    /**
     * True for an empty dataset, since no image can fail the check.
     */
    public final boolean isComplete()
    {
        for (ImageId id : getImages())
            if (!isImageComplete(id))
            {
                return false;
            }
        return true;
    }

    /**
     * Loaded means the display state's inverted flag is set; setImageFlag writes that same flag.
     */
    public final boolean isImageLoaded(ImageId imageId)
    {
        VolumeImageBuffer imageState = getImageState(imageId);
        return imageState == null ? false : imageState.getDisplayState().isInverted();
    }

    /**
     * Like isComplete, true when there are no images.
     */
    public boolean isAllLoaded()
    {
        for (ImageId id : getImages())
        {
            if (!isImageLoaded(id))
            {
                return false;
            }
        }
        return true;
    }

    public final double getImageValue(ImageId imageId)
    {
        VolumeImageBuffer imageState = getImageState(imageId);
        return imageState == null ? 0 : imageState.getDisplayState().getPositionY();
    }

    public final Modality getModality()
    {
        return Modality.getInstance(getSeriesHeader().getSeriesModality());
    }

    /**
     * -1 marks a missing buffer, which ScaleFactorAccumulator's score > 0 test then skips.
     */
    public final double getImageScore(ImageId imageId)
    {
        VolumeImageBuffer imageState = getImageState(imageId);
        return imageState == null ? -1 : imageState.getDisplayState().getScale();
    }

    public final double getImageWeight(ImageId imageId)
    {
        VolumeImageBuffer imageState = getImageState(imageId);
        return imageState == null ? 0 : imageState.getDisplayState().getTimestamp();
    }

    public boolean isViewedComplete()
    {
        return this.viewedComplete;
    }

    protected void resetViewedComplete()
    {
        this.viewedComplete = false;
    }

    /**
     * Fires the completely-viewed event only when every image's VIEWED_STATUS flag is set, and at
     * most once until resetViewedComplete; an empty dataset passes at once.
     */
    public void checkViewedComplete()
    {
        if (this.isViewedComplete())
        {
            return;
        }

        for (ImageId is : this.getImages())
        {
            if (!this.getImageState(is).getImageFlags().getFlag(ImageFlags.FlagType.VIEWED_STATUS))
            {
                return;
            }
        }
        viewedComplete = true;
        this.getListeners().fireDatasetCompletelyViewed();
    }

    /**
     * Recomputed on every call by walking all images.
     */
    public double getAverageScaleFactor()
    {
        return DatasetUtils.computeScaleFactor(this);
    }

    @Override
    public String toString()
    {
        return getClass().getName() + "[" + getSeriesHeader().getSeriesInstanceUid() + ":" + this.getIndex() + "]";
    }

    public abstract void dump(PrintStream printer, int indentLevel);

    /**
     * Decides by modality alone: CR, DX and MG count as projection.
     */
    public static boolean isProjectionModality(Modality modality)
    {
        return (modality == Modality.CR || modality == Modality.DX || modality == Modality.MG);
    }

    /**
     * Unlike isProjectionModality, also passes the current image's DICOM values to DicomUtils.
     */
    public boolean isProjectionRadiography()
    {
        return isProjection(this);
    }

    private static boolean isProjection(ImageDataset dataset)
    {
        return DicomUtils.isProjectionRadiography(dataset.getModality(),
                dataset.getSeriesHeader().getValueAccessor(dataset.getCurrentImage()));
    }

    public WindowLevel getWindowLevel(ImageId image)
    {
        return WindowLevelHelper.getDicomWindowLevel(getSeriesHeader(), getImages(), image);
    }

    public WindowLevelPreset[] getWindowLevels(ImageId image)
    {
        return WindowLevelHelper.createWindowLevelPresets(getSeriesHeader(), getImages());
    }

    public WindowLevel getDefaultWindowLevel(ImageId image)
    {
        return WindowLevelHelper.getFullRangeWindowLevel(getSeriesHeader(), getImages());
    }

    public boolean isUpdatesEnabled()
    {
        return this.updatesEnabled;
    }

    /**
     * The event fires only when the flag actually changes, so setting the same value twice
     * notifies once.
     */
    public void setUpdatesEnabled(boolean updatesEnabled)
    {
        boolean oldUpdatesEnabled = this.updatesEnabled;
        this.updatesEnabled = updatesEnabled;
        if (this.updatesEnabled != oldUpdatesEnabled)
        {
            this.getListeners().fireExpectedImagesStatusChanged();
        }
    }

    /**
     * Default rejects additions; subclasses that accept images must override.
     */
    public void addImages(SeriesHeader seriesHeader, Collection<ImageId> images)
    {
        throw new UnsupportedOperationException("Cannot add new images to this dataset " + getClass().getName());
    }

    public AbstractSeriesDataset getSource()
    {
        return source;
    }

    /**
     * Writes the inverted flag that isImageLoaded reads back as the loaded status.
     */
    public void setImageFlag(ImageId image, boolean value)
    {
        getImageState(image).getDisplayState().setInverted(value);
    }

    public boolean hasCalibration(ImageId image)
    {
        return this.imageValues.hasValue(image);
    }

    public double getCalibratedValue(ImageId image)
    {
        return this.imageValues.getValue(image);
    }

    /**
     * A value stored in the image value map takes precedence over the image grid's DICOM scaling
     * factor.
     */
    public double getScalingFactor(ImageId image)
    {
        if (this.hasCalibration(image))
        {
            return this.getCalibratedValue(image);
        }
        return this.getImageParameters(image).getImageGrid().getImageDicomCalibrationInfo().getScalingFactor();

    }

    public ImageDicomCalibrationInfo getCalibrationInfo(ImageId image)
    {
        return getImageParameters(image).getImageGrid().getImageDicomCalibrationInfo();
    }

    /**
     * True if the grid itself is calibrated or a value is stored in the map.
     */
    public boolean isCalibrated(ImageId image)
    {
        return getImageParameters(image).getImageGrid().isCalibrated() || hasCalibration(image);
    }

    public boolean hasPalette(ImageId image)
    {
        return DicomPixelUtils.isPaletteColor(getSeriesHeader(), image);
    }

    /**
     * Returns null without creating the cache when the image has no palette; otherwise the cache
     * is made on first use and kept.
     */
    public PaletteColor getPaletteColor(ImageId image)
    {
        if (!hasPalette(image))
        {
            return null;
        }
        if (paletteCache == null)
        {
            paletteCache = new PaletteCache();
        }
        return paletteCache.getColor(getSeriesHeader(), image);
    }
}
