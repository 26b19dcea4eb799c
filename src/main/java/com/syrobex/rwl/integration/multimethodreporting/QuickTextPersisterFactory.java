package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister.QuickTextCachingPersisterConfiguration;
import com.syrobex.rwl.integration.multimethodreporting.postinitialization.PostInitializationConfigurationData;

/**
 * Interface that abstracts the orchestrator from using the Quick Text services offered by different vendors.
 *
 */
public interface QuickTextPersisterFactory {

  /**
   * The caller passes in the configuration object. The M*Modal implementation sets a quick text
   * policy on it before building the persister.
   */
  QuickTextCachingPersister create(PostInitializationConfigurationData configurationData,
      QuickTextCachingPersisterConfiguration configuration);
}
