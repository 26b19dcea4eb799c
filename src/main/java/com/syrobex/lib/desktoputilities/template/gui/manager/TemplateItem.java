/*
 * Pairs a template with the abilities computed for it, so the manager's selection and its
 * template-aware actions receive both together.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;

/**
 * A template as the template manager lists it, with what the user may do with it.
 */
public class TemplateItem {

	private final MultiMethodReportTemplate mTemplate;
	private final TemplateItemAbilities mTemplateItemAbilities;

	public TemplateItem(MultiMethodReportTemplate template, TemplateItemAbilities templateItemAbilities) {
		mTemplate = template;
		mTemplateItemAbilities = templateItemAbilities;
	}

	public MultiMethodReportTemplate getTemplate() {
		return mTemplate;
	}

	public TemplateItemAbilities getTemplateItemAbilities() {
		return mTemplateItemAbilities;
	}

	@Override
	public String toString() {
		// Components that display items through toString show the template's name.
		return mTemplate.getName();
	}
}
