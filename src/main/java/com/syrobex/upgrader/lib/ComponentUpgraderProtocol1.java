/*
 * Shared protocol descriptor that names ComponentUpgraderService1 as its service API and reports
 * minor version "0". Callers reach the static instance through getInstance.
 */
package com.syrobex.upgrader.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class ComponentUpgraderProtocol1 extends AbstractApplicationProtocol<ComponentUpgraderService1> {
  private static final ComponentUpgraderProtocol1 mInstance = new ComponentUpgraderProtocol1();

  private static final String MINOR_VERSION = "0";

  @Override
  public Class<ComponentUpgraderService1> getServiceApi() {
    return ComponentUpgraderService1.class;
  }

  @Override
  public String getMinorVersion() {
    return MINOR_VERSION;
  }

  public static ComponentUpgraderProtocol1 getInstance() {
    return mInstance;
  }
}
