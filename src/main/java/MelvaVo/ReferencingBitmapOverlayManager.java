/*
 * Read-only overlay manager that forwards lookups to another dataset. For a requested image it
 * asks the source for the dataset holding that image and for the image id as known there, then
 * returns that display's overlays. Plain overlays come through the inherited getBitmapOverlays,
 * and both write methods throw UnsupportedOperationException.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;

import java.util.List;

/*
    ReferencingBitmapOverlayManager: references bitmap overlays from another existing manager.
    Actually, it does not manage bitmap overlays, but only references the overlays managed by another, existing manager.
*/
public class ReferencingBitmapOverlayManager extends AbstractBitmapOverlayManager {

    private final ImageDataset source;

    public ReferencingBitmapOverlayManager(ImageDataset source) {
        // A null source fails here at construction rather than on the first overlay lookup.
        this.source = Preconditions.checkNotNull(source);
    }

    @Override
    public List<RenderableBitmapOverlay> getRenderableOverlays(ImageId imageId) {
        ImageDataset sourceStack = source.forImage(imageId);
        // The source's display is queried with this mapped id, not the caller's id.
        ImageId mappedImageId = source.mapImage(imageId);
        return sourceStack.getDisplay().getRenderableOverlays(mappedImageId);
    }

    @Override
    public void loadOverlays(DicomObject dcmObj, SeriesHeader header) throws DicomException {
        throw new UnsupportedOperationException("Cannot put bitmap overlays in referencing manager");
    }

    @Override
    public void addOverlay(BitmapOverlay overlay) {
        throw new UnsupportedOperationException("Cannot put bitmap overlays in referencing manager");
    }
}
