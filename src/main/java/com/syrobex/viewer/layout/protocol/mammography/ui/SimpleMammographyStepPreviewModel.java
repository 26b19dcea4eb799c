/*
 * Preview model for a simple mammography step. When options change, it builds a new definition
 * that keeps the original grid size and views and takes the new option set. It reports itself as
 * not being a smart-step model.
 */
package com.syrobex.viewer.layout.protocol.mammography.ui;

import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.ui.AbstractStepDefinitionModel;

import java.util.Set;

public class SimpleMammographyStepPreviewModel extends AbstractStepDefinitionModel<SimpleMammographyStepDefinition>
{
	
	public SimpleMammographyStepPreviewModel(SimpleMammographyStepDefinition inOriginalStepDefinition)
	{
		super(inOriginalStepDefinition);
	}

	/**
	 * Creates a new definition instead of changing the original one.
	 */
	@Override
	protected SimpleMammographyStepDefinition setOptions(SimpleMammographyStepDefinition inOriginalStepDefinition,
			Set<StepOption> inOptions)
	{
		return SimpleMammographyStepDefinition.create(inOriginalStepDefinition.getGridSize(), inOriginalStepDefinition.getViews(),
				inOptions);
	}

	@Override
	public boolean isSmartStepModel()
	{
		return false;
	}
	
}
