/*
 * Mutable holder whose fields are filled only through their setters; each getter returns null
 * until its setter is called. toString prints all three fields, showing unset ones as null.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

/**
 * The values the user changed in the match editor; a value left unchanged stays null.
 */
class MatchEditorResult {
    private Organization mOrganization;
    private Modality mModality;
    private String mStudyDescription;

    Organization getOrganization() {
        return mOrganization;
    }

    void setOrganization(final Organization organization) {
        mOrganization = organization;
    }

    Modality getModality() {
        return mModality;
    }

    void setModality(final Modality modality) {
        mModality = modality;
    }

    String getStudyDescription() {
        return mStudyDescription;
    }

    void setStudyDescription(final String studyDescription) {
        mStudyDescription = studyDescription;
    }

    @Override
    public String toString() {
        // For example, when only the description was set, the output is
        // "MatchEditorResult[organization=null, modality=null, studyDescription=chest]".
        return "MatchEditorResult[organization=" + mOrganization + ", modality=" + mModality
                + ", studyDescription=" + mStudyDescription + "]";
    }
}
