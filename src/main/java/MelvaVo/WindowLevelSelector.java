/*
 * Builds and runs the window-level controls for a layout. The main combo holds every built-in
 * setting plus the layout's presets, and the fallback combo holds every built-in setting except
 * DICOM. The fallback label and combo are enabled only while DICOM is chosen in the main combo.
 * That state also decides whether the fallback is saved and whether ComponentEnabler passes
 * updates to those controls. loadFromLayout and saveToLayout copy the selections from and to a
 * SeriesViewDescription.
 */
package MelvaVo;

import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.WindowLevelPreset;
import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class WindowLevelSelector implements ActionListener {
    private LayoutProtocol layout;
    private JLabel defaultLabel;
    private JLabel fallbackLabel;
    private JComboBox windowLevelCombo;
    private JComboBox fallbackCombo;
    /**
     * True only while the main combo holds DICOM; updateFallbackState keeps it in step with the
     * enabled state of the controls.
     */
    private boolean fallbackEnabled = false;

    public WindowLevelSelector(LayoutProtocol layout) {
        this.layout = layout;
        defaultLabel = new JLabel(LayoutMessages.localize("WindowLevelComboBox.DefaultWindowLevel.Label"));
        fallbackLabel = new PreferenceLabel(this, LayoutMessages.localize("WindowLevelComboBox.FallbackWindowLevel.Label"));
        windowLevelCombo = new JComboBox();
        fallbackCombo = new PreferenceComboBox(this);
        // Attached before the combo is filled, so selection changes made while filling already
        // update the fallback state.
        windowLevelCombo.addActionListener(this);
        populateItems();
    }

    /**
     * Built-in settings come first, followed by the layout's presets in the order the iterator
     * returns them.
     */
    private void populateItems() {
        windowLevelCombo.removeAllItems();
        WindowLevelSetting[] settings = WindowLevelSetting.getAllSettings();
        for (int i = 0; i < settings.length; i++) {
            windowLevelCombo.addItem(new WindowLevelItem(settings[i]));
        }
        for (Iterator itr = layout.getWindowLevelPresets().iterator(); itr.hasNext();) {
            windowLevelCombo.addItem(new WindowLevelItem((WindowLevelPreset)itr.next()));
        }
        for (int i = 0; i < settings.length; i++) {
            WindowLevelSetting setting = settings[i];
            if (setting != WindowLevelSetting.DICOM) {
                fallbackCombo.addItem(new WindowLevelItem(setting));
            }
        }
    }

    public JLabel getDefaultLabel() {
        return defaultLabel;
    }
    public JLabel getFallbackLabel() {
        return fallbackLabel;
    }
    public JComboBox getWindowLevelCombo() {
        return windowLevelCombo;
    }
    public JComboBox getFallbackCombo() {
        return fallbackCombo;
    }

    final boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    /**
     * A null built-in setting means the layout uses a custom preset. That preset is then selected
     * by value, and the fallback is disabled because null is not DICOM.
     */
    public void loadFromLayout(SeriesViewDescription desc) {
        WindowLevelSetting wl = desc.getWindowLevelSetting();
        if (wl != null) {
            windowLevelCombo.setSelectedItem(new WindowLevelItem(wl));
        } else {
            windowLevelCombo.setSelectedItem(new WindowLevelItem(desc.getWindowLevel()));
        }
        WindowLevelSetting fallback = desc.getFallbackWindowLevelSetting();
        // When no fallback is set, the current fallback selection is left as it is.
        if (fallback != null) {
            fallbackCombo.setSelectedItem(new WindowLevelItem(fallback));
        }
        updateFallbackState(wl);
    }

    public void saveToLayout(SeriesViewDescription desc) {
        WindowLevelItem item = (WindowLevelItem)windowLevelCombo.getSelectedItem();
        if (item.getSetting() != null) {
            desc.setWindowLevelSetting(item.getSetting());
        } else {
            desc.setWindowLevel(item.getCustomSetting());
        }
        // The fallback is written only while DICOM is chosen; otherwise the description keeps
        // whatever fallback it already had.
        if (isFallbackEnabled()) {
            desc.setFallbackWindowLevelSetting(((WindowLevelItem)fallbackCombo.getSelectedItem()).getSetting());
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == windowLevelCombo) {
            WindowLevelItem item = (WindowLevelItem)windowLevelCombo.getSelectedItem();
            // With nothing selected there is no setting to check, so the state stays as it is.
            if (item == null) return;
            // A custom preset has a null setting, so it disables the fallback.
            updateFallbackState(item.getSetting());
        }
    }

    private void updateFallbackState(WindowLevelSetting wl) {
        boolean dicomSelected = wl == WindowLevelSetting.DICOM;
        fallbackEnabled = dicomSelected;
        fallbackLabel.setEnabled(dicomSelected);
        fallbackCombo.setEnabled(dicomSelected);
    }
}
