/*
 * Creates report-template service proxies from one static Service built at class load, with the
 * same service path and serialization protocols as the dictionary client but with three
 * application protocols.
 */
package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;
import java.util.List;

public class TranscriptionistReportTemplateClient {

    /**
     * Ordered from protocol 3 down to 1; the element bound compiles only because each protocol's
     * service interface is a subtype of TranscriptionistReportTemplateService1.
     */
    private static final List<? extends AbstractApplicationProtocol<? extends TranscriptionistReportTemplateService1>> SUPPORTED_PROTOCOLS =
        Lists.<AbstractApplicationProtocol<? extends TranscriptionistReportTemplateService1>> newArrayList(TranscriptionistReportTemplateProtocol3.getInstance(),
                TranscriptionistReportTemplateProtocol2.getInstance(), TranscriptionistReportTemplateProtocol1.getInstance());

    /**
     * Declared after SUPPORTED_PROTOCOLS because static initializers run in text order; reversed,
     * the constructor would receive null.
     */
    private static final Service mService =
        new Service("TranscriptionistWorklistService/TranscriptionistWorklistService", HessianSerializationProtocol1.getInstance(), CollectionUtilities.finalList(
                new AbstractSerializationProtocol[] { HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance() }), SUPPORTED_PROTOCOLS);

    public static TranscriptionistReportTemplateService1 createTranscriptionistReportTemplateClient(URL serviceUrl, String username, String password) throws ServiceException {
        // The proxy is typed as the version 1 interface, so methods added in later interfaces need
        // a further cast.
        return (TranscriptionistReportTemplateService1) mService.createProxy(serviceUrl, username, password);
    }
}
