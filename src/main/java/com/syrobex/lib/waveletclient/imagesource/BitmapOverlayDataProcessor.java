/*
 * Decompresses gzip-compressed bitmap overlay data sent for one SOP instance and overlay number,
 * cuts it into overlays for each matching frame, and keeps them by image id until asked for.
 * processBitmapOverlayData uses the series header twice: first to find every image id of the SOP
 * instance, then to find, for each of those ids, the descriptor with the given overlay number. The
 * descriptor and the decompressed bytes then build one BitmapOverlay. getBitmapOverlays returns a
 * copy of what has been stored for one image.
 */
package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimaps;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.BitmapOverlays;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.CompressionUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;

public class BitmapOverlayDataProcessor {

    private final SeriesHeader mSeriesHeader;
    /**
     * An ArrayListMultimap keeps duplicate entries, so processing the same SOP instance and
     * overlay number twice stores each overlay twice.
     */
    private final ListMultimap<ImageId, BitmapOverlay> mImageIdToBitmapOverlays
        = Multimaps.synchronizedListMultimap(ArrayListMultimap.<ImageId, BitmapOverlay>create());

    public BitmapOverlayDataProcessor(SeriesHeader seriesHeader) {

        mSeriesHeader = seriesHeader;
    }

    public void processBitmapOverlayData(String sopInstanceUid, int overlayNumber, byte[] compressedData) {

        // compressedData is read here, before the try block, so a null array throws
        // NullPointerException instead of being logged.
        DebugManager.getDefault().printDebug
            (String.format("Processing bitmap overlay data of SOP instance UID [%s]" +
                            " for overlay number [%d] with compressed bitmap data size of [%d] bytes",
                           sopInstanceUid, overlayNumber, compressedData.length));

        // Only the IOException from decompression is caught; it is logged and nothing is stored
        // for this call, while other exceptions propagate.
        try {
            byte[] gunzippedData = CompressionUtils.gunzip(compressedData);

            // One SOP instance can map to several image ids, for example one per frame of a
            // multiframe instance, and all of them share the same decompressed buffer.
            Iterable<ImageId> imageIds = mSeriesHeader.findImageIds(sopInstanceUid);
            for (ImageId imageId : imageIds) {
                Optional<BitmapOverlayDescriptor> descOptional
                    = findBitmapOverlayDescriptor(mSeriesHeader, imageId, overlayNumber);

                // A bitmap overlay data may be associated with multiples frames.
                // A frame may or may not have a bitmap overlay descriptor associated with it.
                if (!descOptional.isPresent()) {
                    // Frames without a descriptor for this overlay number get no overlay, and
                    // processing continues with the next image id.
                    continue;
                }
                BitmapOverlay bitmapOverlay = createBitmapOverlay
                    (imageId, descOptional.get(), gunzippedData);
                mImageIdToBitmapOverlays.put(imageId, bitmapOverlay);
            }
        } catch (IOException e) {
            DebugManager.getDefault().printException
                (String.format("Unable to decompress overlay data of SOP instance UID [%s] for overlay number [%d]",
                               sopInstanceUid, overlayNumber), e);
        }
    }

    private static BitmapOverlay createBitmapOverlay(ImageId imageId,
                                                     BitmapOverlayDescriptor bitmapOverlayDescriptor,
                                                     byte[] bitmapOverlayData) {

        // The whole decompressed buffer is passed in, and the descriptor picks out the part that
        // belongs to this frame.
        ByteBuffer frameData = BitmapOverlays.extractOverlayFrameData
            (bitmapOverlayDescriptor, bitmapOverlayData);
        return new BitmapOverlay
            (bitmapOverlayDescriptor, imageId, frameData);
    }

    private static Optional<BitmapOverlayDescriptor>
    findBitmapOverlayDescriptor(SeriesHeader seriesHeader, ImageId imageId, final int overlayNumber) {

        List<BitmapOverlayDescriptor> descList = ImmutableList.copyOf
            (seriesHeader.getImageBitmapOverlayDescriptors(imageId));
        // Collections2.filter returns a live filtered view, which is why it runs over the
        // immutable copy and not over the header's own collection.
        Collection<BitmapOverlayDescriptor> matchingDesc
            = Collections2.filter(descList, new Predicate<BitmapOverlayDescriptor>() {
                @Override
                public boolean apply(BitmapOverlayDescriptor desc) {
                    return desc.getOverlayNumber() == overlayNumber;
                } });
        // If several descriptors share the overlay number, the first in header order wins. If none
        // match, the result is absent.
        if (!matchingDesc.isEmpty()) {
            return Optional.of(matchingDesc.iterator().next());
        }
        return Optional.absent();
    }

    public ImmutableList<BitmapOverlay> getBitmapOverlays(final ImageId imageId) {

        // The result is a snapshot, so later puts don't change it. An image id with nothing stored
        // gives an empty list.
        return ImmutableList.copyOf(mImageIdToBitmapOverlays.get(imageId));
    }
}
