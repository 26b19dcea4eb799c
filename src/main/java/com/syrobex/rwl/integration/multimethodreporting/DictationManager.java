/*
 * Holds multi-method reporting dictations keyed by work item ID and tracks which one is current;
 * lookups return Guava Optional values, and dictations can be created, made current, suspended or
 * discarded.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;

public interface DictationManager {

    public Optional<MultiMethodReportingDictation> getDictation(UniversalWorkflowItemId workflowItem);

    public Optional<MultiMethodReportingDictation> getCurrentDictation();

    public MultiMethodReportingDictation createDictation(UniversalWorkflowItemId workflowItem);

    public void setCurrentDictation(MultiMethodReportingDictation dictation);

    public void suspendCurrentDictation();

    public void discardDication(MultiMethodReportingDictation dictation);

}
