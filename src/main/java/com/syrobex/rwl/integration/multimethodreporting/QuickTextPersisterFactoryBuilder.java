/*
 * Creates one of two quick-text persister factories on request. One takes the data service and the
 * shortcut preference store, the other takes only the data service, and the caller decides which
 * to use.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.lib.desktoputilities.quicktext.QuickTextShortcutPreferenceStore;
import com.syrobex.rwl.dataservice.WorklistDataService;

/**
 * Allows constructing a QuickTextPersisterFactory when the added support depends on how Syrobex Viewer is configured.
 *
 */
public class QuickTextPersisterFactoryBuilder {

  public QuickTextPersisterFactory createMultiMethodQuickTextPersisterFactory(WorklistDataService dataService,
      QuickTextShortcutPreferenceStore quickTextShortcutPreferenceStore) {
    return new MultiMethodQuickTextPersisterFactory(dataService, quickTextShortcutPreferenceStore);
  }

  /**
   * The M*Modal factory needs no preference store, only the data service.
   */
  public QuickTextPersisterFactory createMultiModalQuickTextPersisterFactory(WorklistDataService dataService) {
    return new MultiModalQuickTextPersisterFactory(dataService);
  }
}
