/*
 * Captures a finding's id, default level and labels, and rebuilds a ResultFinding through setters
 * in readResolve.
 */
package com.syrobex.datamodels.reportworkflow.transferobject;

import com.syrobex.datamodels.reportworkflow.ResultFieldLabel;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;

import java.util.HashSet;
import java.util.Set;

/**
 * Transfer form of a ResultFinding; its level and labels travel as their own transfer objects.
 */
public class ResultFindingTransferObject1 {

    private Long mFindingId;
    private ResultPriorityLevel mDefaultLevel;
    private Set<ResultFieldLabel> mLabels;

    public ResultFindingTransferObject1() {
    }

    public ResultFindingTransferObject1(ResultFinding source) {
        mFindingId = source.getFindingId();
        mDefaultLevel = source.getDefaultLevel();
        // A new HashSet detaches this object from later changes to the source's collection. A null
        // collection would throw NullPointerException here.
        mLabels = new HashSet<ResultFieldLabel>(source.getLabels());
    }

    public ResultFinding readResolve() {
        ResultFinding finding = new ResultFinding();
        finding.setFindingId(mFindingId);
        finding.setDefaultLevel(mDefaultLevel);
        // The same set instance is handed over, so calling readResolve twice gives two findings
        // that share one label set.
        finding.setLabels(mLabels);
        return finding;
    }
}
