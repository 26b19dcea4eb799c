/*
 * Builds a derived series whose frames are computed from a wrapped dataset. create wraps a
 * DsaSeries subset header in a DelegatingSeriesReader whose factory makes the DsaDataset. Each
 * requested frame comes from frameCache, a DsaDatasetLoader whose buffers are DsaImage objects.
 * Those buffers pull raw frames back through getSuperFrame and read scale, windowCentreValue and
 * the current image id. setScale and setCurrentImageId change those values and then signal an
 * image update.
 */
package MelvaVo;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.AbstractFactorySeriesReader;
import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.DatasetFactory;
import Viewer.Imaging.Dataset.DelegatingSeriesReader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageIdMapping;
import Viewer.Imaging.Dataset.ImageSeriesSource;
import Viewer.Imaging.Dataset.DisplayState;
import Viewer.Imaging.Dataset.MappedSeriesReader;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.SeriesSet;

import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;

import java.util.List;

public class DsaDataset extends MappedSeriesReader
{
    /**
     * Holds the computed buffers. It is built with this object as both the DSA dataset and the
     * wrapped image dataset, so createImageBuffer can cast getDataset() back to DsaDataset.
     */
    private final ImageSeriesSource frameCache;
    /**
     * Multiplier applied to the subtracted frame. The dialog sets it to 1 minus the slider
     * percentage, and 1.0 subtracts the frame in full.
     */
    double scale = 1.0D;
    /**
     * Frame subtracted from every computed image; it starts at stack position 0 of the slice
     * display.
     */
    private ImageId currentImageId;
    /**
     * Default window centre converted back to stored pixel units. It is computed once in the
     * constructor and added back after subtraction.
     */
    int windowCentreValue;

    public DsaDataset(AbstractSeriesDataset superSeries, ImageDataset superDataset, ImageIdMapping mapping)
    {
        super(superSeries, superDataset, mapping);
        this.frameCache = new DsaDatasetLoader(this, this);
        this.currentImageId = getSliceDisplay().getImageAt(new StackPosition(0));

        this.windowCentreValue = computeWindowCentre();
    }

    public static DsaDataset create(SeriesSet seriesSet, ImageDataset superDataset, List images)
    {
        // A fresh random UID gives the derived series its own identity while it borrows the source
        // header and description.
        DsaSeries series = new DsaSeries(superDataset.getSeriesHeader(), Uid.getRandomUid(), superDataset.getSeriesHeader().getSeriesDescription(), images);

        // The mapping ties each subset image to an image in the source dataset; getImageState
        // later resolves ids through it.
        final ImageIdMapping mapping = MappedSeriesReader.buildMapping(series);
        final ImageDataset imageDataset = superDataset;

        DatasetFactory factory = new DatasetFactory() {
            @Override
            public ImageDataset create(DirectoryLock lock, AbstractSeriesDataset seriesDataset) {
                // The factory ignores the lock and builds the dataset around whatever series
                // dataset the reader supplies.
                return new DsaDataset(seriesDataset, imageDataset, mapping);
            }
        };

        return (DsaDataset)AbstractFactorySeriesReader.readSeriesReader(seriesSet, new DelegatingSeriesReader(series, superDataset.getSource(), factory), InternalStudySource.INTERNAL);
    }

    @Override
    public void activate()
    {
        if (this.frameCache != null) {
            this.frameCache.refresh();
        }

        super.activate();
    }

    /**
     * Maps the wrapped dataset's default window centre for its current image back through the
     * inverse of the pixel value transform, which puts it in the same stored units as the pixels
     * DsaImage subtracts. For example, a linear transform with slope 1 and intercept -1024 and a
     * centre of 40 gives 1064. If the transform cannot be obtained, the identity is used; if
     * inversion fails, the centre is rounded as is.
     */
    private int computeWindowCentre() {
        ImageDataset superDataset = getWrappedReader();
        WindowLevel windowLevel = superDataset.getDefaultWindowLevel(superDataset.getCurrentImage());

        Transform1D transform;
        try {
            transform = superDataset.getImageParameters(superDataset.getCurrentImage()).getPixelValueTransform();
        } catch (TransformException e) {
            transform = LinearTransform1D.createIdentityTransform();
        }

        try {
            return (int)Math.round(transform.inverseTransform(windowLevel.getCentre()));
        } catch (TransformException e) {
            return (int)Math.round(windowLevel.getCentre());
        }
    }

    /**
     * Goes through MappedSeriesReader's getImageState and skips this class's override, so DsaImage
     * gets the raw mapped frame rather than a computed buffer or a loop back into itself.
     */
    VolumeImageBuffer getSuperFrame(ImageId imageId) {
        return super.getImageState(imageId);
    }

    @Override
    public VolumeImageBuffer getImageState(ImageId imageId)
    {
        // Both ids are translated into the wrapped dataset: the requested frame and the frame
        // currently being subtracted.
        ImageId uncachedSuperMask = getMapping().getTarget(imageId);
        ImageId uncachedSuperLive = getMapping().getTarget(getCurrentImageId());

        ImageDataset superDataset = getWrappedReader();
        // report the progress of whichever source frame is less complete
        if (superDataset.getImageCompletion(uncachedSuperLive) < superDataset.getImageCompletion(uncachedSuperMask)) {
            uncachedSuperMask = uncachedSuperLive;
        }

        // The pixels always come from the computed cache; only the progress shown is taken from
        // the source frame chosen above.
        VolumeImageBuffer buffer = this.frameCache.getImageState(imageId);
        DisplayState status = buffer.getDisplayState();
        status.setPosition(superDataset.getImageCompletion(uncachedSuperMask), superDataset.getImageValue(uncachedSuperMask));
        status.setInverted(superDataset.isImageLoaded(uncachedSuperMask));

        return buffer;
    }

    ImageId getCurrentImageId() {
        return this.currentImageId;
    }

    /**
     * Both setters store the value and call onImageUpdated with null, because scale and the
     * current image feed every computed frame rather than one image id.
     */
    public void setScale(double scale) {
        this.scale = scale;
        onImageUpdated(null);
    }

    public void setCurrentImageId(ImageId currentImageId) {
        this.currentImageId = currentImageId;
        onImageUpdated(null);
    }

    int getWindowCentreValue() {
        return this.windowCentreValue;
    }
}
