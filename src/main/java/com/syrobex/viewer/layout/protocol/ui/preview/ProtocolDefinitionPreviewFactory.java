/*
 * Builds a preview view for a given preview model.
 */
package com.syrobex.viewer.layout.protocol.ui.preview;

public interface ProtocolDefinitionPreviewFactory {
    ProtocolDefinitionPreview createView(ProtocolDefinitionPreviewModel model);

}
