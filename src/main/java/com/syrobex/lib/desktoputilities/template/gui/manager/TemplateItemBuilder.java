/*
 * Turns a report template into a TemplateItem that carries four permission flags. The flags come
 * from the template's name, the category a TemplateCategoryStrategy assigns it, and whether the
 * user can manage report templates. buildTheBuilder fixes the strategy and that permission once,
 * so callers only pass templates to build.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategory;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategoryStrategy;

public abstract class TemplateItemBuilder {

	public abstract TemplateItem build(MultiMethodReportTemplate template);

	/**
	 * Returns an anonymous builder that captures both arguments, and every build call delegates to
	 * buildTemplateItem with them, so a template's flags depend only on its name and category.
	 */
	public static TemplateItemBuilder buildTheBuilder(final TemplateCategoryStrategy categoryStrategy,
			final boolean canManageReportTemplates) {
		return new TemplateItemBuilder() {

			@Override
			public TemplateItem build(MultiMethodReportTemplate template) {
				return buildTemplateItem(categoryStrategy, template, canManageReportTemplates);
			}

		};
	}

	static TemplateItem buildTemplateItem(TemplateCategoryStrategy categoryStrategy,
			MultiMethodReportTemplate template, boolean canManageReportTemplates) {
		// Deletion ignores category: when the user can manage report templates, any template but
		// the default one may be deleted, including those in MY_TEMPLATES.
		boolean deleteAllowed = !isDefaultTemplate(template) && canManageReportTemplates;
		boolean templateEditAllowed = isTemplateEditAllowed(template, categoryStrategy, canManageReportTemplates);
		// Example: the default addendum template in GLOBAL_TEMPLATES, with management rights, gets
		// rename false, edit true and delete true.
		boolean renameAllowed = templateEditAllowed && !isDefaultTemplate(template)
				&& !isDefaultAddendumTemplate(template);
		boolean editAllowed = templateEditAllowed && !isDefaultTemplate(template);
		// The fourth flag keeps the raw category result, so the default template in MY_TEMPLATES
		// still reports it true while its rename, edit and delete flags are false.
		TemplateItemAbilities templateItemAbilities = new TemplateItemAbilities(deleteAllowed, renameAllowed,
				editAllowed, templateEditAllowed);
		return new TemplateItem(template, templateItemAbilities);
	}

	/**
	 * do not allow rename/edit/delete of default template
	 */
	private static boolean isDefaultTemplate(MultiMethodReportTemplate template) {
		return "SyrobexDefaultTemplate".equals(template.getName());
	}

	/**
	 * do not allow rename of default addendum template
	 */
	private static boolean isDefaultAddendumTemplate(MultiMethodReportTemplate template) {
		return "SyrobexDefaultTemplate-Addendum".equals(template.getName());
	}

	/**
	 * do not allow edit/rename of global templates unless the user can manage report templates
	 */
	private static boolean isTemplateEditAllowed(MultiMethodReportTemplate template,
			TemplateCategoryStrategy categoryStrategy, boolean canManageReportTemplates) {
		TemplateCategory templateCategory = categoryStrategy.computeCategory(template);
		switch (templateCategory) {
		case MY_TEMPLATES:
			return true;
		case GLOBAL_TEMPLATES:
			return canManageReportTemplates;
		// Every category other than the two above denies editing and renaming, whatever the
		// permission flag.
		default:
			return false;
		}
	}
}
