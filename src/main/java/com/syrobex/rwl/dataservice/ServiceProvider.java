/*
 * Supplies one service of type T on request; fetching it may fail with a ServiceException.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.lib.serialization.exception.ServiceException;

public interface ServiceProvider<T> {

    public T getService() throws ServiceException;

}
