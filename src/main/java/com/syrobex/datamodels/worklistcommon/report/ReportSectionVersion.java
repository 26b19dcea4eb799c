package com.syrobex.datamodels.worklistcommon.report;

/**
 * Identifies a version of a report section. The specific implementation of this interface indicates how the
 * version is identified.
 */
public interface ReportSectionVersion
{
    //Empty marker interface
}
