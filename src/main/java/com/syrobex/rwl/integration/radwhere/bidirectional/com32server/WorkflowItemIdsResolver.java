/*
 * Takes one accession number string and returns a WorkflowItemIdResolutionResult.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

/**
 * Finds the orders that the entries of a RadWhere accession number string stand for.
 */
interface WorkflowItemIdsResolver {

    WorkflowItemIdResolutionResult resolveWorkflowItemIds(String accessionNumbers);
}
