/*
 * Copies a WorklistReport's text, reporting doctor and date into fields and rebuilds a report from
 * the non-null ones. It carries the same three properties that WorklistReport.replicate copies.
 * Here, though, the date is set directly rather than through DataModelReplicationUtils.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistUser;

import java.util.Date;

/**
 * Transfer form of a WorklistReport.
 */
public class WorklistReportTransferObject1 {

    private String mReportText;
    private WorklistUser mReportingDoctor;
    private Date mReportDate;

    public WorklistReportTransferObject1() {
    }

    public WorklistReportTransferObject1(WorklistReport source) {
        mReportText = source.getProperty(WorklistReport.ReportText);
        mReportingDoctor = source.getProperty(WorklistReport.ReportingDoctor);
        mReportDate = source.getProperty(WorklistReport.ReportDate);
    }

    /**
     * With all three fields null the result is a bare WorklistReport on which setProperty was
     * never called.
     */
    public WorklistReport readResolve() {
        WorklistReport result = new WorklistReport();
        setNonNullProperty(result, WorklistReport.ReportText, mReportText);
        setNonNullProperty(result, WorklistReport.ReportingDoctor, mReportingDoctor);
        setNonNullProperty(result, WorklistReport.ReportDate, mReportDate);
        return result;
    }

    /**
     * A null field leaves the property as the new model has it.
     */
    private static <P extends ModelProperty> void setNonNullProperty(DataModel<P> model, P property, Object value) {
        if (value != null) {
            model.setProperty(property, value);
        }
    }
}
