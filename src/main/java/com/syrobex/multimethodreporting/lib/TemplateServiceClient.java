/*
 * Builds client proxies for the multi-method reporting service from one shared Service descriptor.
 * The descriptor names the remote service path. It takes the Hessian serialization protocol on its
 * own, a list that allows Hessian and Burlap, and a list of three report template application
 * protocols. Callers pass a URL and credentials, and get back a proxy typed as
 * ReportTemplateService.
 */
package com.syrobex.multimethodreporting.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

/**
 * A utility class that contains static methods for creating service client proxies.
 */
public class TemplateServiceClient {

    /**
     * Every proxy made by this class shares this descriptor. The application protocols are given
     * from version 3 down to version 1, and the Service receives them in that order.
     */
    private static final Service mTemplateService =
        new Service("MultiMethodReportingService/MultiMethodReportingService",
                    HessianSerializationProtocol1.getInstance(),
                    CollectionUtilities.finalList(new AbstractSerializationProtocol[]{
                                HessianSerializationProtocol1.getInstance(),
                                BurlapSerializationProtocol1.getInstance()}),
                    CollectionUtilities.finalList(new AbstractApplicationProtocol[]{
                                ReportTemplateProtocol3.getInstance(),
                                ReportTemplateProtocol2.getInstance(),
                                ReportTemplateProtocol1.getInstance()}));

    public static ReportTemplateService createReportTemplateClient(final URL url,
                                                                   final String username,
                                                                   final String password)
                                                                       throws ServiceException {
        // The proxy is typed as the base ReportTemplateService interface, whatever protocol
        // versions the descriptor lists.
        return mTemplateService.createProxy(url, username, password, ReportTemplateService.class);
    }
}
