/*
 * Builds client proxies for the radiologist report template service. One static Service is set up
 * once with the service path, the Hessian and Burlap serialization protocols and both application
 * protocol versions, and createRadiologistReportTemplateClient asks it for a proxy for each URL,
 * service name and instance.
 */
package com.syrobex.reporttemplateservice.lib;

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

public class RadiologistReportTemplateClient {
   /**
    * Holds both protocol versions, with Protocol2 ahead of Protocol1. The wildcard type lets the
    * two versions share one list even though each targets a different service interface.
    */
   private static final List<? extends AbstractApplicationProtocol<? extends RadiologistReportTemplateService1>> SUPPORTED_PROTOCOLS =
         Lists.newArrayList(RadiologistReportTemplateProtocol2.getInstance(), RadiologistReportTemplateProtocol1.getInstance());

   private static final Service mService =
         new Service("WorklistService/WorklistService", HessianSerializationProtocol1.getInstance(),
               CollectionUtilities.finalList(HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance()),
               SUPPORTED_PROTOCOLS);

   public static RadiologistReportTemplateService1 createRadiologistReportTemplateClient(URL url, String serviceName, String serviceInstance)
         throws ServiceException {
      // The cast holds for either protocol because RadiologistReportTemplateService2 extends
      // RadiologistReportTemplateService1. Callers who need getPersonalQuickTexts must check the
      // proxy for Service2.
      return (RadiologistReportTemplateService1) mService.createProxy(url, serviceName, serviceInstance);
   }
}
