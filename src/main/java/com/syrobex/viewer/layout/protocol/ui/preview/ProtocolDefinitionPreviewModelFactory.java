/*
 * Builds a preview model from a list of step definitions; the tabbed preview model calls it once
 * for each of its two tabs.
 */
package com.syrobex.viewer.layout.protocol.ui.preview;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.List;

public interface ProtocolDefinitionPreviewModelFactory {

   ProtocolDefinitionPreviewModel createModel(List<StepDefinition> steps);
}
