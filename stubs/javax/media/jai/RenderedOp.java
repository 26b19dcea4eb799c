/*
 * Stand-in for the Java Advanced Imaging API (javax.media.jai): the result of an operation (JAI.create),
 * holding the rendered image it produced.
 */
package javax.media.jai;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;

public class RenderedOp extends PlanarImage {

    private final RenderedImage mRendering;

    RenderedOp(RenderedImage rendering) {
        mRendering = rendering;
        setLayoutOf(rendering);
    }

    public RenderedImage getRendering() {
        return mRendering;
    }

    @Override
    protected Raster computeTile() {
        // This stub copies the rendering's data out once and keeps it. JAI's RenderedOp forwards
        // tile requests to its rendering.
        return mRendering.getData();
    }
}
