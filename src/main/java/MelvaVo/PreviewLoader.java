package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Imaging.Dataset.PixelArray;
import Viewer.Imaging.Dataset.PixelBuffer;
import Viewer.Imaging.Dataset.PreviewDataset;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;

/**
 * Loads the preview image for an image buffer.
 */
class PreviewLoader implements Runnable
{
    private static final String PREVIEW_FAILURE_FORMAT = "Failed to load preview image of SOP instance: %s.";

    private final String sopInstanceUid;
    private final File previewFile;
    private final String expectedPreviewId;
    private final CachingImageBuffer imageBuffer;
    private final ImageDataset seriesDataset;

    public PreviewLoader(String sopInstanceUid, File previewFile, String expectedPreviewId, 
        CachingImageBuffer imageBuffer, ImageDataset seriesDataset) 
    {
        this.sopInstanceUid = sopInstanceUid;
        this.previewFile = previewFile;
        this.expectedPreviewId = expectedPreviewId;
        this.imageBuffer = imageBuffer;
        this.seriesDataset = seriesDataset;
    }

    @Override
    public void run()
    {
        // The room check uses the full image buffer's byte count and runs before the file is read,
        // so when memory is short the preview is skipped with no disk access, no logging and no
        // listener notification.
        if (!ImageMemoryManager.getInstance().hasRoom(imageBuffer.getByteCount()))
        {
            // skip this preview because there is no room in memory
            return;
        }

        try
        {
            // load the preview image
            Log.trace("Loading preview image for SOP instance: " + sopInstanceUid); 
            PreviewImage previewImage = PreviewFiles.read(previewFile);

            // A preview whose id differs from the expected one is logged and dropped. Nothing
            // needs releasing because no pixel buffer exists yet.
            if (!this.expectedPreviewId.equals(previewImage.getId()))
            {
                Log.error(failureMessage(String.format("Expected preview id: %s, but was %s.",
                    this.expectedPreviewId, previewImage.getId())));
                return;
            }

            // Only getWidth() is passed on to PreviewDataset, so a preview is accepted only when
            // getWidth() and getHeight() agree.
            if (previewImage.getWidth() != previewImage.getHeight())
            {
                Log.error(failureMessage("Require equal upsampling factors for the X and Y axes."));
                return;
            }

            // copy the preview image data into an in memory pixel buffer
            int windowBias = SeriesHeaderUtils.getPixelValueShift(
                seriesDataset.getSeriesHeader(), imageBuffer.getImageId());
            PreviewDataset loadedDataset = toPixelBuffer(previewImage, windowBias);

            // attach the preview image to the cached image entry
            if (imageBuffer.setPreview(loadedDataset))
            {
                // let the registered listeners know that a new preview has been loaded
                seriesDataset.getListeners().fireImageUpdate(imageBuffer.getImageId());
            }
            else
            {
                // release the preview because it could not be attached to the image buffer
                loadedDataset.release();
            }

        }
        catch (ImsPreviewException x)
        {
            // Both failure paths only log, so the image buffer keeps its current state and
            // listeners are not told.
            Log.logException(failureMessage("Error reading preview metadata."), x);
        }
        catch (IOException e)
        {
            Log.logException(failureMessage("Error reading preview file from disk."), e);
        }
    }

    /** Prepends a preview failure prefix to the given message. */
    private String failureMessage(String message)
    {
        return String.format(PREVIEW_FAILURE_FORMAT, sopInstanceUid) + " " + message;
    }

    /** Copies the pixel values, producing an in-memory PixelBuffer. */
    public static PreviewDataset toPixelBuffer(PreviewImage previewImage, int windowBias)
    {
        // copy the pixel data one row at a time, processing it as we go
        Raster data = previewImage.getImage().getData();
        int width = data.getWidth();
        int height = data.getHeight();
        
        // The two row arrays are reused for every row, so only one row of int samples is held at a
        // time. Row y lands at offset y * width of the width * height output.
        int[] inputBuffer = new int[width];
        short[] outputBuffer = new short[width];

        PixelBuffer pixelBuffer = new PixelArray(width * height);
        pixelBuffer.allocate();
        pixelBuffer.fill((short)0);

        for (int y = 0; y < height; ++y)
        {
            data.getPixels(0, y, width, 1, inputBuffer);
            // The window bias is folded into the intercept, so each output is input * scaleX +
            // scaleY + windowBias. The same bias is stored in the returned PreviewDataset.
            applyRescale(inputBuffer, outputBuffer, previewImage.getScaleX(), 
                previewImage.getScaleY() + windowBias);
            pixelBuffer.setPixelValues(outputBuffer, 0, y * width, width);
        }

        return new PreviewDataset(width, height, pixelBuffer, windowBias, previewImage.getWidth());
    }

    /** Copies the input pixel buffer to the output, applying the rescale values, rounding as needed. */
    private static void applyRescale(int[] inputBuffer, short[] outputBuffer, double scaleX, double scaleY)
    {
        for (int x = 0; x < inputBuffer.length; ++x)
        {
            // Adding 0.5 and casting rounds half up only for non-negative sums, because the cast
            // truncates toward zero: -824.0 becomes -823.5 and then -823. The double is narrowed
            // to int and then to short, so 40000.0 wraps to -25536.
            outputBuffer[x] = (short)(inputBuffer[x] * scaleX + scaleY + 0.5);
        }
    }
}
