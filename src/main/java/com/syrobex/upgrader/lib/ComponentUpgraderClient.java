/*
 * Creates typed ComponentUpgraderService1 proxies for a server URL and a user session, all from
 * one shared Service description.
 */
package com.syrobex.upgrader.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

/**
 * Builds proxies of the component upgrader service of the PACS.
 */
public class ComponentUpgraderClient {
  /**
   * Built once and shared by every call; it is given the service path, the Hessian protocol alone,
   * then a list of Hessian and Burlap, and a list holding ComponentUpgraderProtocol1.
   */
  private static final Service mService = new Service("ComponentUpgraderService/ComponentUpgraderService",
      HessianSerializationProtocol1.getInstance(),
      ImmutableList.of(HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance()),
      ImmutableList.of(ComponentUpgraderProtocol1.getInstance()));

  public static ComponentUpgraderService1 createClientUpgraderClient(URL url, String username, String sessionId)
      throws ServiceException {
    // A ServiceException from proxy creation reaches the caller unchanged.
    return mService.createProxy(url, username, sessionId, ComponentUpgraderService1.class);
  }
}
