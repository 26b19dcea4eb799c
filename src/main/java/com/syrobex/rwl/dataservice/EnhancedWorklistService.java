package com.syrobex.rwl.dataservice;

/**
 * A WorklistService whose orders are registered with the worklist data service that owns it.
 */
public interface EnhancedWorklistService extends WorklistService, RegisteringWorklistServices {}
