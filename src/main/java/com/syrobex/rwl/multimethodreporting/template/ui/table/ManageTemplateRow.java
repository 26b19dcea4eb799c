/*
 * Describes one row of the template-management table. The template identity, name and scope are
 * readable; modality, organization and study description can be set; the row also exposes its
 * preference objects and its dirty state.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.google.common.base.Function;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

public interface ManageTemplateRow {

    /**
     * Maps a row to its template identifier, the same key that ManageTemplateModel.updateRows uses
     * to match updated rows.
     */
    Function<ManageTemplateRow, String> GET_TEMPLATE_IDENTIFIER = new Function<ManageTemplateRow, String>() {
        @Override
        public String apply(ManageTemplateRow row) {
            return row.getTemplateIdentifier();
        }
    };

    String getTemplateIdentifier();

    String getTemplateName();

    Modality getModality();

    Organization getOrganization();

    String getStudyDescription();

    void setModality(Modality newValue);

    void setStudyDescription(String newValue);

    void setOrganization(Organization newValue);

    ManageTemplateRowPreferenceObjects getPreferenceObjects();

    MultiMethodTemplatePreview getTemplate();

    boolean isPersistencePreferenceItemDataDirty();

    boolean isEmptyCriteria();

    boolean isPublic();

    boolean isDirty();

    void rememberOriginalData();
}
