/*
 * Lets the data service be handed in after the services are built, since the services exist first.
 */
package com.syrobex.rwl.dataservice;

/**
 * Services that register the orders they return with a worklist data service, set once that
 * data service exists.
 */
public interface RegisteringWorklistServices {
    void setWorklistDataService(WorklistDataService worklistDataService);
}
