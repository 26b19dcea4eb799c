/*
 * Contract for per-image bitmap overlay stores. Overlays go in one at a time or are loaded from a
 * DICOM object with its series header, and they come out as renderable or plain lists per image
 * id.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;

import java.util.List;

public interface BitmapOverlayManager {

    public abstract List<RenderableBitmapOverlay> getRenderableOverlays(ImageId id);

    public abstract List<BitmapOverlay> getBitmapOverlays(ImageId id);

    public abstract void loadOverlays(DicomObject dcmObj, SeriesHeader header) throws DicomException;

    public abstract void addOverlay(BitmapOverlay overlay);
}
