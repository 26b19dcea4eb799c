/*
 * Computes one subtracted frame. For this buffer's image, the dataset's current frame is
 * multiplied by the scale and subtracted pixel by pixel, the scaled window centre is added back,
 * and the result is clamped to unsigned 16 bits. Each instance listens on its dataset and forgets
 * its last image id on any update; release removes that listener.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ComputedVolumeImageBuffer;
import Viewer.Imaging.Dataset.DatasetListener;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Imaging.Dataset.PixelBuffer;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.Dataset.VolumeImageManager;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;

class DsaImage extends ComputedVolumeImageBuffer
    implements DatasetListener
{
    private static final int MAX_PIXEL_VALUE = 65535;
    /**
     * Fixed point with 8 fraction bits; adding ROUNDING, half of one unit, before the shift rounds
     * to nearest.
     */
    private static final int SHIFT = 8;
    private static final int ROUNDING = 128;
    /**
     * Reused between computations; the mask array also holds the result handed to the destination.
     */
    short[] maskPixels = null;
    short[] livePixels = null;

    final DsaDataset dataset;

    protected DsaImage(DsaDataset dataset, VolumeImageManager extent)
    {
        super(extent, extent.getDataset().getCurrentImage());

        this.dataset = dataset;
        // Registered so updateImage sees dataset changes; release must undo it.
        dataset.getListeners().addListener(this);
    }

    @Override
    public void release()
    {
        this.dataset.getListeners().removeListener(this);
        super.release();
    }

    @Override
    protected void computeInto(PixelBuffer argDest)
    {
        VolumeImageBuffer live = this.dataset.getSuperFrame(this.dataset.getCurrentImageId());
        VolumeImageBuffer mask = this.dataset.getSuperFrame(getImageId());

        // Both source frames must have exactly this buffer's pixel count; otherwise a warning is
        // printed and the destination is left untouched.
        int bufferSize = size();
        if ((live.size() != bufferSize) || (mask.size() != bufferSize))
        {
            //ERROR case.
            DebugManager.getDefault().printWarning("DsaDataset cannot compute image: Mismatched buffer sizes");
            return;
        }

        /*Mask should not allocate a new array, unless it is different length or has not been allocated*/

        if ((this.maskPixels == null) || (this.maskPixels.length != bufferSize))
        {
            this.maskPixels = new short[bufferSize];
        }
        if ((this.livePixels == null) || (this.livePixels.length != bufferSize))
        {
            this.livePixels = new short[bufferSize];
        }

        live.readPixels(this.livePixels, 0, bufferSize);
        mask.readPixels(this.maskPixels, 0, bufferSize);

        // Both the offset and the multiplier are scaled. With scale 0.5 and window centre 2048,
        // offset is 1024 and scaledSpan is 128, which is 0.5 in 8-bit fixed point.
        int offset = (int)Math.round(this.dataset.scale * this.dataset.windowCentreValue);
        int scaledSpan = (int)Math.round(this.dataset.scale * 256.0D);

        for (int i = 0; i < this.livePixels.length; i++)
        {
            int maskValue = this.maskPixels[i] & 0xFFFF;
            // Masking with 0xFFFF reads the shorts as unsigned values in 0..65535.
            int liveValue = this.livePixels[i] & 0xFFFF;

            // subtract the scaled frame (fixed point, 8 fraction bits) and shift back around the window centre
            int dsa = maskValue - (scaledSpan * liveValue + ROUNDING >> SHIFT) + offset;

            // Worked case at scale 0.5: mask 1000 and live 900 give (128*900+128)>>8 = 450, so
            // 1000-450+1024 = 1574. Results are clamped to 0..65535 before storing.
            if (dsa > MAX_PIXEL_VALUE) {
                dsa = MAX_PIXEL_VALUE;
            }
            if (dsa < 0) {
                dsa = 0;
            }
            // Overwrites the mask array in place, and that array then goes to the destination.
            this.maskPixels[i] = ((short)(dsa & 0xFFFF));
        }

        argDest.setPixelValues(this.maskPixels, 0, 0, bufferSize);
    }

    @Override
    public void updateImage(ImageUpdateEvent updateEvent)
    {
        // Forgets the last image id on every update event; the other listener callbacks need no
        // action.
        resetLastImageId();
    }

    @Override
    public void readerError(Throwable errorEvent)
    {
    }

    @Override
    public void imageViewed(ImageId imageId, boolean highlightEvent)
    {
    }

    @Override
    public void datasetCompletelyViewed()
    {
    }

    @Override
    public void datasetExpectedImagesReceivedStatusChanged()
    {
    }
}
