/*
 * Fills the dictation panel with MMR templates when the template repository replaces its content.
 * It does this only while a dictation is current and the report editor has no templates yet, so
 * the panel is filled once. Adding, updating or deleting a single template changes nothing, and a
 * failed repository load is only logged.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import static com.syrobex.lib.logging.DebugUtilities.printException;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListener;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DictationPanel;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplateRepository;

public class DefaultTemplateRepositoryListener implements RepositoryListener<MultiMethodDictationTemplate> {

    private final DictationProvider mDictationProvider;
    private final DictationPanel mDictationPanel;
    private final MultiMethodTemplateRepository mTemplateRepository;

    public DefaultTemplateRepositoryListener(DictationProvider dictationProvider, DictationPanel dictationPanel,
            MultiMethodTemplateRepository templateRepository) {
        mDictationProvider = dictationProvider;
        mDictationPanel = dictationPanel;
        mTemplateRepository = templateRepository;
    }

    @Override
    public void itemDeleted(MultiMethodDictationTemplate item) {
        // Nothing to do
    }

    @Override
    public void itemAdded(MultiMethodDictationTemplate item) {
        // Nothing to do
    }

    @Override
    public void itemUpdated(MultiMethodDictationTemplate item) {
        // Nothing to do
    }

    @Override
    public void contentReplaced() {
        // With no current dictation there is no panel content to fill, so the reload is ignored.
        if (!mDictationProvider.getCurrentDictation().isPresent()) {
            return;
        } else if (mDictationPanel.getReportEditor().isReportTemplatesInitialized()) {
            return;
        }
        try {
            // The repository content is copied into a new list, and the repository's fetched flag
            // is passed along with it.
            mDictationPanel.setTemplates(Lists.newArrayList(mTemplateRepository.getContent()), mTemplateRepository.hasFetchedContent());
        } catch (EditorException e) {
            // Editor failures are logged and not rethrown, so the repository's notification does
            // not fail.
            printException("Editor encountered a problem while setting the retrieved templates in the panel. ", e);
        }
    }

    @Override
    public void contentUpdateException(Exception ex) {
        // A failed retrieval is only logged, which leaves the panel without M*Modal templates.
        printException("Templates retrieval encountered a problem. M*Modal templates won't be available", ex);
    }
}
