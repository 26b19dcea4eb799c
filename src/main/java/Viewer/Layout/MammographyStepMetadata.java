/*
 * Supplies display names and classification for mammography step definitions. Unknown steps get a
 * localized label, simple steps their own name and smart steps the catalog name found by step id;
 * any other class throws IllegalArgumentException. A null step counts as smart but not unknown.
 */
package Viewer.Layout;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.library.MammographyMetadataUtils;
import com.syrobex.viewer.layout.protocol.mammography.library.SmartStepDefinitions;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionMetadata;

public class MammographyStepMetadata implements StepDefinitionMetadata {

	@Override
	public String getStepName(StepDefinition stepDef) {
		if (isUnknown(stepDef)) {
			return LayoutLocalization.getLocalizedString("MammographyStepDefinitionMetadata.Unknown.Label");
		} else if (stepDef instanceof SimpleMammographyStepDefinition) {
			return ((SimpleMammographyStepDefinition) stepDef).getName();
		} else if (stepDef instanceof SmartMammographyStepDefinition) {
			return SmartStepDefinitions.getSmartStepMetadata(((SmartMammographyStepDefinition) stepDef).getStepId())
					.getName();
		}
		throw new IllegalArgumentException("Unknown step definition class: " + stepDef.getClass());
	}

	@Override
	public boolean isUnknown(StepDefinition stepDef) {
		return (stepDef != null) ? MammographyMetadataUtils.isUnknown(stepDef) : false;
	}

	@Override
	public boolean isSmartStep(StepDefinition stepDef) {
		return (stepDef == null) || (stepDef instanceof SmartMammographyStepDefinition);
	}

}
