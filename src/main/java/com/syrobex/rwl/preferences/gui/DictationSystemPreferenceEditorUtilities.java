/*
 * Shared parts of the dictation system preference editors. It holds localized labels and tooltips
 * read once when the class loads, and an editor for systems that have no settings. It checks ports
 * and URLs, throwing DictationSystemPreferencesException with a message for the user. It also
 * builds browse listeners that open a chooser and write the chosen absolute path into a text
 * field. The URL validator returns null for valid text and a message otherwise; validateUrl turns
 * that message into an exception.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Dialog.ValueValidator;
import GuiUtilities.Util.EnhancedJFileChooser;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Labels, validation and browse actions shared by the dictation system editors.
 */
public final class DictationSystemPreferenceEditorUtilities {

    /**
     * These static finals are looked up once, at class initialisation, so they keep the text found
     * at that time.
     */
    public static final String ALLOW_CLICK_TO_RECORD_LABEL =
        WorklistPreferenceLocalization.getString("DictationSystemPreferenceEditorUtilities.AllowClickToRecord.Label");
    public static final String ALLOW_CLICK_TO_RECORD_TOOLTIP =
        WorklistPreferenceLocalization.getString("DictationSystemPreferenceEditorUtilities.AllowClickToRecord.ToolTip");
    public static final String AUDIBLE_RECORDING_INDICATOR_LABEL =
        WorklistPreferenceLocalization.getString("DictationSystemPreferenceEditorUtilities.AudibleRecordingIndicator.Label");
    public static final String AUDIBLE_RECORDING_INDICATOR_TOOLTIP =
        WorklistPreferenceLocalization.getString("DictationSystemPreferenceEditorUtilities.AudibleRecordingIndicator.ToolTip");
    public static final String ALWAYS_ON_TOP_LABEL =
        WorklistPreferenceLocalization.getString("DictationSystemPreferenceEditorUtilities.AlwaysOnTop.Label");
    public static final String ALWAYS_ON_TOP_TOOLTIP =
        WorklistPreferenceLocalization.getString("DictationSystemPreferenceEditorUtilities.AlwaysOnTop.ToolTip");

    private DictationSystemPreferenceEditorUtilities() {
    }

    /**
     * An editor for a dictation system that has no settings: an empty panel, nothing to save.
     */
    public static DictationSystemPreferenceEditor createEmptyDictationSystemEditor(DictationSystemEnum type) {
        // Each call builds its own anonymous editor; nothing is ever reported as changed, and
        // saving or enabling does nothing.
        return new AbstractDictationSystemPreferenceEditor(type) {
            @Override
            public JPanel getOptionPanel() {
                // A new panel is built on every call, not shared between calls.
                return new JPanel();
            }

            @Override
            public boolean settingsHaveChanged() {
                return false;
            }

            @Override
            public void setEnabled(boolean enabled) {
            }

            @Override
            public void savePreferences() {
            }

            @Override
            public InvalidPreferencesMetadata validatePreferences() {
                return null;
            }
        };
    }

    /**
     * Returns the port as a number from 1 to 65535, else throws with the given message.
     */
    public static int getNumericPort(String port, String errorMessage) throws DictationSystemPreferencesException {
        // Surrounding spaces are trimmed, so " 8080 " gives 8080. Precondition: port is not null.
        try {
            int value = Integer.parseInt(port.trim());
            // Valid range is 1 to 65535. "0" and "70000" parse but fall through to the throw with
            // no cause. "80a" reaches the catch and keeps the parse error as the cause.
            if (value > 0 && value <= 65535) {
                return value;
            }
        } catch (NumberFormatException e) {
            throw new DictationSystemPreferencesException(errorMessage, e);
        }
        throw new DictationSystemPreferencesException(errorMessage);
    }

    /**
     * Throws when the text is not an absolute URL; the message names the field.
     */
    public static void validateUrl(String url, String fieldName) throws DictationSystemPreferencesException {
        // A fresh validator is built on each call; a null message means the text parsed as a URL.
        String message = createUrlValidator(fieldName).validateValue(url);
        if (message != null) {
            throw new DictationSystemPreferencesException(message);
        }
    }

    public static ValueValidator createUrlValidator(final String fieldName) {
        return value -> {
            try {
                new URL(value.trim());
                return null;
            } catch (MalformedURLException e) {
                // The message is the field name, a colon, then the localized invalid-URL text.
                return fieldName + ": "
                    + WorklistPreferenceLocalization.getString("DictationSystemPreferenceEditorUtilities.InvalidUrl.Message");
            }
        };
    }

    /**
     * Lets the user choose an application file; the chosen path goes into the field.
     */
    public static ActionListener createApplicationBrowseListener(final Component parent, final JTextField pathField) {
        return e -> {
            // The chooser starts from the field's current text, so an existing path is the
            // starting point.
            JFileChooser chooser = new EnhancedJFileChooser(pathField.getText());
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // The dialog is parented to the root of the given component, meaning its top-level
            // window.
            if (chooser.showOpenDialog(SwingUtilities.getRoot(parent)) == JFileChooser.APPROVE_OPTION) {
                // Only an approved choice changes the field; any other result leaves it as it was.
                pathField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        };
    }

    /**
     * Lets the user choose the folder that files are exchanged through; the chosen path goes into
     * the field.
     */
    public static ActionListener createExchangeFolderListener(final Component parent, final JTextField folderField) {
        return e -> {
            // A null result leaves the field unchanged.
            File folder = EnhancedJFileChooser.chooseDirectory(SwingUtilities.getRoot(parent), folderField.getText());
            if (folder != null) {
                folderField.setText(folder.getAbsolutePath());
            }
        };
    }
}
