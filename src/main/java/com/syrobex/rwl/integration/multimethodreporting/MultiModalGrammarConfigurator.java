/*
 * Registers voice-command grammars for quick texts and report templates on an asynchronous
 * recognizer. Both lists are read from their repositories each time a grammar is added, so content
 * set after construction is included. The two grammars are added independently: if the quick-text
 * grammar fails with a communication error, the error is logged and the template grammar is still
 * attempted.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalComExecutor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalVoiceGrammarUtils;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.GrammarConfigurator;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplateRepository;
import com.mmodal.cds.interactive.IAsyncRecognizer;

import java.util.List;

public final class MultiModalGrammarConfigurator implements GrammarConfigurator {

  private final MultiMethodTemplateRepository mReportTemplateRepository;
  private final Repository<MultiMethodQuickText> mQuickTextRepository;

  public MultiModalGrammarConfigurator (MultiMethodTemplateRepository reportTemplateRepository, Repository<MultiMethodQuickText> quickTextRepository) {
    mReportTemplateRepository = reportTemplateRepository;
    mQuickTextRepository = quickTextRepository;
  }

  @Override
  public void addGrammar(MultiModalComExecutor executor, IAsyncRecognizer asyncRecognizer) {
    // With no recognizer there is nothing to attach grammars to, so the method returns after a
    // warning instead of failing.
    if (asyncRecognizer == null) {
      DebugUtilities.printWarning("Async recognizer is null, voice commands will not be configured.");
      return;
    }

    // Copies the repository content into a new list, so the grammar is built from the quick texts
    // present at this moment.
    List<MultiMethodQuickText> quicktexts = Lists.newArrayList(mQuickTextRepository.getContent());
    try {
      MultiModalVoiceGrammarUtils.addQuickTextGrammar(executor, asyncRecognizer, quicktexts);
    } catch (MultiModalCommunicationException ex) {
      DebugUtilities.printException("Failed to configure quick text voice command grammar.", ex);
    }

    List<MultiMethodDictationTemplate> reportTemplates = Lists.newArrayList(mReportTemplateRepository.getContent());
    // A failure here is only logged; by then the quick-text grammar has already been attempted, so
    // one grammar may be configured without the other.
    try {
      MultiModalVoiceGrammarUtils.addReportTemplateGrammar(executor, asyncRecognizer, reportTemplates);
    } catch (MultiModalCommunicationException ex) {
      DebugUtilities.printException("Failed to configure report template voice command grammar.", ex);
    }
  }
}
