/*
 * Contract for a per-dictation-system preference editor: name its system and label, build its
 * option panel, report whether the controls differ from the stored values, toggle enabling, save,
 * and validate.
 */
package com.syrobex.rwl.preferences.gui;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;

import javax.swing.JPanel;

public interface DictationSystemPreferenceEditor {
    DictationSystemEnum getDictationSystemType();
    
    String getDictationSystemDisplayLabel();
    
    JPanel getOptionPanel();
    
    boolean settingsHaveChanged();
    
    void setEnabled(boolean enabled);
    
    void savePreferences() throws DictationSystemPreferencesException;
    
    InvalidPreferencesMetadata validatePreferences();
}
