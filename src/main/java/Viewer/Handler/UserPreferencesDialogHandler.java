/*
 * Opens one of two preference dialogs on the mainframe, chosen by the action command: an XML view
 * of the preferences or a preference editor; other commands are ignored. Both show methods are
 * public and can be called directly without an event.
 */
package Viewer.Handler;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.PreferenceEditorDialog;
import MelvaVo.PreferencesXmlDialog;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.awt.event.ActionEvent;

/**
 * Open User Preferences dialog
 */
public class UserPreferencesDialogHandler extends BaseActionHandler {
    private AbstractMainframe mainframe;

    public UserPreferencesDialogHandler(AbstractMainframe _mainframe) {
        mainframe = _mainframe;
    }

    @Override
    public void executeAction(ActionEvent e) {
        if (e.getActionCommand().equals("USER-PREFERENCES-XML")) {
            showXmlPreferences();
        } else if (e.getActionCommand().equals("USER-PREFERENCES-EDITOR")) {
            showPreferenceEditor();
        }
    }

    /**
     * Display preferences as an XML document.
     */
    public void showXmlPreferences() {
        new PreferencesXmlDialog(mainframe).show();
    }

    /**
     * Display preference editor dialog.
     */
    public void showPreferenceEditor() {
        // The editor gets a fixed English title rather than a localized message, and is centred on
        // the mainframe before being shown, unlike the XML dialog.
        PreferenceEditorDialog dialog = new PreferenceEditorDialog(mainframe, "User Preference XML Editor"); //$NON-NLS-1$
        GuiUtilities.centerWindowOnParent(mainframe, dialog);
        dialog.show();
    }
}
