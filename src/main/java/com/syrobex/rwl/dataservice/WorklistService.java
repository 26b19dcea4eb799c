package com.syrobex.rwl.dataservice;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.worklistservice.lib.WorklistServices5;
import com.syrobex.worklistservice.lib.WorklistServices6;

/**
 * Exposes two WorklistServices interface versions; WorklistServiceQueryUtils uses
 * WorklistServices5.
 */
public interface WorklistService {
    public WorklistServices5 getWorklistServices5();

    public WorklistServices6 getWorklistServices6();

    /**
     * Has the server render the impressions of the order as a PDF for the user, and returns its
     * bytes.
     */
    public byte[] exportImpressionsToPDF(WorklistOrder order, String username) throws Exception;
}
