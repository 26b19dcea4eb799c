package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.rwl.integration.multimethodreporting.postinitialization.PostInitializationConfigurationData;

/**
 * Listener of initialization message from Performer
 *
 */
public interface PostInitializationListener {

  /**
   * Performer send an event as soon as it is initialized.
   *
   * @param configurationData configuration data sent with the initialization complete event.
   */
  void initializationComplete(PostInitializationConfigurationData configurationData);

}
