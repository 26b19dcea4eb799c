/*
 * Declares two calls beside the public reporting interface: one sets visibility through an
 * internal path, the other reads the configuration data kept after initialization.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.rwl.integration.multimethodreporting.postinitialization.PostInitializationConfigurationData;

/**
 * Internal interface to talk to Multi-Method Reporting.
 */
public interface MultiMethodReportingInternalInterface {

  void setVisibleInternal(boolean visible);

  PostInitializationConfigurationData getPostInitializationConfigurationData();

}
