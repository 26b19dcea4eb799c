/*
 * Supplies a quick text's name as the comparable value for the table's name column.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class QuickTextNameExtractor implements ComparableExtractor<MultiMethodQuickText> {

    @Override
    public Comparable<String> extractValue(MultiMethodQuickText obj) {
        return obj.getName();
    }
}
