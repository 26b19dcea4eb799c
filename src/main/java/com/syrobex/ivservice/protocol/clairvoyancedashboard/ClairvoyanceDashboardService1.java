/*
 * Version 1 dashboard service API: a single login call returning a session info that holds a
 * username, login token and roles.
 */
package com.syrobex.ivservice.protocol.clairvoyancedashboard;

import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardSessionInfo;
import com.syrobex.lib.serialization.exception.ServiceException;

public interface ClairvoyanceDashboardService1 {

    public ClairvoyanceDashboardSessionInfo login() throws ServiceException;
}
