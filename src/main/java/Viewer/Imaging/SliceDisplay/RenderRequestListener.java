/*
 * Callback that SliceRenderer uses to ask its owner for another render pass.
 */
package Viewer.Imaging.SliceDisplay;

public interface RenderRequestListener {

    void requestRenderPass();

}
