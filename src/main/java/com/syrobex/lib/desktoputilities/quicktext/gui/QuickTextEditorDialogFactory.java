/*
 * Factory contract for quick text editor dialogs: open an editor for a quick text in a given mode
 * under a parent window, getting back an Observable of quick texts, and close all dialogs that are
 * open.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Window;

import rx.Observable;

public interface QuickTextEditorDialogFactory {

    Observable<MultiMethodQuickText> createAndShowQuickTextEditor(
        Window parentWindow, QuickTextEditorDialogModel.Mode mode, MultiMethodQuickText quickTextToOpen);

    void closeAllDialogs();

    /**
     * Returns DefaultQuickTextEditorDialogFactory, built from the persister, dictionary provider,
     * preferences, shortcut provider and validating text factory.
     */
    static QuickTextEditorDialogFactory create(QuickTextCachingPersister persister, DictionaryProvider dictionaryProvider,
        PreferenceNodeInterface preferences, ShortcutQuickTextProvider shortcutProvider,
        QuickTextValidatingTextFactory validatingTextFactory) {
        return new DefaultQuickTextEditorDialogFactory(persister, dictionaryProvider, preferences, shortcutProvider,
            validatingTextFactory);
    }

}
