package com.syrobex.viewer.layout.protocol.manager.dnd;

import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.lib.guiutilities.dnd.DropSupport;
import com.syrobex.viewer.layout.protocol.ui.preview.InteractiveProtocolDefinitionPreview;

/**
 * Installs the drop handler on the preview's component. Each call creates a handler with its own
 * auto-scroll timer.
 */
final class DnDStepPreview$2 implements DropEnabler<InteractiveProtocolDefinitionPreview> {
    @Override
    public void enableDropSupport(InteractiveProtocolDefinitionPreview component)
    {
        DropSupport.enableDropSupport(component.getComponent(), new DnDStepPreview$StepPreviewDropHandler(component));
    }
}
