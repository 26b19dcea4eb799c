/*
 * Builds dashboard service proxies over one static Service, configured when the class loads with
 * Hessian as the first serialization protocol, Hessian and Burlap as the listed ones, and
 * ClairvoyanceDashboardProtocol1 as the sole application protocol.
 */
package com.syrobex.ivservice.protocol.clairvoyancedashboard;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

public class ClairvoyanceDashboardClient {

    private static final Service mService = new Service("MelvaVoService/MelvaVoService",
            HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[] {
                    HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance() }),
            CollectionUtilities.finalList(ClairvoyanceDashboardProtocol1.getInstance()));

    public static ClairvoyanceDashboardService1 createProductivityDashboardClient(
            URL url,
            String userName,
            String password)
                throws ServiceException {

        // The cast relies on the proxy implementing ClairvoyanceDashboardService1, the API
        // returned by ClairvoyanceDashboardProtocol1.getServiceApi; the url and credentials are
        // passed through unchanged.
        return (ClairvoyanceDashboardService1) mService.createProxy(url, userName, password);
    }
}
