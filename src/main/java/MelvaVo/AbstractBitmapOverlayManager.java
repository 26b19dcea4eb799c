/*
 * Gives overlay managers one shared, final way to read plain bitmap overlays. Subclasses supply
 * only the renderable list for an image, and getBitmapOverlays unwraps each entry of that list.
 */
package MelvaVo;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;

import java.util.List;

public abstract class AbstractBitmapOverlayManager implements BitmapOverlayManager {

    private static final Function<RenderableBitmapOverlay, BitmapOverlay> TO_BITMAP_OVERLAY = new Function<RenderableBitmapOverlay, BitmapOverlay>() {
        @Override
        public BitmapOverlay apply(RenderableBitmapOverlay input) {
            return input.getBitmapOverlay();
        }
    };

    /**
     * Lists.transform returns a lazy view, so each element access calls getBitmapOverlay on the
     * list the subclass returned.
     */
    @Override
    public final List<BitmapOverlay> getBitmapOverlays(ImageId imageId) {
        return Lists.transform(getRenderableOverlays(imageId), TO_BITMAP_OVERLAY);
    }
}
