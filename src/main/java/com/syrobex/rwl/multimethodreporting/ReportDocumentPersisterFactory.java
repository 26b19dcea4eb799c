/*
 * Declares what a dictation setup must supply for report documents: a template fetcher and a
 * quick-text persister factory, each built on a worklist data service. The nested synchronizer
 * callbacks take a complete immutable list of templates or quick texts. The builder interface
 * creates a factory from a set of dictation system parameters.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextShortcutPreferenceStore;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.integration.multimethodreporting.QuickTextPersisterFactory;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcher;

public interface ReportDocumentPersisterFactory
{
    /**
     * The synchronizer passed in is the one the fetcher is given for pushing fetched templates.
     */
    ReportTemplateFetcher createTemplateFetcher(
            WorklistDataService worklistDataService,
            ReportTemplateSynchronizer reportTemplateSynchronizer);

    QuickTextPersisterFactory createQuickTextPersisterFactory(
            WorklistDataService worklistDataService,
            QuickTextShortcutPreferenceStore quickTextShortcutPreferenceStore);

    interface ReportTemplateSynchronizer
    {
        void synchronizeTemplates(ImmutableList<MultiMethodDictationTemplate> templates);
    }

    interface QuickTextSynchronizer
    {
        void synchronizeQuickTexts(ImmutableList<MultiMethodQuickText> quickTexts);
    }

    @FunctionalInterface
    interface ReportDocumentPersisterFactoryBuilder
    {
        /**
         * Single-method interface, so a lambda or constructor reference can supply the factory for
         * given parameters.
         */
        ReportDocumentPersisterFactory build(DictationSystemParameters dictationSystemParameters);
    }
}
