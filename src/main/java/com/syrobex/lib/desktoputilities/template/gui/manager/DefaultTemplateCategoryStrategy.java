/*
 * Sorts each template into one of the manager's three categories, using its sharing scope and
 * comparing its owner with the user name given at construction.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategory;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategoryStrategy;

/**
 * Shared templates are global. A private template is the user's own when the user owns it (the
 * user name compared ignoring case) and another user's otherwise.
 */
public class DefaultTemplateCategoryStrategy implements TemplateCategoryStrategy {

	private final String mUsername;

	public DefaultTemplateCategoryStrategy(String username) {
		mUsername = username;
	}

	@Override
	public TemplateCategory computeCategory(MultiMethodReportTemplate template) {
		// Checked first, so a shared template the user owns is still listed as global.
		if (SharingScope.SHARED.equals(template.getSharingScope())) {
			return TemplateCategory.GLOBAL_TEMPLATES;
		}
		// A null user name never matches, and a null owner makes equalsIgnoreCase false; "ADMIN"
		// and "admin" match.
		if (mUsername != null && mUsername.equalsIgnoreCase(template.getOwner())) {
			return TemplateCategory.MY_TEMPLATES;
		}
		return TemplateCategory.OTHER_USER_TEMPLATES;
	}
}
