/*
 * Builds the M*Modal template fetcher and chooses which quick-text persister factory to use. The
 * template fetcher and the M*Modal quick-text persister both get the template provider through a
 * supplier that asks the data service only when get is called. The quick-text choice depends on
 * whether the radiologist report template service supports version 2. If it does, the Syrobex
 * quick-text factory is used; otherwise the M*Modal one is used.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextShortcutPreferenceStore;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalReportTemplateFetcher;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplateProvider3;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcher;

/**
 * Constructs the services responsible for persisting quick text, report templates, and draft reports in Rock Worklist
 * Syrobex Viewer against M*Modal/MModal.
 *
 */
public class MultiModalReportDocumentPersisterFactory implements ReportDocumentPersisterFactory {

  private final QuickTextPersisterFactoryBuilder mQuickTextPersisterFactoryBuilder;

  public MultiModalReportDocumentPersisterFactory(QuickTextPersisterFactoryBuilder quickTextPersisterFactoryBuilder) {
    // A null builder fails here, at construction, rather than later when a quick-text factory is
    // requested.
    mQuickTextPersisterFactoryBuilder = Preconditions.checkNotNull(quickTextPersisterFactoryBuilder);
  }

  @Override
  public ReportTemplateFetcher createTemplateFetcher(WorklistDataService dataService, ReportTemplateSynchronizer
      synchronizer) {
    return new MultiModalReportTemplateFetcher(supplyTemplateProvider3(dataService), synchronizer);
  }

  @Override
  public QuickTextPersisterFactory createQuickTextPersisterFactory(WorklistDataService dataService,
      QuickTextShortcutPreferenceStore quickTextShortcutPreferenceStore) {
    // The check runs on every call, so the factory returned follows whatever the template service
    // reports at that time.
    if (dataService.getRadiologistReportTemplateService().supportsVersion2()) {
      DebugUtilities.printTrace("The PACS supports persisting quick text with associations. Dictation system will " +
          "create and retrieve Syrobex quick texts");
      return mQuickTextPersisterFactoryBuilder.createMultiMethodQuickTextPersisterFactory(dataService,
          quickTextShortcutPreferenceStore);
    }

    DebugUtilities.printTrace("The PACS does not support persisting quick text with associations. Dictation system " +
        "will create and retrieve M*Modal quick texts");

    return mQuickTextPersisterFactoryBuilder.createMultiModalQuickTextPersisterFactory(dataService);
  }

  /**
   * Supplies the template provider lazily from the data service.
   */
  static Supplier<ReportTemplateProvider3> supplyTemplateProvider3(final WorklistDataService dataService) {
    // The provider is not captured here; each get call fetches it again from the data service.
    return new Supplier<ReportTemplateProvider3>() {
      @Override
      public ReportTemplateProvider3 get() {
        return dataService.getReportTemplateProvider3();
      }
    };
  }

}
