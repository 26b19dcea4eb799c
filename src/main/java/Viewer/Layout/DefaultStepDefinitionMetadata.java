/*
 * Supplies step metadata for the protocol UI. Only DynamicStepDefinition has a name, taken from
 * its title, and counts as a smart step; null also counts as smart and has an empty name. No
 * definition is ever reported as unknown.
 */
package Viewer.Layout;

import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.DynamicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionMetadata;

public class DefaultStepDefinitionMetadata  implements StepDefinitionMetadata {

	@Override
	public String getStepName(StepDefinition definition) {

		if (definition == null) {
			return "";
		} else if (definition instanceof BasicStepDefinition) {
			return "";
		} else if (definition instanceof DynamicStepDefinition) {
			return ((DynamicStepDefinition) definition).getTitle();
		} 
		
		// Any definition type other than the two known ones is rejected here rather than given a
		// default name.
		throw new IllegalArgumentException("Unsupported step definition type: " + definition.getClass());

	}

	@Override
	public boolean isUnknown(StepDefinition definition) {
		return false;
	}

	@Override
	public boolean isSmartStep(StepDefinition definition) {
		if (definition == null) {
			return true;
		}
		
		return definition instanceof DynamicStepDefinition;
	}

}
