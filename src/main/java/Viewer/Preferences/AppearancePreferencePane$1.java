package Viewer.Preferences;

import GuiUtilities.Util.AlwaysOnTop;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

/**
 * Opens a colour chooser seeded with the clicked button's current text colour.
 */
class AppearancePreferencePane$1 implements ActionListener
{
    final AppearancePreferencePane pane;

    AppearancePreferencePane$1(AppearancePreferencePane pane)
    {
        this.pane = pane;
    }

    public void actionPerformed(ActionEvent e)
    {
        Color oldColor = ((JComponent) e.getSource()).getForeground();
        // Called before the chooser opens, because the chooser is modal and blocks until it is
        // closed.
        AlwaysOnTop.iconizeAlwaysOnTopFrames();
        Color newColor = JColorChooser.showDialog(this.pane, PreferencesLocalization.getMessage("AppearancePreferencePane.ChooseColor.Dialog.Title"), oldColor);
        // Null means the dialog was cancelled, so the old colour stays.
        if (newColor != null)
        {
            ((JComponent) e.getSource()).setForeground(newColor);
        }
    }
}
