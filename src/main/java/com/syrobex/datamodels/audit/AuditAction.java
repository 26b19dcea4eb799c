/*
 * The servlet receives each constant's name, so renaming a constant changes the audit requests
 * that are sent.
 */
package com.syrobex.datamodels.audit;

/**
 * The actions the viewer reports to the audit servlet.
 */
public enum AuditAction {
    VIEW_STUDY_IMAGES_ACTION,
    VIEW_SERIES_WITH_MISSING_IMAGES,
    EXPORT_DICOM_ACTION,
    COMPLETE_DICTATION_ACTION;

    /**
     * @return the value of the action parameter in an audit request: the constant's name
     */
    public String getHttpName() {
        return name();
    }
}
