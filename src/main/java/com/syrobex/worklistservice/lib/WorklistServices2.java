/*
 * Joins the WorklistServices1 contract with ServicePropertyProvider and redeclares
 * getServiceProperties so that it may throw ServiceException.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Map;

public interface WorklistServices2 extends ServicePropertyProvider, WorklistServices1
{
    @Override
    public Map<String, Object> getServiceProperties() throws ServiceException;
}
