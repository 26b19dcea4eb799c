/*
 * Factory contract for the quick text manager dialog: open a manager under a parent window for
 * given modalities and body parts, and close all open ones; create wires
 * DefaultQuickTextManagerDialogFactory with preferences, the editor and rename dialog factories,
 * and the persister.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Window;

public interface QuickTextManagerDialogFactory {

    void createAndShowQuickTextManager(
        Window parentWindow, ImmutableSet<String> modalities, ImmutableSet<String> bodyParts);

    void closeAllDialogs();

    static QuickTextManagerDialogFactory create(PreferenceNodeInterface preferences,
        QuickTextEditorDialogFactory quickTextEditorFactory,
        QuickTextRenameDialogFactory quickTextRenameFactory,
        QuickTextCachingPersister quickTextPersister) {

        return new DefaultQuickTextManagerDialogFactory(preferences, quickTextEditorFactory, quickTextRenameFactory,
            quickTextPersister);
    }

}
