/*
 * Interface behind the categorising; DefaultTemplateCategoryStrategy decides by sharing scope and
 * owner.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;

/**
 * Decides which category a template is listed under.
 */
public interface TemplateCategoryStrategy {

    TemplateCategory computeCategory(MultiMethodReportTemplate template);
}
