/*
 * Holds one series' images in memory: each image gets display parameters and a caching pixel
 * buffer, which the image cache fills from the locked directory. Construction creates the cache,
 * builds the buffer manager around it, and adds the series' existing images grouped by SOP
 * instance while holding the parent's lock. It then registers the manager with ImageMemoryManager.
 * Images can be added later through addImages or addDicomObject until activate disposes the buffer
 * manager; from then on new buffers are refused.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import MelvaVo.CacheErrorHandler;
import MelvaVo.CacheIoReport;
import MelvaVo.AbstractImageCache;

import StringUtilities.StringPad;

import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.SeriesSet;
import Viewer.Util.DicomPixelUtils;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimaps;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageParameters;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeriesDataset extends ImageDataset {
    /**
     * Created once per dataset; after activate it is disposed and only answers lookups.
     */
    private final ImageBufferManager bufferManager;
    private final AbstractImageCache imageCache;
    /**
     * One entry per image added, so its size is the dataset's image count; addImages also writes
     * it under this object's lock.
     */
    private final Map<ImageId, ImageParameters> imageParameters = Collections.synchronizedMap(new HashMap<ImageId, ImageParameters>());

    public SeriesDataset(DirectoryLock directoryLock, int imageCount, AbstractSeriesDataset parent) {
        this(directoryLock, imageCount, parent, new DefaultBufferManagerFactory());
    }

    public SeriesDataset(DirectoryLock directoryLock, int imageCount, AbstractSeriesDataset parent, BufferManagerFactory bufferManagerFactory) {
        super(imageCount, parent, new CalibrationFactorStore());

        // The cache is built before the buffer manager because the manager takes it as its loader.
        imageCache = createImageCache(directoryLock);
        bufferManager = bufferManagerFactory.createBufferManager(imageCache, this);
        // Initial images are added while holding the parent's lock, so other code synchronized on
        // the parent waits until every existing image has a buffer.
        synchronized (parent) {
            loadImages(parent.getSeriesHeader());
        }

        // Registered only after all initial buffers exist; activate removes this entry again.
        ImageMemoryManager.getInstance().addEntry(bufferManager);
    }

    private AbstractImageCache createImageCache(DirectoryLock directoryLock) {
        return AbstractImageCache.create(directoryLock, this, new CacheErrorHandler() {
            @Override
            public void onError() {
                // A cache error triggers reclaimAll on the shared memory manager, so the response
                // is not limited to this series.
                ImageMemoryManager.getInstance().reclaimAll();
            }
        });
    }

    @Override
    public void activate() {
        super.activate();
        // The manager is unregistered here first, then refreshed, which also removes its own size
        // listener and releases every buffer. Afterwards createBuffer throws, so addImages and
        // addDicomObject can no longer succeed.
        ImageMemoryManager.getInstance().removeEntry(bufferManager);
        bufferManager.refresh();
        logDiagnostics();
    }

    private void logDiagnostics() {
        String seriesInstanceUid = getSeriesHeader().getSeriesInstanceUid();
        // Logs the cache's I/O report for the pixel data, tagged with the series instance UID.
        DebugManager.getDefault().printTrace(seriesInstanceUid + ": " + CacheIoReport.describe(imageCache.getPixelData()));
    }

    private void loadImages(SeriesHeader seriesHeader) {
        // Groups images by SOP instance UID so each instance is added in one call. For example, a
        // three-frame instance and a single-frame instance give two addImages calls, of three
        // images and one image. The multimap keeps the original image order within each group.
        ImmutableListMultimap<String, ImageId> imagesByUid = indexBySopInstance(getImages(), seriesHeader);
        for (String uid : imagesByUid.keySet()) {
            addImages(seriesHeader, imagesByUid.get(uid));
        }
    }

    private static ImmutableListMultimap<String, ImageId> indexBySopInstance(
                List<ImageId> imageIds, final SeriesHeader seriesHeader) {
        return Multimaps.index(imageIds, new Function<ImageId, String>() {
            public String apply(ImageId imageId) {
                return seriesHeader.getImageSopInstanceUid(imageId);
            }
        });
    }

    @Override
    public void addImages(SeriesHeader seriesHeader, Collection<ImageId> images) {
        // Buffers are collected here so the cache can be filled after the lock is released.
        List<VolumeImageBuffer> volatileImages = new ArrayList<VolumeImageBuffer>(images.size());
        synchronized (this) {
            for (ImageId image : images) {
                int pixelCount = SeriesHeaderUtils.getNumberOfPixels(seriesHeader, image);
                int compCount = DicomPixelUtils.getNumberOfComponents(seriesHeader, image);

                // A grid already stored in the shared parameters is reused; only when none exists
                // is one derived from the header and stored.
                ImageGrid grid = getParameters().getImageGrid(image);
                if (grid == null) {
                    grid = SeriesHeaderUtils.getImageGrid(seriesHeader, image);
                    getParameters().setImageGrid(grid);
                }

                SeriesImageParameters imageState = SeriesImageParameters.create(seriesHeader, grid, getParameters());
                imageParameters.put(image, imageState);
                volatileImages.add(bufferManager.createBuffer(image, pixelCount, compCount));
            }
            // Runs once per batch, after every new image has parameters and a buffer.
            getParameters().refresh();
            resetViewedComplete();
        }

        // Loading happens outside the lock, so getImageCount and other synchronized calls are not
        // held up by cache I/O; the header is assigned only after loading.
        imageCache.loadImages(volatileImages);
        imageCache.assignSeriesHeader(volatileImages);
    }

    public ImageId addDicomObject(DicomObject dicomObject) {
        // The count is taken before the header changes, and the new ImageId is read at that index;
        // for example, with 12 images the new one is looked up at index 12.
        int imageCount = getImageCount();

        DicomSeriesHeader dicomSeriesHeader = (DicomSeriesHeader) getStudySeries().getHeader();
        try {
            // An empty result means no image was added, so null is returned; an
            // IllegalArgumentException from the header is logged and also yields null.
            if (dicomSeriesHeader.addSopInstance(dicomObject).isEmpty()) {
                return null;
            }
        } catch (IllegalArgumentException e) {
            DebugManager.getDefault().printException("Could not add image from DicomObject " + dicomObject, e);
            return null;
        }
        
        ImageId imageId = dicomSeriesHeader.getImageId(imageCount);
        // The source learns of the image before its buffer and parameters are created.
        getSource().addImage(imageId);
        addImages(dicomSeriesHeader, Collections.singletonList(imageId));
        return imageId;
    }

    @Override
    public synchronized int getImageCount() {
        return imageParameters.size();
    }

    @Override
    public ImageParameters getImageParameters(ImageId image) {
        return findImageParameters(image);
    }

    private SeriesImageParameters findImageParameters(ImageId image) {
        // The cast holds because addImages stores only SeriesImageParameters; an unknown image
        // gives null.
        return (SeriesImageParameters) imageParameters.get(image);
    }
    
    @Override
    public VolumeImageBuffer getImageState(ImageId imageId) {
    	return bufferManager.getImageState(imageId);
    }

    @Override
    public void dump(PrintStream stream, int indent) {
        String s = StringPad.getIndentSpaces(indent);
        stream.println(s + this);
    }

    public static SeriesDataset create(SeriesSet source, SeriesHeader header) {
    	// Builds the dataset through the generic series reader with a factory that starts every
    	// instance at zero images. The result is cast, so the reader has to return this factory's
    	// product.
    	return (SeriesDataset)AbstractFactorySeriesReader.readSeriesReader(source,
    			AbstractFactorySeriesReader.create(header, new DatasetFactory() {
    				@Override
    				public ImageDataset create(DirectoryLock directoryLock, AbstractSeriesDataset parent) {
    					return new SeriesDataset(directoryLock, 0, parent);
    				}
    			}), InternalStudySource.INTERNAL);
    }


    /**
     * Returns a tracker bound to the dataset's source. Eviction releases the image there, the
     * cached check asks its active image manager, and getState returns the header's pixel value
     * shift for the image.
     */
    public static ImageStateTracker isProjection(final ImageDataset imageDataset) {
        final AbstractSeriesDataset seriesDataset = imageDataset.getSource();
        return new ImageStateTracker() {
            @Override
            public void evict(ImageId imageId) {
                seriesDataset.releaseImage(imageId);
            }

            @Override
            public boolean isCached(ImageId imageId) {
                return seriesDataset.getActiveImageManager().isActive(imageId);
            }

            @Override
            public int getState(ImageId imageId) {
            	// The header is fetched on every call rather than captured, so later changes to
            	// the dataset's header are seen.
            	SeriesHeader header = imageDataset.getSeriesHeader();
            	return SeriesHeaderUtils.getPixelValueShift(header, imageId);
            }
        };
    }
}
