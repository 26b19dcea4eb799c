/*
 * Supplies a map of named service properties, or fails with ServiceException.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Map;

public interface ServicePropertyProvider {

	Map<String, Object> getServiceProperties() throws ServiceException;
}
