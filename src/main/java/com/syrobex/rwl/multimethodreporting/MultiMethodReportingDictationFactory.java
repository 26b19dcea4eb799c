/*
 * Builds a dictation for a workflow item id, and supplies the placeholder component shown while no
 * dictation is open.
 */
package com.syrobex.rwl.multimethodreporting;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.awt.Container;

/**
 * Creates the dictation of a workflow item, and the component shown while no dictation is open.
 */
public interface MultiMethodReportingDictationFactory {

    MultiMethodReportingDictation create(UniversalWorkflowItemId id);

    Container getBlankComponent();
}
