/*
 * Paints a fixed reason on a black panel on every pass and returns no image parameters.
 */
package Viewer.View3D.Fovia.rendering;

import com.syrobex.lib.rendering.ImageRenderParameters;

/**
 * Shows why the volume cannot be rendered. Closing it hands the pipeline back its null renderer.
 */
class CannotRenderRenderer extends AbstractRenderer {

    private final RenderController.Listener mListener;
    private final String mShortMessage;
    private final String mLongMessage;

    /**
     * Either message may be null: a null long one leaves a black panel, and a null short one means
     * the long one is always drawn.
     */
    CannotRenderRenderer(RenderController.Listener listener, String shortMessage, String longMessage) {
        mListener = listener;
        mShortMessage = shortMessage;
        mLongMessage = longMessage;
    }

    @Override
    public ImageRenderParameters render(RenderEvent event) {
        paintMessage(event, mLongMessage, mShortMessage);
        return null;
    }

    @Override
    public void close() {
        mListener.setPipelineRenderer(null);
    }
}
