package com.syrobex.rwl.dataservice;

import com.syrobex.worklistservice.lib.LatestWorklistServices;

/**
 * Single contract that the decorators both implement and wrap, so they can be stacked in any
 * order.
 */
public interface EnhancedWorklistServices extends RegisteringWorklistServices, VersionedService,
                                                  LatestWorklistServices {}
