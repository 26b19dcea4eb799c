/*
 * Keeps decoded bitmap overlays in memory, grouped by image id, each wrapped as a renderable
 * overlay inside an OverlayKey, so a later overlay with the same image id and overlay number
 * replaces the earlier one. addOverlay and loadOverlays write through getOrCreateOverlaySet, which
 * creates an image's set under the map lock. Reads copy that set into an immutable list under the
 * set's own lock, so callers never see later changes.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;
import com.syrobex.lib.rendering.util.BitmapOverlayUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages in-memory bitmap overlays for uncompressed bitmap overlay data.
 * Bitmap overlays are put inside as it is (decoded/decompressed uncompressed image data, frame data).
 */
public class InMemoryBitmapOverlayManager extends AbstractBitmapOverlayManager {

    /**
     * The outer map is synchronized. The per-image sets are plain HashSets, accessed while holding the set's own lock.
     */
    private Map<ImageId, Set<OverlayKey>> overlaysByImage = Collections.synchronizedMap(new HashMap<ImageId, Set<OverlayKey>>());

    @Override
    public void addOverlay(BitmapOverlay bitmapOverlay) {
        Set<OverlayKey> imageOverlays = getOrCreateOverlaySet(bitmapOverlay.getImageId());
        RenderableBitmapOverlay renderableOverlay = new RenderableBitmapOverlay(bitmapOverlay);
        OverlayKey key = new OverlayKey(renderableOverlay);
        // put or replace the stored overlay (using overlay key's equality)
        synchronized (imageOverlays) {
            putOverlay(imageOverlays, key);
        }
    }

    /**
     * HashSet.add keeps an existing equal element and ignores the new one, so the old key is
     * removed first. Without that, a re-sent overlay for the same image and number would leave the
     * old pixel data in place. Callers must hold the set's lock.
     */
    private static void putOverlay(Set<OverlayKey> imageOverlays, OverlayKey key) {
        if (imageOverlays.contains(key)) {
            imageOverlays.remove(key);
        }
        imageOverlays.add(key);
    }

    private static final Function<OverlayKey, RenderableBitmapOverlay> TO_RENDERABLE = new Function<OverlayKey, RenderableBitmapOverlay>() {
        public RenderableBitmapOverlay apply(OverlayKey input) {
            return input.overlay;
        }
    };

    @Override
    public List<RenderableBitmapOverlay> getRenderableOverlays(ImageId id) {
        return transformOverlays(id, TO_RENDERABLE);
    }

    /**
     * Returns an empty list when the image has no set yet. Otherwise the copy is taken while
     * holding the set's lock, so a concurrent addOverlay cannot change the set mid-iteration.
     */
    private <T> ImmutableList<T> transformOverlays(ImageId id, Function<OverlayKey, T> func) {
        Set<OverlayKey> imageOverlays = overlaysByImage.get(id);
        if (imageOverlays == null) {
            return ImmutableList.of();
        }
        synchronized (imageOverlays) {
            return ImmutableList.copyOf(Collections2.transform(imageOverlays, func));
        }
    }

    private Set<OverlayKey> getOrCreateOverlaySet(ImageId imageId) {
        // Collections.synchronizedMap uses the map itself as its lock, so this block makes
        // get-then-put atomic, and two threads adding the first overlay for an image share one
        // set.
        synchronized (overlaysByImage) {
            Set<OverlayKey> imageOverlays = overlaysByImage.get(imageId);
            if (imageOverlays == null) {
                imageOverlays = new HashSet<OverlayKey>();
                overlaysByImage.put(imageId, imageOverlays);
            }
            return imageOverlays;
        }
    }

    @Override
    public void loadOverlays(DicomObject dcmObj, SeriesHeader seriesHeader) throws DicomException {
        // Checks the transfer syntax before reading. Every image id found for the value read as
        // the SOP instance UID then gets the overlays matching its own descriptors, each stored
        // through addOverlay so duplicates replace.
        BitmapOverlayUtils.checkDicomSupportedTransferSyntax(dcmObj);

        String sopInstanceUid = dcmObj.getS(63);
        Set<ImageId> imageIds = seriesHeader.findImageIds(sopInstanceUid);

        for (ImageId imageId : imageIds) {
            List<BitmapOverlay> overlays = BitmapOverlayUtils.getBitmapOverlays(dcmObj, imageId, seriesHeader.getImageBitmapOverlayDescriptors(imageId));
            for (BitmapOverlay overlay : overlays) {
                addOverlay(overlay);
            }
        }
    }
}
