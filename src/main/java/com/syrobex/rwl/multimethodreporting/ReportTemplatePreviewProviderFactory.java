/*
 * Two functional steps: a builder turns dictation system parameters into a factory, and that
 * factory makes a preview provider for a given set of dictation templates.
 */
package com.syrobex.rwl.multimethodreporting;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplatePreviewProvider;

@FunctionalInterface
public interface ReportTemplatePreviewProviderFactory
{
    ReportTemplatePreviewProvider createPreviewProvider(MultiMethodDictationTemplates templates);

    @FunctionalInterface
    interface ReportTemplatePreviewProviderFactoryBuilder
    {
        ReportTemplatePreviewProviderFactory build(DictationSystemParameters dictationSystemParameters);
    }
}
