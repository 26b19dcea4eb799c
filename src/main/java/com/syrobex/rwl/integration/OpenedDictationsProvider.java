/*
 * Supplies the set of universal item ids whose dictations are currently opened.
 */
package com.syrobex.rwl.integration;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

public interface OpenedDictationsProvider {

    ImmutableSet<UniversalWorkflowItemId> getOpenedUniversalItemIds();
}
