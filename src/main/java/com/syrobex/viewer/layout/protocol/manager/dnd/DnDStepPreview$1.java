package com.syrobex.viewer.layout.protocol.manager.dnd;

import com.syrobex.lib.guiutilities.dnd.DragEnabler;
import com.syrobex.lib.guiutilities.dnd.DragSupport;
import com.syrobex.viewer.layout.protocol.ui.StepView;

/**
 * Makes a StepView draggable, so that the transfer carries the view itself together with its
 * model.
 */
final class DnDStepPreview$1 implements DragEnabler<StepView> {
    @Override
    public void enableDragSupport(StepView component)
    {
        DragSupport.enableDragSupport(DnDStepPreview.draggableStepView(component), new DnDStepPreview$StepPreviewDragSpecification());
    }
}
