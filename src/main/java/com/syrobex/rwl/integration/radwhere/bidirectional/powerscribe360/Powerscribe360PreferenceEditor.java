/*
 * Preference editor for PowerScribe360 that hands the preferences and system enum unchanged to the
 * bidirectional RadWhere base editor and only adds its own product name.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWherePreferenceEditor;

public class Powerscribe360PreferenceEditor extends BiDirectionalRadWherePreferenceEditor {
    public Powerscribe360PreferenceEditor(DictationSystemPreferences prefs, DictationSystemEnum systemEnum) {
        super(prefs, systemEnum);
    }

    @Override
    public String getProductName() {
        return "PowerScribe360";
    }
}
