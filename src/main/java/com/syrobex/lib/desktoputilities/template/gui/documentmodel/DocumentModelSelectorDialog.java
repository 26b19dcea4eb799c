/*
 * Hosts the document model selector in an application-modal dialog. Its size and place are
 * restored from localPreferenceNode under DocumentModelSelectorDialog and saved there again; the
 * first time, it is at least 700 by 600 and centred on the parent. The close button never closes
 * the dialog directly: it goes through the controller's cancelSelection, which clears the
 * selection and fires the cancelled event.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * The modal dialog the document model selector is shown in. Closing the window cancels the
 * selection.
 */
public class DocumentModelSelectorDialog extends JDialog {

    private static final String WINDOW_NAME_FOR_PREFERENCES = "DocumentModelSelectorDialog";
    private static final Dimension DEFAULT_SIZE = new Dimension(700, 600);

    public DocumentModelSelectorDialog(final DocumentModelSelectorController controller, Window parentWindow,
            PreferenceNodeInterface localPreferenceNode) {
        super(parentWindow, DocumentModelSelector.DIALOG_TITLE, ModalityType.APPLICATION_MODAL);
        // With DO_NOTHING_ON_CLOSE the title bar close button does nothing but trigger the
        // cancellation below.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                controller.cancelSelection();
            }
        });
        WindowPreferenceUtils.initAndRegister(WINDOW_NAME_FOR_PREFERENCES, this, DEFAULT_SIZE, parentWindow,
                localPreferenceNode);
    }
}
