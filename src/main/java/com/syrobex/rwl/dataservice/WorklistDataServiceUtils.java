/*
 * Reads the dictating users from a data service's WorkflowServices2 and returns them as an
 * immutable set.
 */
package com.syrobex.rwl.dataservice;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.serialization.exception.ServiceException;

public class WorklistDataServiceUtils {

    private WorklistDataServiceUtils() { }

    public static ImmutableSet<WorklistUser> getDictatingUsers(WorklistDataService worklistDataService) {
        try {
            return ImmutableSet.copyOf(worklistDataService.getWorkflowServices2().getDictatingUsers());
        } catch (ServiceException e) {
            // A ServiceException becomes an unchecked IllegalStateException, so callers have no
            // checked exception to handle.
            throw new IllegalStateException("The list of dictating users should be cached by the worklist data service");
        }
    }
}
