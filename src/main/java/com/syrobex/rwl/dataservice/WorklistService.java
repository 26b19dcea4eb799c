package com.syrobex.rwl.dataservice;

import com.syrobex.worklistservice.lib.WorklistServices5;
import com.syrobex.worklistservice.lib.WorklistServices6;

/**
 * Exposes two WorklistServices interface versions; WorklistServiceQueryUtils uses
 * WorklistServices5.
 */
public interface WorklistService {
    public WorklistServices5 getWorklistServices5();

    public WorklistServices6 getWorklistServices6();
}
