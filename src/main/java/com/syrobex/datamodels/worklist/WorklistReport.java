/*
 * A report model with three keys, the text, the reporting doctor and the date, stored through
 * MapDataModel. replicate builds a separate WorklistReport with the same values. The nested
 * property class lets the keys be listed or looked up by name.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ReplicableDataModel;

import java.util.Collection;
import java.util.Date;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

/**
 * The report of an order: its text, who reported it and when.
 */
public class WorklistReport extends MapDataModel<WorklistReport.WorklistReportProperty> implements ReplicableDataModel {

    public static final WorklistReport.WorklistReportProperty ReportText = new WorklistReport.WorklistReportProperty(
            String.class, "ReportText", "Report Text");
    public static final WorklistReport.WorklistReportProperty ReportingDoctor = new WorklistReport.WorklistReportProperty(
            WorklistUser.class, "ReportingDoctor", "Reporting Doctor");
    public static final WorklistReport.WorklistReportProperty ReportDate = new WorklistReport.WorklistReportProperty(
            Date.class, "ReportDate", "Report Date");

    /**
     * Text and doctor are set directly from this report's values, while the date, a mutable
     * java.util.Date, goes through DataModelReplicationUtils.replicateDate instead of a direct
     * set. A property added to the report must also be added here, or replicas will lack it.
     */
    @Override
    public WorklistReport replicate() {
        WorklistReport replica = new WorklistReport();
        replica.setProperty(ReportText, getProperty(ReportText));
        replica.setProperty(ReportingDoctor, getProperty(ReportingDoctor));
        DataModelReplicationUtils.replicateDate(this, replica, ReportDate);
        return replica;
    }

    @Override
    public Collection<WorklistReport.WorklistReportProperty> getProperties() {
        return WorklistReport.WorklistReportProperty.getAll();
    }

    /**
     * A typed shortcut for the ReportText property.
     */
    public String getReportText() {
        return getProperty(ReportText);
    }

    /**
     * Property key for WorklistReport, looked up by its class through NamedModelProperty.
     */
    public static class WorklistReportProperty extends NamedModelProperty {

        WorklistReportProperty(Class<?> type, String name, String displayName) {
            super(type, name, displayName);
        }

        @SuppressWarnings("unchecked")
        public static Collection<WorklistReportProperty> getAll() {
            return NamedModelProperty.getAll(WorklistReportProperty.class);
        }

        /**
         * Returns the key as a plain ModelProperty; NamedModelProperty.getByName decides what
         * happens for an unknown name.
         */
        public static ModelProperty getByName(String name) {
            return NamedModelProperty.getByName(WorklistReportProperty.class, name);
        }
    }
}
