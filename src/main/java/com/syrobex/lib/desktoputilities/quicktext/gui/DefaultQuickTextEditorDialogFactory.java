/*
 * Opens Quick Text editor dialogs and reports the edited result asynchronously. The constructor
 * assembles the parts that every dialog shares: an editor panel factory with a configured toolbar,
 * an HTML editor wrapper factory wired to shortcut lookup, dictionaries and preferences, and a
 * control factory over the caching persister's repository. createAndShowQuickTextEditor waits for
 * the persister configuration to supply the association flag and the MMR UI configuration, builds
 * one dialog from the first pair, shows it and returns an AsyncSubject for the result. Each shown
 * dialog is registered in a shared CompositeDestroyable, so closeAllDialogs can close it and
 * complete its subject.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.EditorPanel.ToolbarFactory;
import com.syrobex.lib.desktoputilities.editor.EditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.EditorToolbarUtils;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditorWrapperFactory;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister.QuickTextCachingPersisterConfiguration;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextEditorDialogModel.Mode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.CompositeDestroyable;
import com.syrobex.tools.lib.Destroyable;

import java.awt.Window;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class DefaultQuickTextEditorDialogFactory implements QuickTextEditorDialogFactory {
    private final EditorPanelFactory mEditorPanelFactory;
    private final QuickTextControlFactory mQuickTextControlFactory;
    private final HtmlBasedEditorWrapperFactory mEditorWrapperFactory;
    private final PreferenceNodeInterface mPreferences;
    private final QuickTextValidatingTextFactory mValidatingTextFactory;
    private final QuickTextCachingPersister mQuickTextCachingPersister;
    /**
     * Holds one destroyable per dialog being shown; each one closes its dialog and completes that
     * dialog's result subject.
     */
    private final CompositeDestroyable mDestroyer;

    public DefaultQuickTextEditorDialogFactory(
            QuickTextCachingPersister quickTextCachingPersister,
            DictionaryProvider dictionaryProvider,
            PreferenceNodeInterface preferences,
            ShortcutQuickTextProvider quickTextProvider,
            QuickTextValidatingTextFactory validatingTextFactory) {
        mPreferences = Preconditions.checkNotNull(preferences);
        mQuickTextCachingPersister = Preconditions.checkNotNull(quickTextCachingPersister);
        mValidatingTextFactory = Preconditions.checkNotNull(validatingTextFactory);
        mEditorPanelFactory = createEditorPanelFactory(preferences);
        // Built once and reused for every dialog, so shortcut lookup, spelling dictionaries and
        // preferences are the same in all editors created by this factory.
        mEditorWrapperFactory = new HtmlBasedEditorWrapperFactory.Builder("QuickTextEditor")
                .setQuickTextProvider(quickTextProvider)
                .setDictionaryProvider(dictionaryProvider)
                .setPreferences(preferences)
                .build();
        // Draws quick texts from the persister's caching repository, the same repository that
        // buildEditorDialog passes to each dialog.
        mQuickTextControlFactory = QuickTextControlFactory.buildWithoutManageButton(
                quickTextCachingPersister.getCachingPersister());
        mDestroyer = CompositeDestroyable.create();
    }

    @Override
    public Observable<MultiMethodQuickText> createAndShowQuickTextEditor(
            Window parent,
            Mode mode,
            MultiMethodQuickText quickText) {
        // An AsyncSubject emits only the last value it received, and only once it completes, so
        // subscribers see nothing until the dialog's destroyable calls onCompleted.
        AsyncSubject<MultiMethodQuickText> result = AsyncSubject.create();
        QuickTextCachingPersisterConfiguration configuration =
                mQuickTextCachingPersister.getQuickTextCachingPersisterConfiguration();
        // combineLatest emits only after both configuration observables have produced a value, and
        // take(1) ensures that exactly one dialog is built even if either emits again later. If
        // either never emits, no dialog appears and the returned subject never completes.
        Observable.combineLatest(
                configuration.isAssociationSupported(),
                configuration.getMmrUiConfiguration(),
                (isAssociationSupported, mmrUiConfiguration) -> {
                    return buildEditorDialog(
                            parent,
                            mode,
                            quickText,
                            isAssociationSupported,
                            mmrUiConfiguration,
                            result,
                            configuration);
                })
                .take(1)
                .subscribe(dialog -> showDialog(dialog, result));

        // The caller gets the subject right after subscribing and must subscribe to it to receive
        // the edited Quick Text.
        return result;
    }

    @Override
    public void closeAllDialogs() {
        // Runs every destroyable still registered, which closes the open editor dialogs and
        // completes their result subjects.
        mDestroyer.destroy();
    }

    private void showDialog(QuickTextEditorDialog dialog, AsyncSubject<MultiMethodQuickText> result) {
        // Completing the subject here is what releases the dialog's last value to subscribers,
        // both when the dialog finishes normally and when closeAllDialogs runs.
        Destroyable dialogDestroyable = () -> { dialog.close(); result.onCompleted(); };
        // Registered before show so that closeAllDialogs can reach a dialog that is still open;
        // after show returns, the same destroyable is passed to destroyAndRemove on mDestroyer.
        mDestroyer.pushAll(dialogDestroyable);
        dialog.show();
        mDestroyer.destroyAndRemove(dialogDestroyable);
    }

    private QuickTextEditorDialog buildEditorDialog(
            Window parent,
            Mode mode,
            MultiMethodQuickText quickText,
            boolean isAssociationSupported,
            MmrUiConfiguration mmrUiConfiguration,
            AsyncSubject<MultiMethodQuickText> result,
            QuickTextCachingPersisterConfiguration configuration) {
        // The repository content is copied into an ImmutableSet when the dialog is built, so the
        // dialog works on a snapshot taken at that moment, with duplicates collapsed.
        return QuickTextEditorDialog.build(
                parent,
                mEditorWrapperFactory,
                quickText,
                ImmutableSet.copyOf(mQuickTextCachingPersister.getCachingPersister().getContent()),
                mode,
                mQuickTextCachingPersister.getCachingPersister(),
                DesktopUtilitiesPreferenceUtils.getQuickTextPreferences(mPreferences),
                mEditorPanelFactory,
                mQuickTextControlFactory,
                isAssociationSupported,
                configuration.getConfiguredModalities(),
                configuration.getConfiguredBodyParts(),
                mmrUiConfiguration.supportsQuickTextShortcuts(),
                mValidatingTextFactory,
                result);
    }

    private static EditorPanelFactory createEditorPanelFactory(PreferenceNodeInterface preferences) {
        // The toolbar factory runs once for each editor wrapper, giving each its own toolbar
        // configured from the same preferences; only the toolbar component is kept from the
        // configured result.
        ToolbarFactory toolbarFactory = editorWrapper -> EditorToolbarUtils.createConfiguredToolBar(
                    editorWrapper, preferences, true, true, true).getToolbar();
        return new DefaultEditorPanelFactory(toolbarFactory);
    }
}
