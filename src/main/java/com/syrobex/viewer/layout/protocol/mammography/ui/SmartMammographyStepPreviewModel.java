/*
 * Preview model for a smart mammography step. When options change, it rebuilds the definition from
 * the original step id and the new option set alone. It reports itself as a smart-step model.
 */
package com.syrobex.viewer.layout.protocol.mammography.ui;

import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.ui.AbstractStepDefinitionModel;

import java.util.Set;

public class SmartMammographyStepPreviewModel extends AbstractStepDefinitionModel<SmartMammographyStepDefinition>
{
	
	public SmartMammographyStepPreviewModel(SmartMammographyStepDefinition inOriginalStepDefinition)
	{
		super(inOriginalStepDefinition);
	}

	/**
	 * Apart from the options, only the step id carries over from the original definition.
	 */
	@Override
	protected SmartMammographyStepDefinition setOptions(SmartMammographyStepDefinition inOriginalStepDefinition,
			Set<StepOption> inOptions)
	{
		return SmartMammographyStepDefinition.create(inOriginalStepDefinition.getStepId(), inOptions);
	}

	@Override
	public boolean isSmartStepModel()
	{
		return true;
	}
	
}
