/*
 * Supplies the CAD overlay objects for the image a slice renderer is showing. It resolves a draw
 * context from the renderer, then asks the processor for the entry keyed by the referenced image's
 * SOP Instance UID and returns that entry's renderables.
 */
package com.syrobex.viewer.mammocad.rendering;

import Viewer.Imaging.SliceDisplay.RenderableObjectProvider;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.viewer.mammocad.MammoCadViewingFrameController;
import com.syrobex.viewer.mammocad.processor.CadReportProvider;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;

public class MammoCadRenderableProvider extends MammoCadProvider implements RenderableObjectProvider {

    public MammoCadRenderableProvider(
            MammoCadViewingFrameController controller,
            CadReportProvider reportProvider,
            Action editModeAction) {

        super(controller, reportProvider, editModeAction);
    }

    @Override
    public List<RenderableObject> getRenderables(SliceRenderer renderer) {
        CadDrawContext drawContext = getDrawContext(renderer);
        // An invalid context returns an empty list before the referenced image or the processor is
        // read.
        if (!drawContext.isValid()) {
            return Collections.emptyList();
        }

        return getProcessor().getImageEntry(drawContext.getReferencedImage().getSopInstanceUid())
                .getRenderables();
    }
}
