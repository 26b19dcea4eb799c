package MelvaVo;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.BitmapOverlays;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.CompressionUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Handles received compressed overlay data.
 * The data to be handled by this class is the compressed bitmap data, which can contain multiple frames of one overlay.
 *
 * This class decompresses the overlay data, splits it into multiple frames and stores them as overlays in the appropriate series dataset (via its display/image overlay manager).
 */
public class BitmapOverlayDataHandler {

    private final AbstractSeriesDataset context;

    public BitmapOverlayDataHandler(AbstractSeriesDataset context) {
        this.context = context;
    }

    public void handleOverlayData(String sopInstanceUID, int overlayNumber, byte[] compressedBitmapData) {
        // The length is read first, so null data fails here, before any other check.
        Log.debug(String.format("Processing bitmap overlay data of SOP instance UID [%s] for overlay number [%d] with compressed bitmap data size of [%d] bytes", sopInstanceUID, overlayNumber, compressedBitmapData.length));
        SeriesHeader seriesHeader = this.context.getSeriesHeader();
        if (seriesHeader == null) {
            Log.error("This should never happen! Cannot handle bitmap overlay data: series header is not available (null).");
            // The data is dropped, not queued for later.
            return; // can't do anything without having a header to work with..
        }
        try {
            // The one decompressed buffer holds every frame of this overlay. Each image extracts
            // its own frame through its descriptor.
            byte[] overlaysDataUncompressed = CompressionUtils.gunzip(compressedBitmapData);
            Iterable<ImageId> imageIds = seriesHeader.findImageIds(sopInstanceUID);
            for (ImageId imageId : imageIds) {
                BitmapOverlayDescriptor descriptor = findDescriptor(seriesHeader, imageId, overlayNumber);
                if (descriptor == null) {
                    // Images that lack a descriptor for this overlay number are skipped silently.
                    continue; // no descriptor for requested overlay number found . do not process data for it
                }
                ByteBuffer pixelData = BitmapOverlays.extractOverlayFrameData(descriptor, overlaysDataUncompressed);
                BitmapOverlay overlay = new BitmapOverlay(descriptor, imageId, pixelData);

                BitmapOverlayManager overlayManager = getManager(imageId);
                overlayManager.addOverlay(overlay);
            }
        } catch (IOException e) {
            // A decompression failure is only logged, and no image gets an overlay.
            Log.logException(String.format("Unable to decompress overlay data of SOP instance UID [%s] for overlay number [%d]", sopInstanceUID, overlayNumber), e);
        }
    }

    /**
     * Returns the first descriptor with a matching number, or null if none matches. The list is
     * copied first because filter removes elements in place, which would otherwise change the
     * header's list.
     */
    private static BitmapOverlayDescriptor findDescriptor(SeriesHeader seriesHeader, ImageId imageId, final int overlayNumber) {
        List<BitmapOverlayDescriptor> descriptors = new ArrayList<BitmapOverlayDescriptor>(seriesHeader.getImageBitmapOverlayDescriptors(imageId));
        CollectionUtils.filter(descriptors, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                return ((BitmapOverlayDescriptor) object).getOverlayNumber() == overlayNumber;
            }
        });
        if (!descriptors.isEmpty()) {
            return descriptors.get(0);
        }
        return null;
    }

    /**
     * Protected so subclasses can route overlays elsewhere. By default they go to the display of
     * the reader for the image.
     */
    protected BitmapOverlayManager getManager(ImageId imageId) {
        return context.getReaderFor(imageId).getDisplay();
    }

}
