package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Supplies the ids of the dictations currently open, returned as an immutable set.
 */
interface MultiMethodDictationSystem$OpenedDictationsTracker
{
    ImmutableSet<UniversalWorkflowItemId> getOpenedDictations();
}
